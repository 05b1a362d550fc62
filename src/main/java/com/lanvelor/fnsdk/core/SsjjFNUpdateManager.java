/*
 * Runs update checks through SsjjFNUpdateManagerImpl only when UpdUtils reports the update library
 * is present; otherwise it just logs, and this class does not call the listener.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.update.SsjjFNUpdateManagerImpl;
import com.lanvelor.fnsdk.core.util.UpdUtils;

public class SsjjFNUpdateManager {
    public SsjjFNUpdateManager() {
    }

    /**
     * A new implementation object is made on each call, so this class keeps no state between
     * checks.
     */
    public void checkUpdInfo(Context context, String info, String extraInfo, SsjjFNUpdateListener listener) {
        if (UpdUtils.isHasUpdLib()) {
            (new SsjjFNUpdateManagerImpl()).checkUpdInfo(context, info, extraInfo, listener);
        } else {
            LogUtil.i("没有添加upd库");
        }

    }

    @Deprecated
    public void checkUpdateInfo000(Context context, String info, String extraInfo, SsjjFNUpdateListener listener) {
        if (UpdUtils.isHasUpdLib()) {
            (new SsjjFNUpdateManagerImpl()).checkUpdateInfo000(context, info, extraInfo, listener);
        } else {
            LogUtil.i("没有添加upd库");
        }

    }
}
