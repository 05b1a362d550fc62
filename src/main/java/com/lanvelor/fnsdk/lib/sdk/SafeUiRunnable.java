/*
 * The same guard as SafeRunnable, used by FNSDK.runOnUiThread so that an exception thrown by a
 * task on the UI thread is printed instead of left uncaught there.
 */
package com.lanvelor.fnsdk.lib.sdk;

/**
 * 
 * 安全执行的runnable
 * 
 */
final class SafeUiRunnable implements Runnable {

    final Runnable task;

    SafeUiRunnable(Runnable task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
