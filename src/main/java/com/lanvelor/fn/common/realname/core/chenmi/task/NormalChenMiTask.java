package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.config.RealNameConfig;
import com.lanvelor.fn.common.realname.timeformat.Logger;

public class NormalChenMiTask extends ChatUnityApi {
    public NormalChenMiTask(Context context, RealNameConfig realNameConfig, String str, long j) {
        super(context, realNameConfig, str, j);
        // Minutes become seconds, e.g. 90 gives 5400.
        setServerPlayTime(((long) realNameConfig.normalMinutes) * 60);
        Logger.info("chenMiTask", "===============普通模式防沉迷 :" + str + "===============");
    }

    @Override
    public void run() {
        super.run();
        if (!this.firstRun) {
            if (!needsTiming()) {
                Logger.info("chenMiTask", "不用计时状态.." + this.stateTag);
                stopTiming();
                return;
            }
            accumulate();
            if (this.serverPlayTime <= 0) {
                // There is no schedule() on this path, so the timer stops.
                Logger.error("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + this.limitInfo);
            } else {
                if (shouldFlushDayTime()) {
                    flushDayTime();
                    // pendingTime restarts at zero after a day-time flush, before any report this
                    // tick.
                    this.pendingTime = 0;
                }
                if (shouldReport()) {
                    sendPlayTime(this.appContext, this.type, getTodayTime(), getLoginTime(), this.pendingTime, this.reportFailCount, getReportKey());
                    this.onlineTime = 0;
                }
                schedule(true);
            }
        } else {
            Logger.error("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
            checkFirstRun();
            // The first tick schedules with false, and later ticks with true.
            schedule(false);
            this.firstRun = false;
        }
    }

    @Override
    protected boolean isCountingEnabled(RealNameConfig realNameConfig) {
        return checkLimit(realNameConfig);
    }

    @Override
    protected String getModeName() {
        return "normal";
    }

}
