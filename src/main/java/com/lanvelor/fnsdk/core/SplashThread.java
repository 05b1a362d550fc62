/*
 * Thread subclass whose run hides the splash dialog through SsjjFNSplashManager.
 */
package com.lanvelor.fnsdk.core;

final class SplashThread extends Thread {

    @Override
    public void run() {
        SsjjFNSplashManager.hideSplashDialogFromTask();
    }
}
