/*
 * Handles a task's two limit events. It tells the app listener and shows the addiction dialog when
 * the listener returns true, then stops the session that owns this task. Outside hours sends code
 * 10 with the allowed-time params, and over time sends code 12 with the start and end times. With
 * no listener set, the dialog is always shown.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask;
import com.lanvelor.fn.common.realname.core.model.PlayInfo;
import com.lanvelor.fn.common.realname.core.RealNameCore;

import java.util.HashMap;
import java.util.Map;

class PlayTimeListener implements PlayTimeCallback {
    final ChenMiManager manager;
    final ChenMiTask task;
    final String uid;
    final String playType;
    final PlayInfo playInfo;

    PlayTimeListener(ChenMiManager manager, ChenMiTask task, String uid, String playType, PlayInfo playInfo) {
        this.manager = manager;
        this.task = task;
        this.uid = uid;
        this.playType = playType;
        this.playInfo = playInfo;
    }

    @Override
    public void onNotInPlayTime(String type, String message) {
        LogUtil.error("chenMi", "不在可玩游戏时间:" + message);
        // Tip 3 is used here for both player types.
        String res = RealNameCore.getInstance().getTips(3);
        if (manager.listener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);

            String key;
            String value;
            // Guests get hours plus a day gap, and other players get minutes. For example, a
            // normalMinutes of 90 is sent as playTime "90".
            if ("guest".equals(playType)) {
                key = "playTime";
                value = playInfo.guestHours + "";
                params.put(key, value);
                key = "visitorGap";
                value = playInfo.guestDays + "";
                params.put(key, value);
            } else {
                key = "playTime";
                value = playInfo.normalMinutes + "";
                params.put(key, value);
            }

            // 接入方返回true才弹出默认提示
            if (manager.listener.onChenMiCallback(10, "不在可玩游戏时间端", params)) {
                manager.showAddictionDialog(manager.context, type, uid, res);
            }
        } else {
            manager.showAddictionDialog(manager.context, type, uid, res);
        }

        // Runs whether or not the dialog was shown, so the timer always ends after this event.
        manager.stop(task);
    }

    @Override
    public void onOverPlayTime(String type, String message) {
        LogUtil.error("chenMi", "超过可玩游戏时间:" + message);

        // A guest type picks tip 2 and any other type picks tip 5. This match ignores case, unlike
        // the guest checks elsewhere.
        int typeValue = 5;
        if ("guest".equalsIgnoreCase(type)) {
            typeValue = 2;
        }

        String res = RealNameCore.getInstance().getTips(typeValue);
        if (manager.listener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);

            params.put("start", playInfo.startTime);
            params.put("end", playInfo.endTime);

            if (manager.listener.onChenMiCallback(12, "游戏事件过长，请休息", params)) {
                manager.showAddictionDialog(manager.context, type, uid, res);
            }
        } else {
            manager.showAddictionDialog(manager.context, type, uid, res);
        }

        manager.stop(task);
    }
}
