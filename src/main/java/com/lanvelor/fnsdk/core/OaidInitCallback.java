/*
 * Continues SDK initialization once device identifier data has arrived. It logs how long the
 * lookup took since the start time passed in. It then runs the remaining init steps in a fixed
 * order on the activity and logs their combined duration.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.bs.BsManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.log2.ChannelGetter;
import com.lanvelor.fnsdk.core.oaidProvider.FNSaveDidInfo;
import com.lanvelor.fnsdk.core.oaidProvider.IDiDDataCallback;

/**
 * 获取设备信息回调
 */
class OaidInitCallback implements IDiDDataCallback {

    final SsjjFNSDK fnSdk;
    final long startTime;
    final Activity activity;
    final SsjjFNInitListener initListener;

    OaidInitCallback(SsjjFNSDK fnsdk, long st, Activity act, SsjjFNInitListener il) {
        fnSdk = fnsdk;
        startTime = st;
        activity = act;
        initListener = il;
    }

    @Override
    public void onSucceed(String OAID, FNSaveDidInfo.FNDidData mFNDidData) {
        // startTime is supplied by the caller when the lookup began, so totalTime measures the
        // identifier fetch itself.
        final long totalTime = System.currentTimeMillis() - startTime;
        LogUtil.i("消耗时间：" + totalTime + "获取的设备信息内容：" + mFNDidData.toString());

        // A fresh start time, so the closing log measures only the init steps below and not the
        // identifier fetch.
        long start = System.currentTimeMillis();
        BsManager.getInstance().checkIsBanShu(activity);
        // initAfterOaid runs after the ban check and before the special adapter and temp manager
        // are initialized. The special adapter then receives the SDK's main adapter.
        fnSdk.initAfterOaid(activity, initListener);

        FindEmulator.getInstance().init(activity);
        SsjjFNSpecial.getInstance().init(activity, fnSdk.getSsjjFNAdapter());
        SsjjFNTempManager.getInstance().init(activity);

        ChannelGetter.getInstance().initEnd(activity);
        ReflectiveBridge.getInstance().dispatchContext(activity);
        LogUtil.i("init end, " + (System.currentTimeMillis() - start) + "ms");
    }
}
