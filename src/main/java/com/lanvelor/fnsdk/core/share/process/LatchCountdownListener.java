/*
 * Adapts a CountDownLatch to the listener interface. Every callback, whatever its code, counts the
 * latch down once, so a LatchWaitTask waiting on it proceeds after the expected number of
 * callbacks.
 */
package com.lanvelor.fnsdk.core.share.process;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class LatchCountdownListener implements SsjjFNListener
{
    final ShareManager shareManager;
    final CountDownLatch latch;

    LatchCountdownListener(ShareManager shareManager, CountDownLatch latch) {
        this.shareManager = shareManager;
        this.latch = latch;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params)
    {
        latch.countDown();
    }


}
