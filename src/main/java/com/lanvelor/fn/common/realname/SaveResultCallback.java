package com.lanvelor.fn.common.realname;

import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.ChatUnityApi;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.RealNameRequest;
import com.lanvelor.fn.common.realname.core.auth.SaveResult;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;
import com.lanvelor.fn.common.realname.util.ToastUtil;

class SaveResultCallback implements ChatUnityApi<SaveResult> {
    final RealNameManager manager;
    final RealNameRequest request;

    SaveResultCallback(RealNameManager manager, RealNameRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(SaveResult result) {
        if (result.status == 0) {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "");
            String errMsg = !TextUtils.isEmpty(result.message) ? result.message : "";
            ToastUtil.show(manager.context, errMsg);
            manager.notifyCallback(103, errMsg);
        } else if (result.status == 2) {
            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_WAIT, "");
            String tip = !TextUtils.isEmpty(result.message) ? result.message : "";
            manager.showWarning(manager.context, tip);
            ChenMiManager.getInstance2().stop();
            manager.notifyCallback(104, tip);
        } else if (result.status == 1) {
            manager.sendRealNameFinishEvent();

            YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_SUCC, "");
            manager.customParams = null;
            manager.notifyCallback(102, "");

            RealNameCore.getInstance().queryRealNameInfo(manager.context, new AuthResultCallback(this));


            if ("assi".equalsIgnoreCase(this.request.scene)) {
                if (this.request.callback != null) {
                    this.request.callback.onSuccess(1);
                }
            }
        }
    }

    @Override
    public void onFail(String errMsg) {
        YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "errMsg:" + errMsg);
        ToastUtil.show(manager.context, errMsg);
        if (request.callback != null) {
            request.callback.onFail(errMsg);
        }
        manager.notifyCallback(103, "" + errMsg);
    }
}
