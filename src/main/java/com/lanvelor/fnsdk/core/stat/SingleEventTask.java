/*
 * Runnable that passes one already formatted event string to StatLogger.recordLog on FNStat's
 * executor.
 */
package com.lanvelor.fnsdk.core.stat;

class SingleEventTask implements Runnable {
    final FNStat owner;
    final String eventData;

    SingleEventTask(FNStat owner, String eventData) {
        this.owner = owner;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        this.owner.logger.recordLog(this.eventData);
    }
}
