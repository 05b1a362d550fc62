package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * After the "disagree" report (sent, failed or skipped), leaves the game: the activity finishes
 * and the process is killed.
 */
class PrivacyExitReportListener implements PrivacyTipDialogManager.LogPopStatCallback {
    final PrivacyTipClickListener owner;

    PrivacyExitReportListener(PrivacyTipClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLogRequestResponse(int resultCode, String desc) {
        LogUtil.i("disagree report: " + resultCode + ", " + desc);
        owner.manager.handleLogBackStat(owner.activity, owner.manager.stateExit);
    }
}
