/*
 * Abstract timer task that counts anti-addiction play time. It keeps a clock (server time plus
 * elapsed seconds) along with per-day, pending and since-report play seconds, and persists them in
 * SharedPreferences under keys built from the uid, the mode name and a field name. While firstRun
 * is true, run restores the saved state. needsTiming, accumulate, schedule, stopTiming and the
 * report helpers are the counting steps. needsTiming consumes the scheduled flag, so each tick
 * must be re-armed with schedule. Limit checks stop counting and notify the listener when play
 * falls outside allowed hours or the allowance runs out, and reports go through the manager's data
 * provider.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.RealNameConstant;
import com.lanvelor.fn.common.realname.RealNameManager;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.chenmi.PlayTimeCallback;
import com.lanvelor.fn.common.realname.core.model.PlayInfo;
import com.lanvelor.fn.common.realname.timeformat.DateTimeHelper;
import com.lanvelor.fn.common.realname.timeformat.SpUtil;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.util.UiRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 防沉迷计时任务，每 5 秒一次。时间单位都是秒；计时保存在 SharedPreferences "ssjj_rn"，
 * 按 uid 和玩家类型分开。每一次计时后须 schedule，否则下一次就停止计时。
 */
public abstract class ChenMiTask extends TimerTask {
    static final String SP_FILE = "ssjj_rn";

    Context appContext;
    PlayInfo limitInfo;
    String uid;
    String type;
    long loginTime;
    /** 最近同步的服务器时间，elapsed 为之后走过的秒数 */
    long serverTime;
    long elapsed;
    /** 可玩秒数：普通玩家每天，游客在游客期内 */
    long serverPlayTime;
    long totalTime;
    /** 当前限制周期内已玩秒数 */
    long dayTime;
    /** 距上次上报的秒数 */
    long onlineTime;
    /** 还没有按天结算的秒数 */
    long pendingTime;
    /**
     * Seconds per tick, from integer division of the millisecond constant by 1000 (for example,
     * 5000 becomes 5); every counter advances by this amount.
     */
    long tickInterval = RealNameConstant.TIMER_SCHEDULE_TIME / 1000;
    int reportFailCount;
    /**
     * Defaults to 0, in which case a failed report never triggers a retry on its own in
     * shouldReport.
     */
    int retryCount;
    int interval = RealNameConstant.DEFAULT_REPORT_GAME_TIME;
    boolean firstRun = true;
    boolean scheduled;
    boolean stopped;
    boolean reminded;
    String stateTag = "";
    PlayTimeCallback listener;

    /**
     * getModeName runs inside this constructor, so a subclass implementation must not depend on
     * fields that the subclass constructor sets.
     */
    ChenMiTask(Context context, PlayInfo limitInfo, String uid, long startTime) {
        this.appContext = context;
        this.limitInfo = limitInfo;
        this.uid = uid;
        this.type = getModeName();
        this.loginTime = startTime;
        this.serverTime = startTime;
    }

    protected abstract boolean isCountingEnabled(PlayInfo playInfo);

    protected abstract String getModeName();

