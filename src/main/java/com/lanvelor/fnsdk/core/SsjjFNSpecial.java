/*
 * Holds a single special-adapter wrapper. It loads the platform's special adapter by reflection
 * and installs it as the delegate. An init failure in that delegate clears it instead of letting
 * the exception escape.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSpecial extends DelegatingSpecialAdapter {
    private static SsjjFNSpecial instance = null;

    /**
     * The instance is created lazily on the first call, with no synchronisation.
     */
    public static SsjjFNSpecial getInstance() {
        if (instance == null) {
            instance = new SsjjFNSpecial();
        }
        return instance;
    }

    private SsjjFNSpecial() {
    }

    @Override
    public void init(Activity activity, SsjjFNAdapter adapter) {
        try {
            super.init(activity, adapter);
        } catch (Throwable e) {
            // Removing the delegate after any throwable means later calls do not reach a
            // half-initialised adapter.
            setDelegate(null);
            LogUtil.e("SsjjFNSpecialAdapter is init failed");
        }
    }

    public void setSsjjFNSpecialAdapterEntry(Activity activity) {
        SsjjFNSpecialAdapter adapter;
        try {
            adapter = (SsjjFNSpecialAdapter) Class.forName("com.lanvelor.fnsdk.platform.FNSpecialAdapter").getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Throwable e) {
            LogUtil.e("SsjjFNSpecialAdapter is null");
            adapter = null;
        }
        // If the class cannot be loaded, any delegate already set stays in place.
        if (adapter != null) {
            setDelegate(adapter);
        }
    }
}
