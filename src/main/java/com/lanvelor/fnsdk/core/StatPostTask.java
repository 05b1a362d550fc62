/*
 * Sends one stat event to the log server off the UI thread. doInBackground posts postParams to
 * event.php under SsjjFNLang.URL_LOG and returns the reply. onPostExecute treats a reply of "1" as
 * success, logs the event content and, when clearAll is set, empties the stored event field in
 * StatManager's shared preferences.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

class StatPostTask extends AsyncTask {
    final boolean clearAll;
    final Context context;
    final String eventContent;
    final SsjjFNParameters postParams;
    final StatManager manager;

    StatPostTask(StatManager statManager, Context context, SsjjFNParameters ssjjFNParameters, String eventContent, boolean clearAll) {
        this.manager = statManager;
        this.context = context;
        this.postParams = ssjjFNParameters;
        this.eventContent = eventContent;
        this.clearAll = clearAll;
    }

    // Posts the event up to three times, pausing between failed attempts
    protected String postEvent(String... params) {
        String url = SsjjFNLang.URL_LOG + "event.php";
        String reply = "";
        int i = 0;
        while (i < 3) {
            i++;
            try {
                reply = SsjjFNUtility.openUrl(this.context, url, "POST", this.postParams);
                // Only a reply equal to "1", ignoring case, counts as success, and anything else
                // is tried again.
                if ("1".equalsIgnoreCase(reply)) {
                    return "1";
                }
            } catch (SsjjFNException e) {
                e.printStackTrace();
            }
            // The sleep also follows the third failed try, so a post that fails every time waits
            // about 30 seconds in total before returning the last reply.
            try {
                Thread.sleep(10000);
            } catch (Throwable th) {
            }
        }
        return reply;
    }

    protected void onEventPosted(String result) {
        if ("1".equalsIgnoreCase(result)) {
            LogUtil.i("event ok: " + this.eventContent);
            if (this.clearAll) {
                // The stored events are cleared only on success, so they are kept when the post
                // fails.
                this.context.getSharedPreferences(StatManager.eventLogFileName, Context.MODE_PRIVATE).edit().putString(StatManager.eventField2Name, "").commit();
            }
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        return postEvent((String[]) params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        onEventPosted((String) result);
    }
}
