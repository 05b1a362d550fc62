/*
 * Receives the callback fired once every icon upload has finished, logs the result code, and kills
 * the app process only when it was built with exitAfterUpload true; the message and params are
 * ignored.
 */
package com.lanvelor.fnsdk.core.cg;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.util.ApkUtil;

/**
 *
 *功能: 所有icm上传完成后的回调, 需要时结束进程
 */

class ExitAfterUploadListener implements SsjjFNListener {

     final CGManager manager;

     final boolean exitAfterUpload;

    ExitAfterUploadListener(CGManager cgManager, boolean b) {
        this.manager=cgManager;
        this.exitAfterUpload=b;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        LogUtil.i("finish upload all icm result :"+code);

        if(exitAfterUpload){
            LogUtil.i("do exit icm"+code);
            ApkUtil.killAppProcess();
        }
    }
}
