package com.lanvelor.fnsdk.core.stat;

class EventRecordTask implements Runnable {
    final FNStat owner;
    final String key;
    final String value;
    final String extra;

    EventRecordTask(FNStat fNStat, String str, String str2, String str3) {
        this.owner = fNStat;
        this.key = str;
        this.value = str2;
        this.extra = str3;
    }

    @Override
    public void run() {
        this.owner.logger.recordEvent(this.key, this.value, this.extra);
    }
}
