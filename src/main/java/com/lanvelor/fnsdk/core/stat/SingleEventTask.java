package com.lanvelor.fnsdk.core.stat;

class SingleEventTask implements Runnable {
    final FNStat owner;
    final String eventData;

    SingleEventTask(FNStat fNStat, String eventData) {
        this.owner = fNStat;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        this.owner.logger.recordLog(this.eventData);
    }
}