    public void setListener(PlayTimeCallback listener) {
        this.listener = listener;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setInterval(int interval) {
        // Zero or negative values are ignored and the previous interval is kept.
        if (interval > 0) {
            this.interval = interval;
        }
    }

    void setServerPlayTime(long serverPlayTime) {
        this.serverPlayTime = serverPlayTime;
    }

    /** 第一次执行时恢复本地保存的计时 */
    @Override
    public void run() {
        if (!firstRun) {
            return;
        }
        long saved = SpUtil.getLong(appContext, SP_FILE, buildKey(type, "cur_server_time"), 0);
        // Guests always get their saved play time back; normal players get it back only when the
        // saved server time has the same date as the current clock, so a save from yesterday
        // leaves dayTime at 0.
        if ("guest".equals(type) || DateTimeHelper.toDateString(saved).equals(DateTimeHelper.toDateString(getTodayTime()))) {
            dayTime = SpUtil.getLong(appContext, SP_FILE, buildKey(type, "the_day_play_time"), 0);
        }
        // The since-report seconds and the failure count are restored whatever the date.
        onlineTime = SpUtil.getLong(appContext, SP_FILE, buildKey(type, "oneline_time"), 0);
        reportFailCount = (int) SpUtil.getLong(appContext, SP_FILE, buildKey(type, "report_failed_count"), 0);
    }

    /** 马上上报一次在线时长 */
    public void runNow() {
        // Reports pendingTime, not onlineTime, and then resets onlineTime, which restarts the
        // interval count used by shouldReport; pendingTime is left unchanged.
        sendPlayTime(appContext, type, getTodayTime(), getLoginTime(), pendingTime, reportFailCount, getReportKey());
        onlineTime = 0;
    }

    String buildKey(String type, String name) {
        // For example, uid "123", type "guest" and name "oneline_time" give
        // "123_guest_oneline_time".
        return uid + "_" + type + "_" + name;
    }

    long getTodayTime() {
        // Current clock estimate in seconds: serverTime 1000 plus elapsed 15 gives 1015.
        return serverTime + elapsed;
    }

    long getLoginTime() {
        return loginTime;
    }

    long getDayPlayTime() {
        return dayTime;
    }

    String getReportKey() {
        return DateTimeHelper.toDateString(getTodayTime());
    }

    boolean checkLimit(PlayInfo playInfo) {
        // Limits apply only when limit info exists and the account is not marked adult.
        return playInfo != null && !RealNameManager.getIsAdult(appContext);
    }

    /** 暂停、没有 schedule 或不用计时时返回 false，原因写在 stateTag */
    boolean needsTiming() {
        // Pause is checked first so that stopTiming can tell a pause apart from the other reasons
        // by stateTag.
        if (ChenMiManager.getInstance2().isPaused()) {
            stateTag = "paused";
            return false;
        }
        if (!scheduled) {
            stateTag = "unscheduled";
            return false;
        }
        if (!isCountingEnabled(limitInfo)) {
            stateTag = "disabled";
            return false;
        }
        // Clearing the flag means the next tick counts only if schedule is called again in the
        // meantime.
        scheduled = false;
        return true;
    }

    /** 暂停时不计游戏时长，时钟照走；其余情况结束计时 */
    void stopTiming() {
        // While paused, the clock keeps moving but no play seconds are added; any other reason
        // cancels this TimerTask for good.
        if ("paused".equals(stateTag)) {
            elapsed += tickInterval;
            return;
        }
        cancel();
    }

    void accumulate() {
        totalTime += tickInterval;
        dayTime += tickInterval;
        pendingTime += tickInterval;
        onlineTime += tickInterval;
        elapsed += tickInterval;
    }

    /** 首次计时：检查可玩时段和剩余时长 */
    void checkFirstRun() {
        if (checkAllowedTime()) {
            checkRemain(serverPlayTime, false);
        }
    }

    /** 允许下一次计时，并检查可玩时段和剩余时长；remind 时剩余不多会提醒 */
    void schedule(boolean remind) {
        // The flag is set before the checks, so the next tick passes the scheduled test even when
        // a check has just stopped counting.
        scheduled = true;
        if (checkAllowedTime()) {
            checkRemain(serverPlayTime, remind);
        }
    }

    private boolean checkAllowedTime() {
        // stopped is set before the listener is called, so later checks return early instead of
        // notifying again.
        if (stopped) {
            return false;
        }
        if (!DateTimeHelper.isAllowedTime(getTodayTime())) {
            stopped = true;
            listener.onNotInPlayTime(type, DateTimeHelper.formatDateTime(getTodayTime()));
            return false;
        }
        return true;
    }

    private void checkRemain(long playTime, boolean remind) {
        // A playTime of 0 or less turns off the remaining-time check.
        if (stopped || playTime <= 0) {
            return;
        }
        // For example, playTime 5400 and dayTime 5300 leave 100; if 100 is within the tip
        // threshold and remind is set, one reminder is posted, and reaching 5400 stops counting.
        long remain = playTime - dayTime;
        if (remain <= 0) {
            stopped = true;
            listener.onOverPlayTime(type, "已玩" + dayTime + "秒，可玩" + playTime + "秒");
        } else if (remind && !reminded && remain <= RealNameConstant.REMAIN_MINUTE_TIP_TIME) {
            reminded = true;
            UiRunner.post(appContext, new OfflineReminder(this, remain, appContext, "防沉迷提醒"));
        }
    }

    /** 服务器返回已玩秒数后检查剩余时长 */
    void checkRemainTime(String playedSeconds, long serverPlayTime) {
        // Replaces the local count with the server's; parseLong throws on non-numeric text.
        dayTime = Long.parseLong(playedSeconds);
        checkRemain(serverPlayTime, true);
    }

    void syncTime(Context context, PlayInfo playInfo, long time, String type) {
        saveState(context, time, type);
    }

    /** 以 time 为当前服务器时间，保存计时 */
    void saveState(Context context, long time, String type) {
        // The new time becomes the clock base and elapsed restarts at 0, so getTodayTime equals
        // time right after this call.
        serverTime = time;
        elapsed = 0;
        SpUtil.putLong(context, SP_FILE, buildKey(type, "cur_server_time"), time);
        SpUtil.putLong(context, SP_FILE, buildKey(type, "the_day_play_time"), dayTime);
        SpUtil.putLong(context, SP_FILE, buildKey(type, "oneline_time"), onlineTime);
        SpUtil.putLong(context, SP_FILE, buildKey(type, "report_failed_count"), reportFailCount);
    }

    /** 上报成功：记下上报时间 */
    void updateOnlineTime(String time) {
        // The zero is kept only in memory until the next saveState writes it; parseLong throws if
        // time is not numeric.
        reportFailCount = 0;
        SpUtil.putLong(appContext, SP_FILE, buildKey(type, "report_time"), Long.parseLong(time));
    }

    boolean shouldReport() {
        // A report is due when onlineTime reaches interval, or when failures are between 1 and
        // retryCount; with retryCount 3, a count of 2 reports on every check, while a count of 4
        // waits for the interval.
        return onlineTime >= interval || (reportFailCount > 0 && reportFailCount <= retryCount);
    }

    /** 上次上报在前一天时，要先结算前一天 */
    boolean shouldFlushDayTime() {
        long last = SpUtil.getLong(appContext, SP_FILE, buildKey(type, "report_time"), 0);
        // A stored time of 0 means no report has been made yet, so nothing is flushed.
        return last > 0 && !DateTimeHelper.toDateString(last).equals(DateTimeHelper.toDateString(getTodayTime()));
    }

    /** 结算前一天的时长，新的一天从 0 开始计 */
    void flushDayTime() {
        long last = SpUtil.getLong(appContext, SP_FILE, buildKey(type, "report_time"), 0);
        // The key is the date of the last report, so the pending seconds go to that earlier day
        // rather than today.
        report(type, getTodayTime(), getLoginTime(), pendingTime, reportFailCount,
                DateTimeHelper.toDateString(last), new DayOnlineTimeCallback(this));
        // The resets run right after the request is sent, without waiting for its callback;
        // clearing reminded lets the reminder fire again on the new day.
        dayTime = 0;
        reminded = false;
        // Storing the current clock makes shouldFlushDayTime false until the date changes again.
        SpUtil.putLong(appContext, SP_FILE, buildKey(type, "report_time"), getTodayTime());
    }

    void sendPlayTime(Context context, String type, long todayTime, long loginTime, long pendingTime, int failCount, String reportKey) {
        report(type, todayTime, loginTime, pendingTime, failCount, reportKey, new UploadTimeCallback(this));
    }

    private void report(String type, long todayTime, long loginTime, long pendingTime, int failCount, String reportKey,
                        IRealResultCallback callback) {
        IRealNameDataProvider provider = ChenMiManager.getInstance2().getDataProvider();
        // Without a provider nothing is sent and the callback is never called, so the failure
        // count stays as it was.
        if (provider == null) {
            LogUtil.error("chenMiTask", "没有数据接口，不上报在线时长");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // 游客上报本次在线分钟数，普通玩家只记录一次在线
        params.put("isRecord", "guest".equals(type) ? "2" : "1");
        // Whole minutes by integer division, so 119 seconds is sent as "1".
        params.put("visitor_online_mins", pendingTime / 60 + "");
        params.put("time", todayTime + "");
        params.put("login_time", loginTime + "");
        params.put("fail_count", failCount + "");
        params.put("key", reportKey);
        provider.getData("record_online_time", params, callback);
    }
}
