/*
 * Bridges one check_order reply back to the OrderLoopThread waiting on it. It records the order's
 * new loop state, forwards final outcomes to the thread's listener or the manager's result
 * listener, and then releases the latch.
 */
package com.lanvelor.fnsdk.core.djpay;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.concurrent.CountDownLatch;

class LoopCallback implements SsjjFNListener {
	final OrderLoopThread thread;
    final CountDownLatch countDownLatch;
	

    public LoopCallback(OrderLoopThread thread,
                        CountDownLatch countDownLatch) {
        super();
        this.thread = thread;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {

    	// Code 0 also covers a found order whose status is not S (state 0), which likewise ends
    	// the loop.
    	if (code == 0) {
    		// 成功
    		thread.core.orderLoopStates.put(thread.orderId, SsjjFNDjPayManager.ORDER_LOOP_OK);
            if (thread.listener == null)
            	thread.core.dispatchResult(code, msg, params);
            else
            	thread.core.dispatchResultTo(code, msg, params, thread.listener);
        } else if ("true".equalsIgnoreCase(params.get("loop"))) {
    		// 不成功，继续轮询
    		thread.core.orderLoopStates.put(thread.orderId, SsjjFNDjPayManager.ORDER_LOOP_START);
        } else {
    		// 不成功 
    		thread.core.orderLoopStates.put(thread.orderId, SsjjFNDjPayManager.ORDER_LOOP_FAIL);
            if (thread.listener == null)
            	thread.core.dispatchResult(code, msg, params);
            else
            	thread.core.dispatchResultTo(code, msg, params, thread.listener);
        }

        // Counted down on every path; otherwise the polling thread would wait forever.
        countDownLatch.countDown();
    }

}
