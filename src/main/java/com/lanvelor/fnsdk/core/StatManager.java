/*
 * Collects analytics events and posts them as signed JSON. recordEvent appends each event to an
 * in-memory list that is mirrored in the event_log_file preferences. sendAllEvent later merges
 * that list with any batch still stored under the second field, moves everything into that second
 * field, clears the first and posts it; sendEvent posts a single event at once. Every post goes
 * through postEvent, which wraps the events in a device and player envelope, signs it and hands it
 * to StatPostTask on the executor. init supplies the Context used for the cached uid and replaces
 * the thread pool.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatManager {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile StatManager instance;

    /**
     * In-memory copy of the events stored under eventFieldName. When it is null or empty, the next
     * recordEvent reloads it from preferences.
     */
    private ArrayList<JSONObject> cachedEvents = null;
    /**
     * Preferences file holding both queues: eventFieldName keeps events recorded since the last
     * send, and eventField2Name keeps the merged batch handed to the last send.
     */
    static String eventLogFileName = "event_log_file";
    private static String eventFieldName = "event_field";
    static String eventField2Name = "event_field2";
    /**
     * Set only by init; until then getSPUid returns "" and saveSPUid does nothing.
     */
    private Context context;

    /**
     * Five-thread pool for post tasks; init shuts it down and creates a new one.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * On API levels above 10 the task runs on this class's five-thread pool, or on AsyncTask's pool
     * if that one rejects it. If that call throws, or on older levels, it falls back to
     * AsyncTask.execute.
     */
    public <Params, Progress, Result> void execAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params){
        // executeOnExecutor exists only from API 11, so older levels go straight to execute.
        if (Build.VERSION.SDK_INT > 10) {
            try {
                task.executeOnExecutor(orAsyncPool(executor), params);
                return;
            } catch (Throwable e) {
            }
        }
        task.execute(params);
    }

    /**
     * Runs each piece of work on pool, or on AsyncTask's pool once pool rejects it (e.g. after a
     * concurrent init shut it down), so a task already marked running still runs.
     */
    public static Executor orAsyncPool(final Executor pool) {
        return new Executor() {
            @Override
            public void execute(Runnable r) {
                try {
                    pool.execute(r);
                } catch (RejectedExecutionException e) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
                }
            }
        };
    }

    /**
     * Appends each element of a JSON array string to array. Null or empty text adds nothing. If
     * parsing fails or an element is not a JSONObject, the elements before it stay added and the
     * rest are skipped.
     */
    private static void loadEventsFromJson(ArrayList<JSONObject> array, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jarray = new JSONArray(json);
                for (int i = 0;i < jarray.length();i++) {
                    array.add((JSONObject) jarray.get(i));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "" for a null or empty list, which loadEventsFromJson later reads back as no events.
     */
    private static String listToJsonString(ArrayList<JSONObject> array) {
        if (array == null || array.size() == 0) {
            return "";
        }
        JSONArray ss = new JSONArray();
        for (int i = 0;i < array.size();i++) {
            ss.put(array.get(i));
        }
        return ss.toString();
    }

    public String getSPUid(){
        if(context == null)
            return "";
        // The uid is stored in the fncacha03 preferences under key time01; the commit in saveSPUid
        // writes it synchronously.
        SharedPreferences sp = context.getSharedPreferences("fncacha03",Context.MODE_PRIVATE);
        return sp.getString("time01","");
    }

    public void saveSPUid(String uid){
        if(context != null){
            context.getSharedPreferences("fncacha03",Context.MODE_PRIVATE).edit().putString("time01",uid).commit();
        }
    }

    public static StatManager getInstance() {
        // Double-checked locking: the unsynchronized test keeps the common path lock-free, and the
        // second test stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;

        // shutdown lets tasks already queued on the old pool finish. Anything submitted to it
        // afterwards is rejected, and orAsyncPool then sends it to AsyncTask's pool.
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(5);
    }


    public void recordEvent(Context ctx, String eventId, String name, String value) {
        if (ctx == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(eventLogFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // After sendAllEvent nulls the cache, this reload reads the just-cleared field and starts
        // from an empty list. On first use it restores events persisted by an earlier run.
        if (cachedEvents == null || cachedEvents.size() == 0) {
            cachedEvents = new ArrayList<JSONObject>();
            String json = sp.getString(eventFieldName, "");
            loadEventsFromJson(cachedEvents, json);
        }

        JSONObject item = new JSONObject();
        // An empty eventId leaves item as an empty object, which is still appended below.
        if (!TextUtils.isEmpty(eventId)) {
            try {
                item.put("id", eventId);
                item.put("n", name);
                item.put("v", value);
                // Unix time in whole seconds, stored as a string.
                item.put("t", "" + (System.currentTimeMillis() / 1000));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Once the list holds more than 2000 entries, each new event first evicts the oldest one.
        if (cachedEvents.size() > 2000) {
            cachedEvents.remove(0);
        }
        LogUtil.i("record event:" + eventId + ", " + name + ", " + value);
        cachedEvents.add(item);

        JSONArray ss = new JSONArray();
        for (int i = 0;i < cachedEvents.size();i++) {
            ss.put(cachedEvents.get(i));
        }
        // The whole list is rewritten and committed synchronously on every call, so the stored
        // field matches the cache after each record.
        String s = listToJsonString(cachedEvents);
        editor.putString(eventFieldName, s);
        editor.commit();
    }

    public void sendAllEvent(Context ctx) {

        if (ctx == null) {
            return;
        }

        String json = ctx.getSharedPreferences(eventLogFileName, Context.MODE_PRIVATE).getString(eventFieldName, "");
        String field2 = ctx.getSharedPreferences(eventLogFileName, Context.MODE_PRIVATE).getString(eventField2Name, "");
        ArrayList<JSONObject> sa = new ArrayList<JSONObject>();
        // field2 is loaded first so that a batch left over from an earlier send stays ahead of
        // newer events.
        loadEventsFromJson(sa, field2);
        loadEventsFromJson(sa, json);

        if (sa.size() == 0) {
            return ;
        }
        // Trims from the front, dropping the oldest events: 3500 merged events lose the first 500.
        if (sa.size() > 3000) {
            int n = sa.size() - 3000;
            for (;n > 0;n--) {
                sa.remove(0);
            }
        }

        String s = listToJsonString(sa);
        // The merged batch is saved under the second field and the first field is emptied before
        // posting, so events recorded during the post start a new list. Nulling cachedEvents makes
        // recordEvent reload that empty field.
        ctx.getSharedPreferences(eventLogFileName, Context.MODE_PRIVATE).edit().putString(eventField2Name, s).commit();
        ctx.getSharedPreferences(eventLogFileName, Context.MODE_PRIVATE).edit().putString(eventFieldName, "").commit();
        cachedEvents = null;

        // needLoadUid set to true makes postEvent take the uid from preferences instead of from
        // the log manager.
        postEvent(ctx, s, true);
    }

    public void sendEvent(Context ctx, String eventName, String eventValue) {
        // Uses the platform tag from SsjjFNLogManager as the event id.
        sendEvent(ctx, SsjjFNLogManager.fnPlatTag, eventName, eventValue);
    }

    public void sendEvent(Context ctx, String eventId, String eventName, String eventValue) {
        JSONObject item = new JSONObject();
        // A blank id leaves item empty, so "[{}]" is posted, and that text still passes
        // postEvent's non-blank check.
        if (eventId != null && eventId.trim().length() > 0) {
            try {
                item.put("id", eventId);
                item.put("n", eventName);
                item.put("v", eventValue);
                item.put("t", "" + (System.currentTimeMillis() / 1000));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        JSONArray ss = new JSONArray();
        ss.put(item);

        // false means the uid comes from SsjjFNLogManager's current uid.
        postEvent(ctx, ss.toString(), false);
    }

    /**
     * eventName carries the JSON array text of the events, not a single name. Blank text or a null
     * ctx sends nothing.
     */
    private void postEvent(Context ctx, String eventName, boolean needLoadUid) {

        if (eventName == null || eventName.trim().length() == 0) {
            return;
        }

        if (ctx == null) {
            return;
        }

        // A blank URL_LOG turns posting off: the payload is only logged and then dropped.
        if(SsjjFNLang.URL_LOG == null || SsjjFNLang.URL_LOG.trim().length() == 0){
            LogUtil.i("sendEvent hw cancel "+eventName);
            return;
        }
        JSONObject player = new JSONObject();

        // Unix seconds. The same string goes into eventTime and into the time parameter, so the
        // signature also covers the envelope's timestamp.
        String time = String .valueOf((int) (System.currentTimeMillis() / 1000));
        try {
            player.put("eventId", ""+SsjjFNLogManager.fnPlatTag);
            player.put("ip", "0");
            player.put("did", SsjjFNLogManager.getInstance().getmDid());
            player.put("rid", ChannelEnv.rid);
            player.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
            player.put("sdkVersion", SsjjFNLogManager.getInstance().getSDKVersion());
            player.put("platformId", SsjjFNLogManager.fnPlatId);
            player.put("uid", (needLoadUid ? getSPUid() : ""+SsjjFNLogManager.getInstance().getUid()));
            player.put("nickname", "");
            player.put("gameId", SsjjFNLogManager.fnGameId);
            player.put("areaId", "1");
            player.put("serverId", ""+SsjjFNLogManager.getInstance().getServerId());
            player.put("os", "android");
            player.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
            player.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
            player.put("deviceType", "android");
            player.put("screen", SsjjFNLogManager.getInstance().getScreen());
            player.put("mno", SsjjFNLogManager.getInstance().getMno());
            player.put("nm", SsjjFNLogManager.getInstance().getNm());
            player.put("eventTime", time);
            player.put("roleLevel", "0");
            // The event array text is nested as a string field, not as a JSON array.
            player.put("event", eventName);

            // Keys put after fillJson replace any value it stored under the same name, since
            // JSONObject.put overwrites.
            SsjjFNLogManager.getInstance().fillJson(player);

            player.put("pkg", ctx != null ? ctx.getPackageName() : "");
            player.put("fnpid", FNConfig.fn_platformId);
            player.put("fnpidraw", SsjjFNLogManager.fnPlatId);
            player.put("channelId", SsjjFNLogManager.getInstance().getChannel());
            player.put("channelOld", SsjjFNLogManager.getInstance().getOldChannel());
            player.put("channelSy", SsjjFNLogManager.getInstance().getSyChannel());

        } catch (Exception e) {
            // If a put fails part-way, the envelope keeps the fields put so far and is still
            // signed and posted.
            e.printStackTrace();
        }

        String data = player.toString();
        SsjjFNParameters params = new SsjjFNParameters();
        params.add("time", time);
        // signature: md5(data + time + key)
        String flag = SsjjFNUtility.md5(new StringBuffer(data).append(time).append("YOUR_LOG_SIGN_KEY").toString()).toLowerCase();
        params.add("flag", flag);
        params.add("data", data);

        // StatPostTask receives the payload text and needLoadUid along with the signed parameters.
        // It runs through execAsyncTask, which prefers the class pool.
        StatPostTask task = new StatPostTask(this, ctx, params, eventName , needLoadUid);
        execAsyncTask(task, new String[0]);
    }

}
