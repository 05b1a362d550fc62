/*
 * Posted to the UI thread by DidSaveCallback. When a callback was given, it passes the cache
 * manager's current did data to it.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

class SuccessNotifyRunnable implements Runnable {
    SuccessNotifyRunnable(DidSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    final DidSaveCallback saveCallback;

    @Override
    public void run() {
        if (saveCallback.callback != null) {
            saveCallback.callback.onSucceed("获取成功",
                    saveCallback.cacheManager.didData);
        }
    }
}
