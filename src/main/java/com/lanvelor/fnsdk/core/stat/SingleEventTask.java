package com.lanvelor.fnsdk.core.stat;

class SingleEventTask implements Runnable {
    final FNStat owner;
    final String eventData;

    SingleEventTask(FNStat fNStat, String str) {
        this.owner = fNStat;
        this.eventData = str;
    }

    @Override
    public void run() {
        this.owner.logger.recordLog(this.eventData);
    }
}
