/*
 * Waits on a CountDownLatch on a background thread. Once the count reaches zero, it reports code 0
 * with an empty message to the listener on the main thread.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNListener;

import java.util.concurrent.CountDownLatch;

class LatchWaitTask extends AsyncTask<String, Integer, String>
{
    final SharePriceManager manager;
    final CountDownLatch latch;
    final SsjjFNListener listener;

    LatchWaitTask(SharePriceManager manager, CountDownLatch latch, SsjjFNListener listener)
    {
        this.manager = manager;
        this.latch = latch;
        this.listener = listener;
    }
    protected String doInBackground(String... params)
    {
        try {
            // This blocks the worker thread, not the UI thread. An interrupt also ends the wait,
            // and the listener still receives code 0 afterwards.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String aBoolean) {
        if(listener != null)
        {
         listener.onCallback(0, "", null);
        }
    }
}
