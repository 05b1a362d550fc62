/*
 * Runs one play-time session at a time. start checks its inputs, cancels any running timer, builds
 * a guest or normal task, attaches a PlayTimeListener and schedules the task on a daemon Timer.
 * When the task reports a limit, the listener shows the addiction dialog through
 * showAddictionDialog and stops that session. init must run before start, because start passes the
 * stored context to the task. The context, listener and dialog fields are shared directly with the
 * other classes in this package.
 */
package com.lanvelor.fn.common.realname.core.chenmi;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.IPlayChenMiListener;
import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.util.UiRunner;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask;
import com.lanvelor.fn.common.realname.core.chenmi.task.GuestChenMiTask;
import com.lanvelor.fn.common.realname.core.chenmi.task.NormalChenMiTask;
import com.lanvelor.fn.common.realname.core.model.PlayInfo;
import com.lanvelor.fn.common.realname.core.RealNameCore;

import java.util.Timer;

public class ChenMiManager {
    /**
     * Enum singleton: the JVM creates INSTANCE, and so the single ChenMiManager, once on first
     * use.
     */
    public enum Singleton {
        INSTANCE;

        private ChenMiManager manager;

        Singleton() {
            manager = new ChenMiManager();
        }

        public ChenMiManager getInstance() {
            return manager;
        }
    }

    private IRealNameDataProvider dataProvider;
    private ChenMiTask task;
    private Timer timer;

    /**
     * Package-private, like listener and dialog, because the dialog, callback, listener and task
     * classes here read or set these fields directly.
     */
    Context context;

    /**
     * Set by pause and resume. stop clears it, so a new session never starts paused.
     */
    private boolean paused = false;

    IPlayChenMiListener listener;
    BaseDialog dialog;

    ChenMiManager() {
    }

    public static ChenMiManager getInstance2() {
        return Singleton.INSTANCE.getInstance();
    }

    // 初始化防沉迷定时任务所需要的相关参数
    public void init(Context context, final IRealNameDataProvider dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;

        // A new init cancels any timer from before, so no old task keeps running against the new
        // context.
        stop();
    }

    public void setListener(IPlayChenMiListener listener) {
        this.listener = listener;
    }

    /**
     * @param type      游客用户(guest)还是普通用户(normal)
     * @param uid       玩家 uid
     * @param playInfo  防沉迷参数实例
     * @param startTime 定时器任务开始时间，小于等于 0 时取当前时间
     */
    public synchronized void start(String type, String uid, PlayInfo playInfo, long startTime) {
        if (playInfo == null) {
            LogUtil.error("chenMi", "传入实例类非法");
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            LogUtil.error("chenMi", "传入uid非法");
            return;
        }

        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }

        // The old session is cancelled first, otherwise two timers would tick and report in
        // parallel.
        if (timer != null) {
            stop();
        }

        timer = new Timer(true);
        task = createTask(context, playInfo, type, uid, startTime);
        task.setListener(new PlayTimeListener(this, task, uid, type, playInfo));
        task.setRetryCount(5);
        task.setInterval(RealNameCore.getInstance().getConfig().interval);

        LogUtil.info("chenMi", "开启计时器，上报的时间间隔为：" + RealNameCore.getInstance().getConfig().interval + ",玩家类型:" + type + ",uid:" + uid);
        // The first run is immediate and later runs come every 5000 ms. The config interval goes
        // to the task, not to the timer.
        timer.schedule(task, 0, 1000 * 5);
    }

    // 创建具体任务对象
    private ChenMiTask createTask(Context context, PlayInfo playInfo, String type, String uid, long startTime) {
        ChenMiTask task;

        // Any type other than "guest", including unknown strings, gets a NormalChenMiTask. A null
        // type makes the switch throw NullPointerException.
        switch (type) {
            case "guest":
                task = new GuestChenMiTask(context, playInfo, uid, startTime);
                break;
            case "normal":
                task = new NormalChenMiTask(context, playInfo, uid, startTime);
                break;
            default:
                task = new NormalChenMiTask(context, playInfo, uid, startTime);
                break;
        }

        return task;
    }

    public IRealNameDataProvider getDataProvider() {
        return dataProvider;
    }

    public synchronized void stop() {
        LogUtil.error("chenMi", "停止计时器");
        if (timer != null) {
            timer.cancel();
        }

        paused = false;
        // Nulling the timer marks the manager as idle for start. task still refers to the last
        // session.
        timer = null;
    }

    /**
     * Stops the timer only while the task is still the current session's, so an old session's
     * late event cannot stop a newer one.
     */
    synchronized void stop(ChenMiTask session) {
        if (task == session) {
            stop();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void  runTaskNow(){
        // Needs start to have run first, because task is null until then.
        task.runNow();

    }

    void showAddictionDialog(final Context context, final String playerType, final String uid, final String message) {
        UiRunner.post(context, new ShowDialogTask(this, context, uid, playerType, message));
    }


}
