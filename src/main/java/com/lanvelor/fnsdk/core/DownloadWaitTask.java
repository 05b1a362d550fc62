/*
 * Waits in the background on a latch that the downloads count down, then reports on the UI thread.
 * results, names and values are read by index up to count, and a result of 0 marks a failed
 * download. If every download succeeded, the listener gets code 0 with each name mapped to its
 * value; otherwise it gets code 1 with the failed names.
 */
package com.lanvelor.fnsdk.core;

import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class DownloadWaitTask extends AsyncTask {
    final int count;
    final CountDownLatch latch;
    final SsjjFNListener listener;
    final List names;
    final int[] results;
    final String[] values;

    DownloadWaitTask(CountDownLatch countDownLatch, SsjjFNListener ssjjFNListener, int count, int[] results, List names, String[] values) {
        this.latch = countDownLatch;
        this.listener = ssjjFNListener;
        this.count = count;
        this.results = results;
        this.names = names;
        this.values = values;
    }

    // Blocks until every download has finished
    protected Void awaitLatch(Void... params) {
        try {
            this.latch.await();
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    protected void reportResult(Void result) {
        if (this.listener != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("download fail:[");
            int i = 0;
            boolean allSucceeded = true;
            while (true) {
                int total = this.count;
                if (i >= total) {
                    break;
                }
                // Example: count 3, results {1,0,1} and names {a,b,c} give "download fail:[b ]"
                // and code 1.
                if (this.results[i] == 0) {
                    sb.append(((String) this.names.get(i)) + " ");
                    allSucceeded = false;
                }
                i++;
            }
            sb.append("]");
            SsjjFNParams ssjjFNParams = new SsjjFNParams();
            if (allSucceeded) {
                for (int index = 0; index < this.count; index++) {
                    ssjjFNParams.add((String) this.names.get(index), this.values[index]);
                }
                this.listener.onCallback(0, "", ssjjFNParams);
                return;
            }
            // On failure the params stay empty, and no values are passed even for the downloads
            // that succeeded.
            this.listener.onCallback(1, sb.toString(), ssjjFNParams);
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        return awaitLatch((Void[]) params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        reportResult((Void) result);
    }
}
