/*
 * Handles the HTTP result of a package monitoring report by logging it and storing the outcome as
 * the boolean suc in the sec_pkg preferences: true on success, false on failure or exception. Each
 * response overwrites the flag, so it reflects only the latest report.
 */
package com.lanvelor.fnsdk.core.cg;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;

/**
 *
 *功能: fn安全中心数据合规性包名数据上报
 */

class PkgMonitorListener implements FNIHttpListener {
    final CGManager manager;
    final Context context;

    PkgMonitorListener(CGManager cgManager, Context context) {
        this.manager=cgManager;
        this.context=context;
    }

    @Override
    public void reqOnException(FNHttpResponse response, String exception) {
        LogUtil.i("Pkg Monitor Event log Exception:"+exception);
        SharePrefUtils.setBooleanParam(context,"sec_pkg","suc",false);
    }

    @Override
    public void reqOnFailed(FNHttpResponse response, String failed) {
        LogUtil.i("Pkg Monitor Event log faild:"+failed);
        SharePrefUtils.setBooleanParam(context,"sec_pkg","suc",false);
    }

    @Override
    public void reqOnSuccess(FNHttpResponse response) {
        LogUtil.i("Pkg Monitor Event log success");
        SharePrefUtils.setBooleanParam(context,"sec_pkg","suc",true);
    }


}
