/*
 * Application subclass that, on its first onCreate in the process, sets up the custom-event
 * manager and then logs the launch event.
 */
package com.lanvelor.fnsdk.core;

import android.app.Application;

import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;

public class FNSDKLIbApplication extends Application {

    /**
     * Static, so the setup and launch event happen at most once per process even if onCreate runs
     * again.
     */
    static boolean initialized=false;
    @Override
    public void onCreate()  {
        super.onCreate();

        if(!initialized) {
            initialized=true;

            //上报app启动事件
            FNCustomEventMgr.getInstance().init(this);
            // Must follow init on the line above, since the manager is given the Application
            // there.
            FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LAUNCH);
        }
    }
}
