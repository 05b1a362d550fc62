/*
 * Chooses which LogFile receives each record, cycling through twenty slots named fnstat_00 to
 * fnstat_19 with the manager's suffix. On the first write it resumes from the highest existing
 * name, then moves past files that are full or being sent. A file that has just become full is
 * passed to the caller's callback. write is synchronized, so appends from the pool's threads reach
 * the current file one at a time.
 */
package com.lanvelor.fnsdk.core.stat;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class LogFileManager {
    /**
     * Slot number, from 0 to 19, of the current file.
     */
    private int index;
    private boolean initialized;
    /**
     * Suffix shared by every file name this manager builds and lists.
     */
    int daySuffix;
    private LogFile current;
    private String dirPath;

    interface LogFileCallback {
        void onFileReady(LogFile logFile);
    }

    LogFileManager(String dirPath, int daySuffix) {
        this.initialized = false;
        this.daySuffix = daySuffix;
        this.dirPath = dirPath;
    }

    /**
     * Checks all twenty slots from startIdx, wrapping with modulo, and takes the first that is
     * missing or not full; start 18 checks 18, 19, 0 up to 17. If every slot is full, the start
     * slot is deleted and reused, and its unsent records are dropped.
     */
    private LogFile findFreeFile(int startIdx, int suffix) {
        LogFile lf;
        for (int i = startIdx; i < startIdx + 20; i++) {
            logDebug("point: " + i);
            int index = i % 20;
            String fn = LogFile.buildFileName(index, suffix);
            if (!new File(dirPath + File.separator + fn).exists()) {
                logDebug("Create -> " + fn);
                this.index = index;
                return new LogFile(dirPath, fn);
            }
            lf = new LogFile(dirPath, fn);
            lf.readHeader();
            if (!lf.full) {
                logDebug("Get -> " + fn);
                this.index = index;
                return lf;
            }
            // Full files are closed, so only the returned file keeps its handle.
            lf.close();
        }

        int index = startIdx % 20;
        String fn = LogFile.buildFileName(index, suffix);
        lf = new LogFile(dirPath, fn);
        logDebug("Delete -> " + fn);
        lf.delete();
        this.index = index;
        return lf;
    }

    private void logDebug(String msg) {
        LogUtil.i(msg);
    }

    /**
     * Takes the last name in string order among fnstat_ files with this suffix. Because indexes
     * are zero-padded, that is the highest slot, for example fnstat_07.0 over fnstat_03.0. With no
     * files, it starts at slot 0.
     */
    private void loadLastPointer() {
        String[] names = new File(this.dirPath).list(new PointerLogFileFilter(this));
        int lastIndex;
        if (names != null && names.length != 0) {
            List<String> list = Arrays.asList(names);
            Collections.sort(list, new PointerLogFileComparator(this));
            String dbg = list.get(list.size() - 1);
            logDebug("last file name: " + dbg);
            lastIndex = LogFile.parseIndex(dbg);
        } else {
            lastIndex = 0;
        }
        this.index = lastIndex;
        this.current = findFreeFile(this.index, this.daySuffix);
        logDebug("Load pointer --> pointer: " + this.index + ", fileName: " + this.current.getFileName());
        logDebug("Load pointer --> file: " + this.current.toString());
    }

    public void ensureDir() {
        File dir = new File(this.dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * A file marked posting is skipped by rotating and retrying with the same data, and a full
     * file that rejected the append is handled the same way. A write error on a file that is not
     * full drops the record.
     */
    public synchronized void write(String data, LogFileCallback callback) {
        if (!this.initialized) {
            loadLastPointer();
            this.initialized = true;
        }

        logDebug("Record --> data: " + data);
        this.current.readHeader();
        if (this.current.posting) {
            logDebug("LogFile '" + this.current.getFileName() + "' is posting, record to next file");
            rotate();
            write(data, callback);
            return;
        }

        int count = this.current.appendRecord(data);
        if (count == -1) {
            if (this.current.full) {
                logDebug("Record log error because file is full");
                rotate();
                write(data, callback);
            } else {
                logDebug("Record log error, write file error");
            }
        } else {
            logDebug("Record log to LogFile '" + this.current.getFileName() + "' success");
            // After an append that fills the file, the callback takes it for sending; without a
            // callback the manager moves straight to the next slot. With a callback, current stays
            // on the full file until the next write finds it posting or full and rotates.
            if (this.current.full) {
                if (callback != null) {
                    callback.onFileReady(this.current);
                } else {
                    rotate();
                }
            }
        }
    }

    /**
     * Advances to the next slot, wrapping 19 to 0, and findFreeFile moves on further if that slot
     * is full.
     */
    public LogFile rotate() {
        this.index = (this.index + 1) % 20;
        this.current = findFreeFile(this.index, this.daySuffix);
        return this.current;
    }
}
