/*
 * Fills the outgoing stat request just before it is sent: a JSON object with the sender's common
 * fields and the event log, then a timestamp and a signature so the server can check both.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

import org.json.JSONObject;

/**
 * Sends the events as StatManager does: the common fields and the event array in "data", signed
 * with the time in "flag".
 */
class EventBeforeRequest implements FNHttpBeforeRequestListener {
    final StatEventSender sender;
    final String eventLog;
    final Context context;

    EventBeforeRequest(StatEventSender sender, String eventLog, Context context) {
        this.sender = sender;
        this.eventLog = eventLog;
        this.context = context;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        JSONObject logEvent = new JSONObject();
        try {
            sender.fillCommonFields(context, logEvent);
            logEvent.put("event", eventLog);
        } catch (Exception e) {
            // A failure here is only printed; the request still goes out with whatever fields were
            // added.
            e.printStackTrace();
        }
        String data = logEvent.toString();
        // Unix time in whole seconds.
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        // The flag is the lower-case md5 of data, time and a fixed key joined in that order, so
        // changing any of the three changes it.
        String flag = SsjjFNUtility.md5(data + time + "YOUR_LOG_SIGN_KEY").toLowerCase();
        request.addParam("time", time).addParam("flag", flag).addParam("data", data);
    }
}
