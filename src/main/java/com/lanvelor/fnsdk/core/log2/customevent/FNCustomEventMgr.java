package com.lanvelor.fnsdk.core.log2.customevent;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Reports the SDK's lifecycle events (CustomEventName) as log2 custom events of the event
 * "fn_sdk": eventname is the name, eventvalue the elements joined by CustomEventValueUtils.
 * Events logged while log2 is not enabled, such as FN_LAUNCH from the Application, are kept and
 * sent in order once it is. Events the server config closes are not posted.
 */
public class FNCustomEventMgr {

    private static final String EVENT = "fn_sdk";
    private static final String SP_NAME = "fn_custom_event";
    private static final String SP_KEY_RAND_DID = "rand_did";
    /** Key in game_main_config: array of event or event names not to post. */
    private static final String CFG_KEY_CLOSE = "custom_event_close";

    private static final FNCustomEventMgr instance = new FNCustomEventMgr();

    private Context context;
    private long startTime;
    private final List<Object[]> pending = new ArrayList<Object[]>();
    private final Set<String> closedEvents = new HashSet<String>();

    public static FNCustomEventMgr getInstance() {
        return instance;
    }

    /**
     * Called with the Application or an Activity. The first call starts the online time and sets
     * the init device id.
     */
    public void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        boolean first = context == null;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (first) {
            startTime = SystemClock.elapsedRealtime();
            ChannelEnv.initDeviceId = getRandDid(context);
            FNInfo.initBeforeFnInit();
        }
    }

    /**
     * API "initLogCustomEvent": starts the manager from the game and sends what was kept.
     */
    public void initLogCustomEvent(Activity activity, SsjjFNParams params) {
        init(activity);
        flushPending();
    }

    /**
     * A random id kept in the app's preferences from the first call on.
     */
    public String getRandDid(Context ctx) {
        Context c = ctx != null ? ctx : context;
        if (c == null) {
            return "";
        }
        String did = SharePrefUtils.getStringParam(c, SP_NAME, SP_KEY_RAND_DID, "");
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString().replace("-", "");
            SharePrefUtils.setStringParam(c, SP_NAME, SP_KEY_RAND_DID, did);
        }
        return did;
    }

    /**
     * Seconds since the first init.
     */
    public String getOnlineTime() {
        return startTime <= 0 ? "0" : String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public void logEvent(String eventName, String... elements) {
        post(eventName, CustomEventValueUtils.getEventValue(elements), null);
    }

    /**
     * Logs the event and reports the result of its request to the listener.
     */
    public void logEvent(String eventName, FNIHttpListener listener) {
        post(eventName, "", listener);
    }

    private void post(String eventName, String eventValue, FNIHttpListener listener) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("event", EVENT);
        params.put("eventname", eventName);
        params.put("eventvalue", eventValue);
        synchronized (pending) {
            if (!FNLog2Manager.getInstance().isEnableLog2()) {
                LogUtil.i("custom event kept: " + eventName);
                pending.add(new Object[] { params, listener });
                return;
            }
        }
        flushPending();
        send(params, listener);
    }

    private void flushPending() {
        List<Object[]> events;
        synchronized (pending) {
            if (pending.isEmpty() || !FNLog2Manager.getInstance().isEnableLog2()) {
                return;
            }
            events = new ArrayList<Object[]>(pending);
            pending.clear();
        }
        for (Object[] event : events) {
            send((SsjjFNParams) event[0], (FNIHttpListener) event[1]);
        }
    }

    private void send(SsjjFNParams params, FNIHttpListener listener) {
        if (listener == null) {
            FNLog2Manager.getInstance().logCustomEvent(EVENT, params);
        } else {
            FNLog2Manager.getInstance().logCustomEvent(EVENT, params, listener);
        }
    }

    /**
     * Reads the server's game_main_config; its "custom_event_close" array lists the events and
     * event names not to post. An empty or unreadable config closes none.
     */
    public void loadCustomConfig(String gameMainConfigJson) {
        synchronized (closedEvents) {
            closedEvents.clear();
            if (TextUtils.isEmpty(gameMainConfigJson)) {
                return;
            }
            try {
                JSONArray close = new JSONObject(gameMainConfigJson).optJSONArray(CFG_KEY_CLOSE);
                for (int i = 0; close != null && i < close.length(); i++) {
                    closedEvents.add(close.optString(i));
                }
            } catch (Throwable e) {
                LogUtil.i("custom event config err: " + e.getMessage());
            }
        }
    }

    public boolean checkNeedPostEvent(String event, String eventName) {
        synchronized (closedEvents) {
            return !closedEvents.contains(event) && !closedEvents.contains(eventName);
        }
    }
}
