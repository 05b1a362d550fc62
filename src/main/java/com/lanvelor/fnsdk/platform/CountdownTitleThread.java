/*
 * Retitles the countdown dialog; it is passed to runOnUiThread as a Runnable, so run executes on
 * the UI thread, and adding one to secondsLeft shows 3, 2, then 1.
 */
package com.lanvelor.fnsdk.platform;

 class CountdownTitleThread extends Thread {

    final CountdownThread countdown;

     CountdownTitleThread(CountdownThread countdownThread) {
        this.countdown = countdownThread;
    }

    public void run() {
        if (this.countdown.dialog.isShowing()) {
            this.countdown.dialog.setTitle("初始化接口 " + (this.countdown.secondsLeft + 1) + " 秒后自动 初始化成功");
        }

    }
}
