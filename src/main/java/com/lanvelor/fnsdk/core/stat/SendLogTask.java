/*
 * Runnable that runs StatLogger.sendAllPending on FNStat's executor.
 */
package com.lanvelor.fnsdk.core.stat;

class SendLogTask implements Runnable {
    final FNStat owner;

    SendLogTask(FNStat owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.logger.sendAllPending();
    }
}
