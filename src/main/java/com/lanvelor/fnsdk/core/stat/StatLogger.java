/*
 * Connects FNStat's tasks to the on-disk log files and the sender. Records are appended through a
 * LogFileManager. A file that becomes full, or every matching file on a send-all, is marked
 * posting and its body is sent through StatEventSender. init must run before the other methods,
 * which use the manager, directory and sender it sets. Nothing is sent while SsjjFNLogManager
 * reports no user id.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

class StatLogger {
    private Context context;
    private String logDir;
    private LogFileManager pointer;
    private StatEventSender sender;
    int suffix;

    StatLogger() {
    }

    /**
     * Marks the file posting and saves the header before reading it, so a record written during
     * the send goes to another slot. LogSendResultListener clears the flag when a result comes
     * back.
     */
    void sendLogFile(LogFile logFile) {
        if (!TextUtils.isEmpty(SsjjFNLogManager.getInstance().getUid())) {
            if (logFile != null) {
                logFile.posting = true;
                logFile.writeHeader();
                // readPendingData returns '[]' rather than an empty string when there are no
                // records, so such a file is still sent.
                String pendingData2 = logFile.readPendingData();
                if (!TextUtils.isEmpty(pendingData2)) {
                    logDebug("Send log file: " + logFile.getFileName());
                    this.sender.sendEvent(this.context, pendingData2, new LogSendResultListener(this, logFile));
                    return;
                }
                return;
            }
            return;
        }
        logDebug("Not login, cancel send log");
    }

    final void logDebug(String msg) {
        LogUtil.i(msg);
    }

    /**
     * Sends every matching file in name order, whether full or not, each through its own LogFile
     * object and request. The elapsed time in milliseconds is logged afterwards.
     */
    void sendAllPending() {
        String dbg;
        long start = System.currentTimeMillis();
        if (TextUtils.isEmpty(SsjjFNLogManager.getInstance().getUid())) {
            dbg = "";
        } else {
            String[] names = new File(this.logDir).list(new StatLogFileFilter(this));
            if (names == null || names.length == 0) {
                return;
            }
            List<String> list = Arrays.asList(names);
            Collections.sort(list, new StatLogNameComparator(this));
            for (String name : list) {
                sendLogFile(new LogFile(this.logDir, name));
            }
            dbg = "" + (System.currentTimeMillis() - start) + "";
        }
        logDebug(dbg);
    }

    void init(Context context, String logDir, int suffix) {
        this.context = context;
        this.suffix = suffix;
        this.logDir = logDir;
        this.pointer = new LogFileManager(logDir, suffix);
        this.pointer.ensureDir();
        this.sender = StatEventSender.getInstance();
    }

    /**
     * Empty strings are dropped; the callback used here logs before it sends a full file.
     */
    void recordLog(String data) {
        if (!TextUtils.isEmpty(data)) {
            this.pointer.write(data, new LogFullCallback(this));
        }
    }

    /**
     * Events with no id or no user id are dropped. The rest go into a JSON object with a timestamp
     * in seconds; for example, 123456 ms becomes 123. A JSON error is only printed, and the partly
     * filled object is still written.
     */
    void recordEvent(String eventLog, String userId, String desc) {
        if (!TextUtils.isEmpty(eventLog) && !TextUtils.isEmpty(userId)) {
            JSONObject data = new JSONObject();
            try {
                data.put("", eventLog);
                data.put("", userId);
                data.put("", desc);
                data.put("", "" + (System.currentTimeMillis() / 1000));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.pointer.write(data.toString(), new SendFullLogCallback(this));
        }
    }
}
