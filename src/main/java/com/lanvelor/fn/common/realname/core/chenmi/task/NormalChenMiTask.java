/*
 * Anti-addiction timer for real-name players in normal mode, with the allowance set from
 * normalMinutes × 60 (90 minutes gives 5400 seconds). After the first run, each tick checks
 * needsTiming and accumulates time. When shouldFlushDayTime allows, it flushes the day time and
 * resets pendingTime. When shouldReport allows, it reports and zeroes onlineTime. It then
 * reschedules. Whether time is counted depends only on checkLimit.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.model.PlayInfo;
import com.lanvelor.fn.common.realname.util.LogUtil;

public class NormalChenMiTask extends ChenMiTask {
    public NormalChenMiTask(Context context, PlayInfo realNameConfig, String uid, long startTime) {
        super(context, realNameConfig, uid, startTime);
        setServerPlayTime(realNameConfig.normalMinutes * 60);
        LogUtil.info("chenMiTask", "===============普通模式防沉迷 :" + uid + "===============");
    }

    @Override
    public void run() {
        super.run();
        if (!this.firstRun) {
            // If timing is not needed, the task stops and returns without rescheduling.
            if (!needsTiming()) {
                LogUtil.info("chenMiTask", "不用计时状态.." + this.stateTag);
                stopTiming();
                return;
            }
            accumulate();
            // A non-positive allowance is logged, and this path makes no schedule call.
            if (this.serverPlayTime <= 0) {
                LogUtil.error("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + this.limitInfo);
            } else {
                if (shouldFlushDayTime()) {
                    flushDayTime();
                    // pendingTime is zeroed before the report check below, so a report in the same
                    // tick sends the value after that reset.
                    this.pendingTime = 0;
                }
                if (shouldReport()) {
                    sendPlayTime(this.appContext, this.type, getTodayTime(), getLoginTime(), this.pendingTime, this.reportFailCount, getReportKey());
                    this.onlineTime = 0;
                }
                schedule(true);
            }
        } else {
            LogUtil.error("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
            checkFirstRun();
            // Unlike the guest task, the first run calls schedule with false.
            schedule(false);
            this.firstRun = false;
        }
    }

    @Override
    protected boolean isCountingEnabled(PlayInfo realNameConfig) {
        return checkLimit(realNameConfig);
    }

    @Override
    protected String getModeName() {
        return "normal";
    }

}
