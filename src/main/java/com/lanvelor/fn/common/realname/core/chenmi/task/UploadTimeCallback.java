/*
 * Handles the reply to the regular upload of play time. A parseable "record_online_time" reply
 * resyncs the task with the server time, updates its online time and checks the remaining
 * allowance. Each failure increases the task's reportFailCount, which the normal and guest run
 * methods pass to their next sendPlayTime call.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeResponse;
import com.lanvelor.fn.common.realname.timeformat.DateTimeHelper;
import com.lanvelor.fn.common.realname.util.LogUtil;

class UploadTimeCallback implements IRealResultCallback {
    final ChenMiTask task;

    UploadTimeCallback(ChenMiTask task) {
        this.task = task;
    }

    public void handleResult(int code, String msg, String action, String data) {
        // The raw payload is logged before the action is checked, so replies that are ignored are
        // logged too.
        LogUtil.info("============== :  " + data);
        OnlineTimeResponse parse;
        // The assignment inside the condition runs only when the action matches. Because of the
        // short-circuit, other actions are never parsed.
        if ("record_online_time".equals(action) && (parse = new OnlineTimeResponse().parse(data)) != null) {
            LogUtil.info("chenMiTask", "上传服务器成功，刷新时间，" + DateTimeHelper.formatDateTime(Long.valueOf(parse.getTime()).longValue()) + "," + parse.getKey());
            // The order is the same as in DayOnlineTimeCallback: syncTime, then updateOnlineTime,
            // then checkRemainTime with the task's serverPlayTime.
            this.task.syncTime(this.task.appContext, this.task.limitInfo, Long.valueOf(parse.getTime()).longValue(), this.task.type);
            this.task.updateOnlineTime(parse.getTime());
            this.task.checkRemainTime(parse.getKey(), this.task.serverPlayTime);
        }
    }

    @Override
    public void onFail(int code, String msg) {
        // This increment is the only change to the counter in this callback. Success does not
        // reset it here.
        this.task.reportFailCount++;
        LogUtil.error("chenMiTask", "请求统计时长接口失败：code" + code + ",msg:" + msg + ",ReportFailCount:" + this.task.reportFailCount);
    }

    @Override
    public void onSuccess(int code, String msg, String action, Object data) {
        // A non-String payload throws ClassCastException at this cast.
        handleResult(code, msg, action, (String) data);
    }
}
