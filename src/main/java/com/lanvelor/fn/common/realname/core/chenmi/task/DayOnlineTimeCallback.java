package com.lanvelor.fn.common.realname.core.chenmi.task;

import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.chenmi.model.OnlineTimeResponse;
import com.lanvelor.fn.common.realname.timeformat.DateTimeHelper;
import com.lanvelor.fn.common.realname.util.LogUtil;

/**
 * Handles the daily online-time report. On success it does the same as UploadTimeCallback, but a
 * failure is only logged and never raises reportFailCount.
 */
class DayOnlineTimeCallback implements IRealResultCallback {
    final ChenMiTask task;

    DayOnlineTimeCallback(ChenMiTask task) {
        this.task = task;
    }

    public void handleResult(int i, String str, String str2, String str3) {
        // Replies with any other tag, or with a body that does not parse, change nothing.
        if ("record_online_time".equals(str2)) {
            OnlineTimeResponse parse = new OnlineTimeResponse().parse(str3);
            if (parse != null) {
                LogUtil.info("chenMiTask", "上报玩家当天在线时间，刷新时间，" + DateTimeHelper.formatDateTime(Long.valueOf(parse.getTime()).longValue()) + "," + parse.getKey());
                this.task.syncTime(this.task.appContext, this.task.limitInfo, Long.valueOf(parse.getTime()).longValue(), this.task.type);
                this.task.updateOnlineTime(parse.getTime());
                this.task.checkRemainTime(parse.getKey(), this.task.serverPlayTime);
            }
        }
    }

    @Override
    public void onFail(int i, String str) {
        LogUtil.error("chenMiTask", "上报玩家当天在线时间失败：code" + i + ",msg:" + str);
    }

    @Override
    public void onSuccess(int i, String str, String str2, Object obj) {
        // The payload must be a String, or the cast throws.
        handleResult(i, str, str2, (String) obj);
    }
}
