/*
 * Defers the adapter's initReal call, using the task's activity and listener, until this Runnable
 * is run.
 */
package com.lanvelor.fnsdk.platform;

class InitRunnable implements Runnable {

    final InitDialogTask task;

    InitRunnable(InitDialogTask initTask) {
        this.task = initTask;
    }

    @Override
    public void run() {
        this.task.demo.initReal(this.task.activity, this.task.listener);
    }

}
