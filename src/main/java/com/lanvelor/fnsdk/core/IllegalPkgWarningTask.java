/*
 * Posted as a Runnable, this shows a confirm dialog on the check task's context whose body is the
 * builder's text at the moment it runs.
 */
package com.lanvelor.fnsdk.core;

class IllegalPkgWarningTask implements Runnable {
    final StringBuilder sb;
    final ConfigCheckTask checkTask;

    IllegalPkgWarningTask(ConfigCheckTask configCheckTask, StringBuilder sb) {
        this.checkTask = configCheckTask;
        this.sb = sb;
    }

    @Override
    public void run() {
        FNDialog.showConfirmDialog(this.checkTask.context, "游戏包非法警告", this.sb.toString(), "确认");
    }
}
