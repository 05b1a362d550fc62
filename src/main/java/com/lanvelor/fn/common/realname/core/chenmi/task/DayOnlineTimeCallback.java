/*
 * Handles the server's reply to a report of the player's online time for the current day. A
 * "record_online_time" reply is parsed, and its time and key are fed back into the owning
 * ChenMiTask, while a failure is only logged.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeResponse;
import com.lanvelor.fn.common.realname.timeformat.DateTimeHelper;
import com.lanvelor.fn.common.realname.util.LogUtil;

class DayOnlineTimeCallback implements IRealResultCallback {
    final ChenMiTask task;

    DayOnlineTimeCallback(ChenMiTask task) {
        this.task = task;
    }

    /**
     * Any other action, or data for which parse returns null, is ignored. The returned time goes
     * first to syncTime, then to updateOnlineTime, and only then is checkRemainTime run with the
     * key and the task's serverPlayTime.
     */
    public void handleResult(int code, String msg, String action, String data) {
        if ("record_online_time".equals(action)) {
            OnlineTimeResponse parse = new OnlineTimeResponse().parse(data);
            if (parse != null) {
                LogUtil.info("chenMiTask", "上报玩家当天在线时间，刷新时间，" + DateTimeHelper.formatDateTime(Long.valueOf(parse.getTime()).longValue()) + "," + parse.getKey());
                this.task.syncTime(this.task.appContext, this.task.limitInfo, Long.valueOf(parse.getTime()).longValue(), this.task.type);
                this.task.updateOnlineTime(parse.getTime());
                this.task.checkRemainTime(parse.getKey(), this.task.serverPlayTime);
            }
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // Unlike UploadTimeCallback, a failure here leaves the task's reportFailCount unchanged.
        LogUtil.error("chenMiTask", "上报玩家当天在线时间失败：code" + code + ",msg:" + msg);
    }

    @Override
    public void onSuccess(int code, String msg, String action, Object data) {
        // The payload is cast to String, so a payload of any other type throws ClassCastException.
        handleResult(code, msg, action, (String) data);
    }
}
