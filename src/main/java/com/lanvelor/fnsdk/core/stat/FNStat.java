/*
 * Singleton entry point for statistics logging. Callers queue events or a send-all request, and
 * each request runs on a thread pool against one shared StatLogger. init only stores the context;
 * the logger, directory and pool are created lazily by the first record or send call.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FNStat {
    public static final int TYPE_LOG_FILE_0 = 0;
    private static FNStat instance = null;
    private Context context;
    private ExecutorService executor;
    private String logPath;
    StatLogger logger;

    private FNStat() {
    }

    private void initLogger(Context context) {
        // Tasks may run on up to five threads at once and in no fixed order.
        this.executor = Executors.newFixedThreadPool(5);
        this.logger = new StatLogger();
        // Logs are kept per game and platform under the cache directory, as
        // cache/<gameId>/<platformId>/fnstat. The 0 passed to init becomes the file-name suffix.
        this.logPath = context.getCacheDir() + File.separator + FNConfig.fn_gameId + File.separator + FNConfig.fn_platformId + File.separator + "fnstat";
        this.logger.init(context, this.logPath, 0);
        LogUtil.i("path: " + this.logPath);
    }

    private boolean isReady() {
        return !TextUtils.isEmpty(this.logPath) && this.logger != null;
    }

    public static FNStat getInstance() {
        if (instance == null) {
            synchronized (FNStat.class) {
                if (instance == null) {
                    instance = new FNStat();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * init must be called first, since initLogger reads the cache directory from the stored
     * context.
     */
    public void recordEvent(String eventLog) {
        if (!isReady()) {
            initLogger(this.context);
        }
        this.executor.execute(new SingleEventTask(this, eventLog));
    }

    public void recordEvent(String eventId, String userId, String desc) {
        if (!isReady()) {
            initLogger(this.context);
        }
        this.executor.execute(new EventRecordTask(this, eventId, userId, desc));
    }

    public void sendAllLog() {
        if (!isReady()) {
            initLogger(this.context);
        }
        this.executor.execute(new SendLogTask(this));
    }
}
