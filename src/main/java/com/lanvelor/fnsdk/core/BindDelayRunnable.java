/*
 * Runs on the UI thread, posted there by BindDelayTask, and asks the manager to show the delayed
 * bind dialog for the task's activity.
 */
package com.lanvelor.fnsdk.core;

class BindDelayRunnable extends Thread {
    final BindDelayTask timerTask;

    BindDelayRunnable(BindDelayTask task) {
        timerTask = task;
    }

    @Override
    public void run() {
        BindDelayTask task = timerTask;
        task.manager.showBindDelayDialog(task.activity);
    }

}
