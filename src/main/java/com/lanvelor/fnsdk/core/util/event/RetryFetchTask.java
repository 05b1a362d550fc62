/*
 * Sends an HTTP GET off the main thread with a payload the manager builds from the query. It may
 * then repeat the request with a second parameter set and passes the last response to onFetched on
 * the main thread. The manager's seq and forceLoad fields decide how often the request repeats;
 * the loop reads both but writes only forceLoad. Failures are printed and become null or an empty
 * string instead of exceptions.
 */
package com.lanvelor.fnsdk.core.util.event;

import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.Random;

class RetryFetchTask extends AsyncTask {

    final EVManager2 manager;
    final String query;

    RetryFetchTask(EVManager2 manager, String query) {
        this.manager = manager;
        this.query = query;
    }

    /**
     * Empty hook that onPostExecute runs on the main thread. Override it to get the response,
     * which is null if the last request failed and empty if the whole fetch threw.
     */
    protected void onFetched(String payload) {
    }

    private String fetchWithRetry() {
        String apiBase = SsjjFNLang.URL_FNAPIS;
        // Makes the base end in exactly one slash so the relative path appended next joins
        // correctly.
        if (!apiBase.endsWith("/")) {
            apiBase = apiBase + "/";
        }
        String endpoint = apiBase + manager.decode("c2RrL2FwaS91Zi5waHA=");
        SsjjFNParameters postData = manager.buildPayload(query);
        String payload = null;
        try {
            payload = SsjjFNUtility.openUrl(manager.context, endpoint, "GET", postData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each of the six entries is checked in order, and a request is repeated for the entry
        // equal to seq. For example, seq 5 with forceLoad false gives one repeat, at idx 1.
        int[] delayTable = new int[]{1, 5, 10, 15, 20, 25};
        int idx = 0;

        // Request again for the matching sequence value, or once when a forced load is pending
        while (idx < 6) {
            int target = delayTable[idx];

            if (manager.seq == target || manager.forceLoad) {
                // forceLoad is cleared at the first entry that does not equal seq, and that entry
                // still sends. With seq 10 and forceLoad set, idx 0 (target 1) clears the flag and
                // sends, idx 1 is skipped, and idx 2 matches and sends again.
                if (manager.forceLoad && manager.seq != target) {
                    manager.forceLoad = false;
                }
                try {
                    // Waits a random 500 to 999 ms for target 1, otherwise 500 to 1499 ms. An
                    // interrupt is swallowed so the request still goes out.
                    int maxMs = target == 1 ? 500 : 1000;
                    Thread.sleep(new Random().nextInt(maxMs) + 500);
                } catch (InterruptedException e) {}

                // Each repeat overwrites payload, so only the last request's response, or null if
                // it failed, is returned.
                SsjjFNParameters retryData = manager.buildMnqParams();
                try {
                    payload = SsjjFNUtility.openUrl(manager.context, endpoint, "GET", retryData);
                } catch (Exception e) {
                    e.printStackTrace();
                    payload = null;
                }
            }

            idx++;
        }

        return payload;
    }

    /**
     * Catching Throwable means onPostExecute always receives a String, "" on any unexpected error.
     * The params are not used.
     */
    protected String fetchInBackground(String... params) {
        try {
            return fetchWithRetry();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFetched((String) result);
    }
}
