/*
 * Handles the answer to saving the user's real-name data. Status 0 shows the message and reports
 * failure. Status 2 shows a warning, stops ChenMi and reports pending. Status 1 reports success,
 * clears the manager's customParams and queries the real-name state again through
 * AuthResultCallback, which completes the pay, chenmi and login flows. The reported codes 102, 103
 * and 104 follow the states documented in RealNameCallback.
 */
package com.lanvelor.fn.common.realname;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.CustomRealNameParams;
import com.lanvelor.fn.common.realname.core.auth.AuthResult;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;
import com.lanvelor.fn.common.realname.util.ToastUtil;

class SaveResultCallback implements RealNameCheckCallback<AuthResult> {
    final RealNameManager manager;
    final CustomRealNameParams request;

    SaveResultCallback(RealNameManager manager, CustomRealNameParams request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(AuthResult result) {
        // Status values other than 0, 1 and 2 do nothing, not even a callback.
        if (result.status == 0) {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "");
            String errMsg = !TextUtils.isEmpty(result.message) ? result.message : "";
            ToastUtil.show(manager.context, errMsg);
            manager.reportCustomState(103, errMsg);
        } else if (result.status == 2) {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_WAIT, "");
            String tip = !TextUtils.isEmpty(result.message) ? result.message : "";
            manager.showWarning(manager.context, tip);
            ChenMiManager.getInstance2().stop();
            manager.reportCustomState(104, tip);
        } else if (result.status == 1) {
            manager.sendRealNameFinishEvent();

            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_SUCC, "");
            // customParams is cleared only on success; failure and pending results leave it in
            // place.
            manager.customParams = null;
            manager.reportCustomState(102, "");

            // Only the assi flow is answered here, right after the query starts and without
            // waiting for its result.
            RealNameCore.getInstance().queryRealName(manager.context, new AuthResultCallback(this));


            if ("assi".equalsIgnoreCase(this.request.from)) {
                if (this.request.callBack != null) {
                    this.request.callBack.onSuccess(1);
                }
            }
        }
    }

    @Override
    public void onFail(String errMsg) {
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "errMsg:" + errMsg);
        ToastUtil.show(manager.context, errMsg);
        // Unlike a status-0 result, a failed save also passes the message to the requester's
        // callback.
        if (request.callBack != null) {
            request.callBack.onFail(errMsg);
        }
        manager.reportCustomState(103, "" + errMsg);
    }
}
