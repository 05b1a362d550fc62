/*
 * Receives the outcome of sending one LogFile. The posting flag is cleared and saved in both
 * cases. The file is then deleted on success, or left in place on failure so a later
 * sendAllPending lists it again.
 */
package com.lanvelor.fnsdk.core.stat;

class LogSendResultListener implements SendResultListener {
    final StatLogger owner;
    final LogFile logFile;

    LogSendResultListener(StatLogger statLogger, LogFile logFile) {
        this.owner = statLogger;
        this.logFile = logFile;
    }

    @Override
    public void onSendResult(boolean success) {
        this.logFile.posting = false;
        this.logFile.writeHeader();
        if (success) {
            this.owner.logDebug("#Send LogFile '" + this.logFile.getFileName() + "' success");
            this.logFile.delete();
            return;
        }
        this.owner.logDebug("#Send LogFile '" + this.logFile.getFileName() + "' fail");
    }
}
