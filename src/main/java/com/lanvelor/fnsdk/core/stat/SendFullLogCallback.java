/*
 * Callback used by StatLogger.recordEvent that sends a newly full file without extra logging.
 */
package com.lanvelor.fnsdk.core.stat;

class SendFullLogCallback implements LogFileManager.LogFileCallback {
    final StatLogger owner;

    SendFullLogCallback(StatLogger statLogger) {
        this.owner = statLogger;
    }

    @Override
    public void onFileReady(LogFile file) {
        this.owner.sendLogFile(file);
    }
}
