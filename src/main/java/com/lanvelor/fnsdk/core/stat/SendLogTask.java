package com.lanvelor.fnsdk.core.stat;

class SendLogTask implements Runnable {
    final FNStat owner;

    SendLogTask(FNStat fNStat) {
        this.owner = fNStat;
    }

    @Override
    public void run() {
        this.owner.logger.sendAllPending();
    }
}
