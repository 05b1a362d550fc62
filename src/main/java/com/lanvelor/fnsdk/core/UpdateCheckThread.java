/*
 * Runs the version check on a background thread. On an overseas platform it reports
 * onNotNewVersion to listener and stops. Otherwise the main adapter checks first, then each plugin
 * adapter that supports "needCheckAndUpdateVersion" checks in list order, all reporting to
 * callback. Any Throwable is printed and passed to callback as onException with an empty message.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.util.Log;

import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;

import java.util.Iterator;

class UpdateCheckThread extends Thread {
    final SdkAdapterDispatcher sdk;
    final SsjjFNUpdateListener listener;
    final Activity activity;
    final SsjjFNUpdateListener callback;

    UpdateCheckThread(SdkAdapterDispatcher sdk, SsjjFNUpdateListener listener, Activity activity, SsjjFNUpdateListener callback) {
        this.sdk = sdk;
        this.listener = listener;
        this.activity = activity;
        this.callback = callback;
    }

    public void run() {
        try {
            if(SsjjFNLogManager.getInstance().isOverseaPlatform()) {
                Log.i("fnsdk", "it is oversea plat,not need checkUpdater");
                // This path reports to listener rather than callback, so callback receives no
                // event here.
                this.listener.onNotNewVersion();
                return;
            }

            this.sdk.mainAdapter.checkAndUpdateVersion(this.activity, this.callback);
            // Plugins are checked one after another, on this same thread, only after the main
            // adapter's check call returns.
            Iterator iterator = this.sdk.pluginAdapters.iterator();
            while (iterator.hasNext()) {
                SsjjFNAdapter adapter = (SsjjFNAdapter)iterator.next();
                if (adapter.isSurportFunc("needCheckAndUpdateVersion")) {
                    adapter.checkAndUpdateVersion(this.activity, this.callback);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.callback.onException("");
        }

    }
}
