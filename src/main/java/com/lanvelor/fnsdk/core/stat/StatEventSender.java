/*
 * Singleton that posts batches of log records to the log server's event endpoint. sendEvent checks
 * the payload and the base URL, then builds an asynchronous POST. The before-request step gets
 * this sender, the payload and the context, and the after-request step gets the caller's listener.
 * fillCommonFields writes the device, app, user and channel fields into a JSON object.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONException;
import org.json.JSONObject;

class StatEventSender {
    private static StatEventSender instance = null;

    private StatEventSender() {
    }

    public static StatEventSender getInstance() {
        if (instance == null) {
            synchronized (StatEventSender.class) {
                if (instance == null) {
                    instance = new StatEventSender();
                }
            }
        }
        return instance;
    }

    /**
     * Fills one JSON object with shared fields: ids and versions from SsjjFNLogManager, fixed
     * values such as areaId 1 and roleLevel 0, OS and device from Build, and the package name.
     * SsjjFNLogManager.fillJson runs last, so any key it puts replaces the value set here.
     */
    final void fillCommonFields(Context context, JSONObject logEvent) throws JSONException {
        String packageName = "";
        logEvent.put("eventId", "" + SsjjFNLogManager.fnPlatTag);
        logEvent.put("", "0");
        logEvent.put("did", SsjjFNLogManager.getInstance().getmDid());
        logEvent.put("", ChannelEnv.rid);
        logEvent.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
        logEvent.put("sdkVersion", SsjjFNLogManager.getInstance().getSDKVersion());
        logEvent.put("platformId", SsjjFNLogManager.fnPlatId);
        logEvent.put("uid", SsjjFNLogManager.getInstance().getUid());
        logEvent.put("nickname", "");
        logEvent.put("gameId", SsjjFNLogManager.fnGameId);
        logEvent.put("areaId", "1");
        logEvent.put("serverId", SsjjFNLogManager.getInstance().getServerId() + "");
        logEvent.put("", "android");
        // Null Build values become an empty string, since put with a null value would remove the
        // key instead.
        logEvent.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        logEvent.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
        logEvent.put("deviceType", "android");
        logEvent.put("screen", SsjjFNLogManager.getInstance().getScreen());
        logEvent.put("", SsjjFNLogManager.getInstance().getMno());
        logEvent.put("", SsjjFNLogManager.getInstance().getNm());
        logEvent.put("roleLevel", "0");
        String pkgKey = "pkg";
        // A null context still produces the pkg key, with an empty name.
        if (context != null) {
            packageName = context.getPackageName();
        }
        logEvent.put(pkgKey, packageName);
        logEvent.put("", FNConfig.fn_platformId);
        logEvent.put("", SsjjFNLogManager.fnPlatId);
        logEvent.put("channelId", SsjjFNLogManager.getInstance().getChannel());
        logEvent.put("channelOld", SsjjFNLogManager.getInstance().getOldChannel());
        logEvent.put("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
        SsjjFNLogManager.getInstance().fillJson(logEvent);
    }

    /**
     * Nothing is sent when the payload is empty or URL_LOG is null or blank. The listener is not
     * called in those cases, so the caller gets no result.
     */
    public void sendEvent(Context ctx, String eventLog, SendResultListener callback) {
        if (TextUtils.isEmpty(eventLog)) {
            LogUtil.e("Send event error, eventLog can not be empty");
        } else if (SsjjFNLang.URL_LOG == null || SsjjFNLang.URL_LOG.trim().length() == 0) {
            LogUtil.i("Cancel send event to hw: " + eventLog);
        } else {
            // exec runs the request asynchronously, so sendEvent returns before the POST finishes.
            // The URL is the log base followed by event.php.
            FNHttp.create().url(SsjjFNLang.URL_LOG + "event.php").method("POST")
                    .beforeRequestAsync(new EventBeforeRequest(this, eventLog, ctx))
                    .afterRequestAsync(new EventAfterRequest(this, callback)).exec(ctx);
        }
    }
}
