/*
 * Counts the shared latch down once per callback, whatever code arrives, so anything waiting on
 * that latch is released after as many callbacks as its starting count.
 */
package com.lanvelor.fnsdk.core.share.price;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class LatchReleaseListener implements SsjjFNListener
{
    final SharePriceManager manager;
    final CountDownLatch latch;

    LatchReleaseListener(SharePriceManager manager, CountDownLatch latch)
    {
        this.manager = manager;
        this.latch = latch;
    }

    @Override
    public void onCallback(int code, String message, SsjjFNParams params) {
        latch.countDown();
    }
}
