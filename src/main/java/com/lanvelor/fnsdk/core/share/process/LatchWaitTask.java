/*
 * Blocks on a shared CountDownLatch in the background and, once the count reaches zero, notifies
 * the listener on the main thread with code 0. It pairs with LatchCountdownListener instances that
 * count the latch down.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNListener;

import java.util.concurrent.CountDownLatch;

class LatchWaitTask extends AsyncTask<String, Void, String> {

    final ShareManager shareManager;
    final CountDownLatch latch;
    final SsjjFNListener listener;

    LatchWaitTask(ShareManager shareManager, CountDownLatch latch,
                   SsjjFNListener listener) {
        this.shareManager = shareManager;
        this.latch = latch;
        this.listener = listener;
    }


    @Override
    protected String doInBackground(String... arg0) {
        String responseJson = null;


        try {
            // Blocks the worker thread until the count hits zero; if interrupted, the stack trace
            // is printed and the task still finishes.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return responseJson;
    }

    @Override
    protected void onPostExecute(String responseJson)
    {
        if(listener != null) {
            // Reports success whatever codes the individual counted callbacks received.
            listener.onCallback(0, "", null);
        }
    }
}
