/*
 * Hands a Bgp response to a waiting thread: onBack stores the response, with msg copied onto it,
 * in slot 0 of the shared array and counts down the latch.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpResponse;

import java.util.concurrent.CountDownLatch;

public final class SyncBgpCallback implements BgpBack {
    public SyncBgpCallback(BgpResponse[] responses, CountDownLatch latch) {
        this.responses = responses;
        this.latch = latch;
    }

    final BgpResponse[] responses;
    final CountDownLatch latch;

    @Override
    public void onBack(int code, String msg, BgpResponse res) {
        responses[0] = res;
        responses[0].msg = msg;

        // countDown comes last so that a thread released from await finds responses[0] already
        // set; the code argument is not kept.
        latch.countDown();
    }
}
