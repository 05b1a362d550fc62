/*
 * Callback given to LogFileManager by StatLogger.recordLog; it logs, then passes a newly full file
 * to StatLogger.sendLogFile.
 */
package com.lanvelor.fnsdk.core.stat;

class LogFullCallback implements LogFileManager.LogFileCallback {
    final StatLogger owner;

    LogFullCallback(StatLogger statLogger) {
        this.owner = statLogger;
    }

    @Override
    public void onFileReady(LogFile file) {
        this.owner.logDebug("LogFile is full, send log...");
        this.owner.sendLogFile(file);
    }
}
