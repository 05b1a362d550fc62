/*
 * Sends one game TLog event through the log2 custom-event path. sendTLogEvent records any given
 * game tag and platform in ChannelEnv, copies the event info's JSON fields into parameters, adds
 * the tag and platform, and reports the log2 result to the listener as code 0 with the reply or 1
 * with a reason.
 */
package com.lanvelor.fnsdk.core.tLog;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Game TLog events: the event's info fields, with the game's tag and platform, go out as a log2
 * custom event, and the listener gets 0 with the reply or 1 with the reason.
 */
public class TLogManager {

    private static TLogManager instance;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same one.
     */
    public static synchronized TLogManager getInstance() {
        if (instance == null) {
            instance = new TLogManager();
        }
        return instance;
    }

    public void sendTLogEvent(Activity activity, String eventName, String eventInfo, String tlogGameTag,
                              String tlogGamePlat, final SsjjFNListener listener) {
        // A non-empty tag or platform replaces the stored one before any validation, so it is kept
        // even when this call then fails; empty values keep what an earlier call stored.
        if (!TextUtils.isEmpty(tlogGameTag)) {
            ChannelEnv.tlogGameTag = tlogGameTag;
        }
        if (!TextUtils.isEmpty(tlogGamePlat)) {
            ChannelEnv.tlogGamePlat = tlogGamePlat;
        }
        if (TextUtils.isEmpty(eventName)) {
            callback(listener, 1, "eventName is empty", null);
            return;
        }
        SsjjFNParams params = new SsjjFNParams();
        try {
            // Empty info is treated as {}; each value is added in string form, so {"lv":3} gives
            // lv=3 and nested objects become JSON text.
            JSONObject info = new JSONObject(TextUtils.isEmpty(eventInfo) ? "{}" : eventInfo);
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.add(key, info.optString(key));
            }
        } catch (Exception e) {
            // Info that is not a JSON object ends the call with code 1 and no event sent.
            callback(listener, 1, "eventInfo is not json: " + e.getMessage(), null);
            return;
        }
        // A tag or platform never set is sent as an empty string.
        params.add("tlogGameTag", ChannelEnv.tlogGameTag == null ? "" : ChannelEnv.tlogGameTag);
        params.add("tlogGamePlat", ChannelEnv.tlogGamePlat == null ? "" : ChannelEnv.tlogGamePlat);
        FNLog2Manager.getInstance().logCustomEvent(eventName, params, new FNIHttpListener() {
            @Override
            public void reqOnException(FNHttpResponse response, String reason) {
                callback(listener, 1, "" + reason, null);
            }

            @Override
            public void reqOnFailed(FNHttpResponse response, String failType) {
                callback(listener, 1, "" + failType, null);
            }

            @Override
            public void reqOnSuccess(FNHttpResponse response) {
                SsjjFNParams result = new SsjjFNParams();
                // The reply body goes back under data, or an empty string when there is no
                // response.
                result.add("data", response == null ? "" : "" + response.data);
                callback(listener, 0, "succ", result);
            }
        });
    }

    private static void callback(SsjjFNListener listener, int code, String msg, SsjjFNParams params) {
        if (listener != null) {
            // Listeners always get a params object, empty when none was given.
            listener.onCallback(code, msg, params == null ? new SsjjFNParams() : params);
        }
    }
}
