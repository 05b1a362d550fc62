/*
 * SdkInitTask registers this on MnqInfo. When MnqInfo reports an asynchronous change, it reloads
 * EVManager2, passing true.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.event.EVManager2;

class MnqAsyncChangeListener implements MnqInfo.MnqInfoListener {
    final SdkInitTask task;

    MnqAsyncChangeListener(SdkInitTask task) {
        this.task = task;
    }

    @Override
    public void onAsyncChange() {
        EVManager2.getInstance().load(true);
    }
}
