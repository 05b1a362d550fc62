/*
 * Anti-addiction timer for guest players. The constructor sets the allowed play time from
 * guestHours, converted to seconds. After the first run, each tick checks needsTiming, adds one
 * tick to the counters and stores the day's play time. When shouldReport allows, it saves state,
 * sends the pending time and reschedules. syncTime is called by the report callbacks with the
 * server's time. It keeps a per-type first-play timestamp in the "ssjj_rn" store and clears the
 * stored guest counters once guestDays have passed since that timestamp.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.model.PlayInfo;
import com.lanvelor.fn.common.realname.timeformat.DateTimeHelper;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.timeformat.SpUtil;

public class GuestChenMiTask extends ChenMiTask {
     public GuestChenMiTask(Context context, PlayInfo realNameConfig, String uid, long startTime) {
        super(context, realNameConfig, uid, startTime);
        // Hours are converted to seconds, and the cast drops any fraction: 1.5 hours gives 5400
        // seconds.
        setServerPlayTime((long) ((realNameConfig.guestHours * 60.0d) * 60.0d));
        LogUtil.info("chenMiTask", "===============游客模式防沉迷:" + uid + "===============");
    }

    @Override
    void syncTime(Context context, PlayInfo realNameConfig, long time, String type) {
        // A guestDays value of zero or below is replaced by 15 on the shared config object itself,
        // so every later reader of that object also sees 15.
        if (realNameConfig.guestDays <= 0) {
            LogUtil.error("chenMiTask", "解析错误，使用默认游玩天数:" + realNameConfig.guestDays);
            realNameConfig.guestDays = 15;
        }
        LogUtil.error("chenMiTask", "游玩天数:" + realNameConfig.guestDays);
        long firstPlayTime = SpUtil.getLong(this.appContext, "ssjj_rn", buildKey(type, "guest_first_play_time"), -1);
        // A stored value of -1, the default, means no first-play time has been recorded yet. The
        // time is stored only when DateTimeHelper.isAllowedTime accepts it; otherwise the key
        // stays unset and the next sync comes back to this branch.
        if (firstPlayTime <= 0) {
            LogUtil.info("chenMiTask", "首日游客登录，允许进入");
            if (DateTimeHelper.isAllowedTime(time)) {
                SpUtil.putLong(this.appContext, "ssjj_rn", buildKey(type, "guest_first_play_time"), time);
            }
        } else {
            LogUtil.info("chenMiTask", "进入游客清缓存函数，当前时间：" + DateTimeHelper.formatDateTime(time) + "，首登时间：" + DateTimeHelper.formatDateTime(firstPlayTime));
            // Times are in seconds. With guestDays 15 the window is 15 × 86400 = 1,296,000 s. Once
            // it has passed, the remaining time and the report counters are cleared, and the
            // window restarts at the current time.
            if (time - firstPlayTime >= realNameConfig.guestDays * 86400) {
                LogUtil.error("chenMiTask", "游客登录超过15天，清除游客玩家游戏时间");
                SpUtil.putLong(context, "ssjj_rn", buildKey(type, "remain_play_time"), -1);
                SpUtil.putLong(context, "ssjj_rn", buildKey(type, "guest_first_play_time"), time);
                SpUtil.putLong(context, "ssjj_rn", buildKey(type, "oneline_time"), 0);
                SpUtil.putLong(context, "ssjj_rn", buildKey(type, "report_time"), 0);
                SpUtil.putLong(context, "ssjj_rn", buildKey(type, "report_failed_count"), 0);
            }
        }
        // saveState runs in both branches, after any reset, so the saved state already reflects
        // the cleared counters.
        saveState(context, time, type);
    }

    @Override
    public void run() {
        super.run();
        // The first run only checks the current play time and time slot, reschedules, and clears
        // firstRun. All later runs take the timing branch.
        if (!this.firstRun) {
            if (!needsTiming()) {
                LogUtil.info("chenMiTask", "不用计时状态..." + this.stateTag);
                // This path returns without calling schedule, so the task does not re-arm itself
                // from here.
                stopTiming();
                return;
            }
            accumulate();
            // A non-positive allowance is logged, and this path makes no schedule call either.
            if (this.serverPlayTime <= 0) {
                LogUtil.error("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + this.limitInfo);
            } else if (shouldReport()) {
                // State is saved before sending, and onlineTime is zeroed after sending, so the
                // next report counts only ticks from this point on.
                saveState(this.appContext, getTodayTime(), this.type);
                sendPlayTime(this.appContext, this.type, getTodayTime(), getLoginTime(), this.pendingTime, this.reportFailCount, getReportKey());
                this.onlineTime = 0;
                schedule(true);
            } else {
                schedule(true);
            }
        } else {
            LogUtil.error("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
            checkFirstRun();
            schedule(true);
            this.firstRun = false;
        }
    }

    @Override
    protected boolean isCountingEnabled(PlayInfo realNameConfig) {
        // In the build that isBanShuVer selects, guest counting follows checkLimit. Otherwise
        // guests are always counted.
        if (RealNameManager.getInstance().isBanShuVer(this.appContext)) {
            return checkLimit(realNameConfig);
        }
        return true;
    }

    @Override
    protected String getModeName() {
        return "guest";
    }

    @Override
    void accumulate() {
        // Each tick adds tickInterval to five counters. The day's play time is written to storage
        // on every tick under the type-specific "the_day_play_time" key.
        this.totalTime += this.tickInterval;
        this.dayTime += this.tickInterval;
        this.pendingTime += this.tickInterval;
        this.onlineTime += this.tickInterval;
        this.elapsed += this.tickInterval;
        SpUtil.putLong(this.appContext, "ssjj_rn", buildKey(this.type, "the_day_play_time"), getDayPlayTime());
    }
}
