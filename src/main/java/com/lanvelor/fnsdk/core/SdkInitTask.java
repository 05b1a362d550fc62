/*
 * Runs SDK initialisation in a fixed order: it records the start, sets up logging, config, storage
 * and device helpers, initialises SDK modules and the activity, and starts emulator info
 * collection. It ends by starting the permission chain of PlatPermissionCallback, then
 * Plat3rdInitCallback, then showPrivacyTip. A refusal at either check calls onFailed on the
 * listener, and run itself never reports success.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.commonNotification.FNNotification;
import com.lanvelor.fnsdk.core.commonweb.captcha.FNCaptchaManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.smt.SmtManager;
import com.lanvelor.fnsdk.core.util.FNSensorManager;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.common.file.core.SsjjMediaStore;
import com.lanvelor.fnsdk.core.util.event.EVManager2;
import com.lanvelor.fnsdk.core.util.foldable.AbsFNFoldableAdapter;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.impl.ApiDispatcher;

class SdkInitTask implements Runnable {
    final Activity activity;
    final SsjjFNInitListener listener;
    final SsjjFNSDK sdk;

    SdkInitTask(SsjjFNSDK sdk, Activity activity, SsjjFNInitListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.log("SsjjFNSDK init start");
        this.sdk.activity2 = this.activity;
        FNCustomEventMgr.getInstance().init(this.activity);
        // The event manager is initialised on the line above, just before the start event is
        // logged through it.
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_INIT_START);
        this.sdk.initModule();
        ApiDispatcher.getInstance().setActivity(this.activity);
        LogUtil.init(this.activity);
        // EnvConfigRes.init runs here, before canGetYinSiInfo is read further down.
        EnvConfigRes.init(this.activity);
        CheckSdkConfig.startCheckSdk(this.activity);
        SsjjMediaStore.init(this.activity);
        SsjjFNLang.checkNeedHideUrl();

        BgpMgr.init(this.activity);
        FNSensorManager.getInstance().init(this.activity);
        SmtManager.getInstance().init(this.activity);
        EVManager2.getInstance().init(this.activity);
        AbsFNFoldableAdapter.init(this.activity);
        FNCaptchaManager.getInstance().init(this.activity, 1);
        FNNotification.getInstance().init(this.activity);


        this.sdk.initSdkModules(this.activity);
        SsjjFNSpecial.getInstance().setSsjjFNSpecialAdapterEntry(this.activity);
        this.sdk.initActivity(this.activity);
        DownUtil.init(this.activity);
        SsjjFNLogManager.getInstance().initGameInfo(this.activity);
        MnqInfo.getInstance().init(this.activity);
        // The listener is attached before loadAsync starts, so an async change can reach it.
        MnqInfo.getInstance().setMnqInfoListener(new MnqAsyncChangeListener(this));
        // Async loading starts only when EnvConfigRes allows it.
        if (EnvConfigRes.canGetYinSiInfo) {
            MnqInfo.getInstance().loadAsync(this.activity);
        }
        // This is the last step. The rest of init continues inside the permission callbacks.
        this.sdk.checkThirdPlatPermission(this.activity, "showPlatPermissionTip", new PlatPermissionCallback(this));
    }
}
