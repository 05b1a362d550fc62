/*
 * Fills one slot of a batch of path requests. Each instance writes only its own index in the
 * shared arrays: the savePath value and state 1 on success, or an empty string and 0 on failure.
 * It then counts the shared latch down once.
 */
package com.lanvelor.fnsdk.core;

import java.util.concurrent.CountDownLatch;

final class PathResultCallback implements SsjjFNListener {

    final String[] paths;
    final int index;
    final int[] states;
    final CountDownLatch latch;
    PathResultCallback(String[] p, int i, int[] s, CountDownLatch c) {
        paths = p;
        index = i;
        states = s;
        latch = c;
    }

    @Override
    public void onCallback(int nErrorCode, final String sMsg, SsjjFNParams params) {
        if (nErrorCode == 0) {
            String pathRet = params.get("savePath");
            paths[index] = pathRet;
            states[index] = 1;
        } else {
            paths[index] = "";
            states[index] = 0;
        }
        latch.countDown();
    }
}
