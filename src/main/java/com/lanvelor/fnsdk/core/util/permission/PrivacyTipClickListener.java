/*
 * Reacts to the user's choices on the privacy tip for one activity and entry. Agree reports the
 * agree stat, logs an event, saves the shown cache as true and resumes initialization with the
 * success state. Disagree logs reject and second-show events and saves the cache as false without
 * resuming. Exit reports disagree with a callback listener, and wait reports a pop stat and logs a
 * show event.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipListener;

class PrivacyTipClickListener implements UserPrivacyTipListener {
    final PrivacyTipDialogManager manager;
    final Activity activity;
    final UerPrivacyEntry entry;

    PrivacyTipClickListener(PrivacyTipDialogManager manager, Activity activity, UerPrivacyEntry entry) {
        this.manager = manager;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClickAgree() {
        manager.reportPopStat(activity, "agree", entry);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_CLICK_AGREE);
        //记录高大上弹窗
        manager.saveHasShowCache(activity, entry, true);

        //同意，后续的需要继续初始化运行
        manager.notifyInitContinue(manager.stateSuccess, entry, "agree user privacy init continue");
    }

    @Override
    public void onClickDisagree() {


        // Disagree neither reports a stat nor continues initialization; it records only the two
        // events and the cache flag set to false.
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_CLICK_REJECT);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_SECOND_SHOW);


        //disagree
        //记录高大上弹窗
        manager.saveHasShowCache(activity, entry, false);

    }

    @Override
    public void onExitGame() {
        LogUtil.i("====onExitGame===");
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_SECOND_CLICK_REJECT, new PrivacyExitEventItem(this));

        // Work after the disagree report is handed to PrivacyExitReportListener, which receives
        // this listener.
        manager.reportPopStatWithCallback(activity, "disagree", entry, new PrivacyExitReportListener(this));


    }

    @Override
    public void onTipClickWait() {
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_SECOND_CLICK_AGREE);

        // Choosing to wait reports a pop stat and logs a show event for the tip.
        manager.reportPopStat(activity, "pop", entry);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_SHOW);
    }
}
