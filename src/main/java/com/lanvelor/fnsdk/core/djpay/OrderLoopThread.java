/*
 * Background thread that polls the server about one order until the order reaches a final state or
 * the time limit passes. Each round starts djCheckOrder with a LoopCallback and blocks on a
 * one-count latch until the reply arrives. It then sleeps two seconds and reads the state that the
 * callback wrote into the manager's orderLoopStates.
 */
package com.lanvelor.fnsdk.core.djpay;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class OrderLoopThread extends Thread {
    final Context context;
    final SsjjFNParams params;
    final String orderId;
    final SsjjFNListener listener;
    final long loopTime;
    final SsjjFNParams result;
	final SsjjFNDjPayManager core;


    public OrderLoopThread(SsjjFNDjPayManager core, Context context, SsjjFNParams params,
                           String orderId, SsjjFNListener listener, long loopTime, SsjjFNParams result) {
        super();
        this.core = core;
        this.context = context;
        this.params = params;
        this.orderId = orderId;
        this.listener = listener;
        this.loopTime = loopTime;
        this.result = result;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        while (true) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            core.djCheckOrder(context, params, new LoopCallback(this, countDownLatch));

            try {
                countDownLatch.await();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                Thread.sleep(2000);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The timeout is checked only after a round. Each round takes at least 2000 ms, so the
            // default 180000 ms limit allows at most 91 rounds before the state becomes TIMEOUT.
            if (core.orderLoopStates.get(orderId) == SsjjFNDjPayManager.ORDER_LOOP_START
                    && System.currentTimeMillis() - startTime > loopTime) {
                core.orderLoopStates.put(orderId, SsjjFNDjPayManager.ORDER_LOOP_TIMEOUT);
                break;
            }

            if (core.orderLoopStates.get(orderId) != SsjjFNDjPayManager.ORDER_LOOP_START)
                break;
        }

        core.logInfo("check order loop end");

        // OK and FAIL were already dispatched by LoopCallback, so only a timeout is reported here.
        if (core.orderLoopStates.get(orderId) == SsjjFNDjPayManager.ORDER_LOOP_TIMEOUT) {
        	core.logInfo("check order time out !");
        	if (listener != null) {
                core.dispatchResultTo(1, "查不到该订单!", result, listener);
            } else {
                core.dispatchResult(1, "查不到该订单!", result);
            }
        }

        // Removing the entry lets djCheckOrderLoop accept this order id again; while the entry is
        // present, new loops for it are refused.
        core.orderLoopStates.remove(orderId);
    }
}
