/*
 * Runnable posted when the privacy tip is delayed. When it runs, it shows the tip through the
 * response listener's manager, using that listener's activity and the entry captured at
 * construction.
 */
package com.lanvelor.fnsdk.core.util.permission;

class PrivacyTipShowTask implements Runnable{
    final UerPrivacyEntry entry;
    final PrivacyConfigResponseListener outer;

    PrivacyTipShowTask(PrivacyConfigResponseListener listener, UerPrivacyEntry entry) {
        this.outer = listener;
        this.entry = entry;
    }

    @Override
    public void run() {
        outer.manager.showPrivacyTip(outer.activity, entry);
    }
}
