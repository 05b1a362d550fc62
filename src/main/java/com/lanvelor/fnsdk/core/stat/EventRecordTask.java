/*
 * Runnable queued by the three-argument FNStat.recordEvent. It hands the event strings to the
 * shared StatLogger on an executor thread, so file writes stay off the caller's thread.
 */
package com.lanvelor.fnsdk.core.stat;

class EventRecordTask implements Runnable {
    final FNStat owner;
    final String key;
    final String value;
    final String extra;

    EventRecordTask(FNStat owner, String key, String value, String extra) {
        this.owner = owner;
        this.key = key;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public void run() {
        this.owner.logger.recordEvent(this.key, this.value, this.extra);
    }
}
