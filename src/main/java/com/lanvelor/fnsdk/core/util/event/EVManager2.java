/*
 * init starts sensor and touch listening, whose callbacks keep the latest reading per sensor type
 * and the last touch. add queues one record stamped with the time and that touch. load joins and
 * clears the queue and hands it to a new RetryFetchTask. Methods that touch the event list or the
 * sensor map are synchronized on the singleton.
 */
package com.lanvelor.fnsdk.core.util.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.MnqInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Behaviour-event logger. add() records an event with the latest sensor and touch readings; an
 * event added with send true, or a load, posts what is recorded through RetryFetchTask.
 */
public class EVManager2 implements SensorHelper.SensorCallback, TouchMonitor.TouchCallback {

    private static EVManager2 instance;

    Context context;
    /**
     * It is incremented on every load that runs and sent as the seq parameter.
     */
    int seq = 0;
    boolean forceLoad = false;

    private final List<String> events = new ArrayList<String>();
    /**
     * A TreeMap keeps sensor types sorted, so the payload reads like {1=0.1,9.8,0.0, 4=}.
     */
    private final Map<Integer, String> sensorValues = new TreeMap<Integer, String>();
    private String lastTouch = "";
    private final SensorHelper sensorHelper = new SensorHelper();
    private final TouchMonitor touchMonitor = new TouchMonitor();

    public static synchronized EVManager2 getInstance() {
        if (instance == null) {
            instance = new EVManager2();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Until init sets context, load returns without sending, and queued events stay queued.
        context = activity.getApplicationContext();
        sensorHelper.start(context, this);
        touchMonitor.start(activity, this);
    }

    public synchronized void add(String key, String v1, String v2, String v3, boolean send) {
        // One record reads key|v1|v2|v3|millis|action,x,y, and the touch part is empty before any
        // touch.
        events.add(key + "|" + v1 + "|" + v2 + "|" + v3 + "|" + System.currentTimeMillis() + "|" + lastTouch);
        if (send) {
            load(false);
        }
    }

    public synchronized void load(boolean force) {
        if (context == null) {
            return;
        }
        forceLoad = force;
        seq++;
        String query = TextUtils.join(";", events);
        // The queue is cleared before the task runs so later adds start a new batch; with nothing
        // queued, the query is an empty string and a task still starts.
        events.clear();
        new RetryFetchTask(this, query).execute(new String[0]);
    }

    public synchronized void release() {
        sensorHelper.stop();
        touchMonitor.stop();
        // context is kept, so loads after release still send, now without fresh sensor or touch
        // data.
        events.clear();
    }

    /** Hidden text of the caller stays as it is given. */
    String decode(String s) {
        return s;
    }

    synchronized SsjjFNParameters buildPayload(String query) {
        SsjjFNParameters params = new SsjjFNParameters();
        SsjjFNLogManager.getInstance().fillParam(params);
        params.add("seq", "" + seq);
        params.add("ev", query);
        params.add("sensor", sensorValues.toString());
        return params;
    }

    SsjjFNParameters buildMnqParams() {
        // This builds the same payload with an empty event list, plus the two MnqInfo parameter
        // sets.
        SsjjFNParameters params = buildPayload("");
        params.add(MnqInfo.getInstance().getParam());
        params.add(MnqInfo.getInstance().getParam2());
        return params;
    }

    @Override
    public synchronized void onSensorValues(int sensorType, float val1, float val2, float val3) {
        sensorValues.put(sensorType, val1 + "," + val2 + "," + val3);
    }

    @Override
    public synchronized void onSensorUnavailable(int sensorType) {
        // An unavailable sensor still appears in the payload, with an empty value.
        sensorValues.put(sensorType, "");
    }

    @Override
    public void onTouchEvent(int action, int x, int y) {
        lastTouch = action + "," + x + "," + y;
    }
}
