/*
 * Runs on the UI thread with the sign-check result. On success it fills the callback's params with
 * the order list, then reports code 0; otherwise it reports code 1. Without a listener it does
 * nothing.
 */
package com.lanvelor.fnsdk.core.djpay;

class HistoryOrderResultRunnable implements Runnable {
    final HistoryOrderThread worker;
    final boolean success;

    HistoryOrderResultRunnable(HistoryOrderThread worker, boolean success) {
        this.worker = worker;
        this.success = success;
    }

    @Override
    public void run() {
        if(this.worker.callback.listener == null) {
            return;
        }

        if(success) {
            this.worker.callback.buildOrderList(this.worker.callback.params, this.worker.response);
            this.worker.callback.listener.onCallback(0, "获取历史订单成功", this.worker.callback.params);
        }
        else {
            this.worker.callback.listener.onCallback(1, "sign校验失败!", this.worker.callback.params);
        }
    }
}
