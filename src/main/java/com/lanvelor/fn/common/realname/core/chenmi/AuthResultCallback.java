/*
 * Turns the result of real-name entry into listener callbacks. A value of 1 sends 13 with the age.
 * A cancel sends -14 for guests and 14 for everyone else. Any other value sends 14 with empty
 * params. When guestFlag is 2, a cancel also shows the addiction dialog again through the manager.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.RealNameCore;

import java.util.HashMap;
import java.util.Map;

class AuthResultCallback implements RealNameCheckCallback<Integer> {
    final AddictionDialog dialog;

    AuthResultCallback(AddictionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Integer value) {
        // 1 means success. The recorded dialog is closed and code 13 is sent with the player's
        // age.
        if (value == 1) {
            LogUtil.info("chenMi", "实名认证成功");

            // manager.dialog is the last dialog that ShowDialogTask stored, and it stays null if
            // none was shown.
            if (dialog.task.manager.dialog != null) {
                dialog.task.manager.dialog.dismiss();
            }
            Map<String, String> params = new HashMap<>();
            params.put("uid", dialog.task.uid);
            // The age is turned into text with + "", so an age of 18 is sent as "18".
            params.put("age", RealNameCore.getInstance().getStatus().age + "");
            if (dialog.task.manager.listener != null) {
                dialog.task.manager.listener.onChenMiCallback(13, "玩家实名验证成功", params);
            }

        } else if (value == RealNameManager.CHEN_MI_CANCEL_REAL_NAME) {
            LogUtil.info("chenMi", "实名认证取消，" + " : " + dialog.task.playerType);
            Map<String, String> params = new HashMap<>();
            params.put("uid", dialog.task.uid);

            if ("guest".equals(dialog.task.playerType)) {
                if (dialog.task.manager.listener != null) {
                    dialog.task.manager.listener.onChenMiCallback(-14, "游客玩家实名验证取消", params);
                }
            } else {
                if (dialog.task.manager.listener != null) {
                    dialog.task.manager.listener.onChenMiCallback(14, "玩家实名验证取消", params);
                }
            }
            // This applies to guests and normal players alike, and reuses the message kept in the
            // task so the same tip appears again.
            if (RealNameCore.getInstance().getConfig().guestFlag == 2) {
                LogUtil.info("=重新显示防沉迷提示=");
                //实名认证取消之后,重新显示防沉迷提示
                dialog.task.manager.showAddictionDialog(dialog.task.manager.context, dialog.task.playerType, dialog.task.uid, dialog.task.message);
            }
        } else {
            // Any other value, for example 0, is reported as 14 with empty params, so the listener
            // gets no uid in this case.
            LogUtil.info("chenMi", "实名认证位置状态:" + value + ",玩家类型" + dialog.task.playerType);
            if (dialog.task.manager.listener != null) {
                dialog.task.manager.listener.onChenMiCallback(14, "玩家实名验证取消", new HashMap<String, String>());
            }
        }
    }

    @Override
    public void onFail(String result) {
        // A failure is only logged, and the listener gets no callback.
        LogUtil.error("chenMi", "网络错误:" + result);
    }
}
