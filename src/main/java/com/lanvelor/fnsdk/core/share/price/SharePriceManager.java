/*
 * Process-wide singleton that runs the price-share feature. It validates role data and sends
 * signed GET requests through OpenUrlTask. It parses the reply into action templates in
 * actionDataList and into share-link callback params. It then downloads every image and font a
 * chosen action needs before passing control to ShareImageListener. actionDataList is shared
 * state: handleConfigResponse fills it and createShareImage reads it, so getSharePriceConfig must
 * succeed before an image can be built. Listener callbacks use 0 for success and 1 for failure,
 * while the server reports success as code 1.
 */
package com.lanvelor.fnsdk.core.share.price;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareStat;
import com.lanvelor.fnsdk.core.share.page.SharePageConfig;
import com.lanvelor.fnsdk.core.share.process.ActionData;
import com.lanvelor.fnsdk.core.share.process.CfgData;
import com.lanvelor.fnsdk.core.share.process.CfgItem;
import com.lanvelor.fnsdk.core.share.process.ShareManager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharePriceManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SharePriceManager instance = new SharePriceManager();

    /**
     * The pool passed to execAsyncTask; init shuts it down and replaces it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Replaced as a whole by each successful config response; createShareImage looks entries up by
     * action, ignoring case.
     */
    private final List<ActionData> actionDataList = new ArrayList<>();

    /**
     * Identity from the latest getSharePriceConfig call, copied into failure statistics. It stays
     * null until that call is made.
     */
    private LoginData loginData = null;

    private SharePriceManager() {
    }

    public static SharePriceManager getInstance() {
        return instance;
    }

    public static boolean isUrl(String url) {
        if (url != null) {
            return url.toLowerCase().startsWith("http");
        }

        return false;
    }

    public static String getFilePath(Context context, String url) {
        // The same file as ShareManager's, where MergeUtil reads images and fonts.
        return ShareManager.getFilePath(context, url);
    }


    /**
     * Clears the cached actions and swaps in a fresh five-thread pool. shutdown lets tasks already
     * submitted to the old pool finish but accepts no new ones.
     */
    public void init(Context context) {
        actionDataList.clear();

        if (!executor.isShutdown()) {
            executor.shutdown();
        }

        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * The fixed type "default" makes OpenUrlTask send the reply to handleConfigResponse. Wrapping
     * the listener in ConfigLoadCallback turns a successful config load directly into share-image
     * creation with the caller's remaining params.
     */
    public void getSharePriceConfig(final Context context, SsjjFNParams params, final SsjjFNListener listener) {
        final String type = "default";
        final String url = SsjjFNLang.URL_GET_SHARE_PRICE_CFG;
        final String uid = params.get("uid");
        final String roleId = params.get("roleId");
        final String roleName = params.get("roleName");
        final String roleLevel = params.get("roleLevel");
        final String roleServerId = params.get("serverId");
        final String roleServerName = params.get("serverName");
        final String callback_info = params.get("callbackInfo");

        // Saved before validation, so even a request rejected later replaces the identity used in
        // later statistics.
        loginData = new LoginData();
        loginData.uid = uid;
        loginData.roleId = roleId;
        loginData.roleName = roleName;
        loginData.roleLevel = roleLevel;
        loginData.serverId = roleServerId;
        loginData.serverName = roleServerName;

        requestSharePrice(context, uid, roleId, roleName, roleLevel, roleServerId, roleServerName, callback_info, type, url, new ConfigLoadCallback(this, params, context, listener));
    }

    public void createShareImage(Context context, SsjjFNParams params, SsjjFNListener listener) {
        if (params == null) {
            String msg = "param 不能为null";
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }

            return;
        }

        // The checks run in this order: null params, blank action, no cached config, unknown
        // action. Each one reports code 1 with null params and stops.
        String action = params.get("action");
        if (!isValid(action)) {
            String msg = "action 字段不能为空";
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }

            return;
        }

        if (actionDataList == null || actionDataList.size() == 0) {
            String msg = "分享配置项为空";

            LogUtil.e(msg);

            if (listener != null) {
                listener.onCallback(1, msg, null);
            }

            return;
        }

        ActionData actionData = null;
        // The first match wins and the comparison ignores case, so duplicate actions in the
        // response resolve to the earlier entry.
        for (ActionData cfg : actionDataList) {
            if (action.equalsIgnoreCase(cfg.action)) {
                actionData = cfg;
                break;
            }
        }

        if (actionData == null) {
            String msg = "无此action配置项: " + action;

            LogUtil.e(msg);

            if (listener != null) {
                listener.onCallback(1, msg, null);
            }

            return;
        }

        downloadImages(context, actionData, params, new ShareImageListener(this, context, params, actionData, listener));
    }

    /**
     * Rejects null, whitespace-only text and the literal text null in any case. Unlike
     * isMeaningful, it accepts "0".
     */
    private boolean isValid(String s) {
        if (s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s)) {
            return true;
        }

        return false;
    }

    /**
     * action, bgw, bgh and list are required, as are each item's key, type, defval, forceshow and
     * cfg. A missing one throws, and the whole entry becomes null, which handleConfigResponse
     * skips. copywriters is optional.
     */
    private ActionData parseActionData(JSONObject json) {
        ActionData data = new ActionData();

        try {
            data.action = json.getString("action");
            data.bgw = json.getInt("bgw");
            data.bgh = json.getInt("bgh");

            data.list = new ArrayList<>();
            JSONArray list = json.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);

                CfgItem wItem = new CfgItem();
                wItem.key = item.getString("key");
                wItem.type = item.getString("type");
                wItem.defval = item.getString("defval");
                // Only a forceshow value reading 1 sets this; anything else, such as 0 or true,
                // leaves it false.
                wItem.forceShow = "1".equalsIgnoreCase(item.getString("forceshow"));

                wItem.data = parseCfgData(item.getJSONObject("cfg"));

                data.list.add(wItem);
            }

            data.pageConfigs = new ArrayList<>();
            if (json.has("copywriters")) {
                JSONArray copywritersArray = json.getJSONArray("copywriters");
                for (int i = 0; i < copywritersArray.length(); i++) {
                    SharePageConfig pageConfig = parsePageConfig(copywritersArray.getJSONObject(i));
                    data.pageConfigs.add(pageConfig);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            data = null;
        }

        return data;
    }

    /**
     * Every field is optional: missing numbers become 0 and missing strings become empty.
     */
    private CfgData parseCfgData(JSONObject json) {
        CfgData data = new CfgData();

        try {
            data.x = optIntOrZero(json, "x");
            data.y = optIntOrZero(json, "y");
            data.w = optIntOrZero(json, "w");
            data.h = optIntOrZero(json, "h");
            data.size = optIntOrZero(json, "size");
            data.align = optString(json, "align");
            data.font = optString(json, "font");
            data.style = optString(json, "style");
            data.rotation = optFloatOrZero(json, "rotation");
            data.fixType = optString(json, "fixtype");

            String color = optString(json, "color");
            // An absent or blank color leaves the field as CfgData initialized it. An unparseable
            // one, such as red1, falls back to black.
            if (isValid(color)) {
                try {
                    data.color = Color.parseColor(color);
                } catch (Exception ex) {
                    LogUtil.e("color value is not correct: " + color);
                    data.color = Color.BLACK;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return data;
    }

    private SharePageConfig parsePageConfig(JSONObject json) {
        SharePageConfig config = new SharePageConfig();
        try {
            config.size = optIntOrZero(json, "size");
            String colorStr = optString(json, "color");
            // Unlike parseCfgData, a bad color here is only logged, and the field keeps its prior
            // value.
            if (isValid(colorStr)) {
                try {
                    config.color = Color.parseColor(colorStr);
                } catch (Exception ex) {
                    LogUtil.e("color value is not correct: " + colorStr);
                }
            }
            config.font = optString(json, "font");
            config.style = optString(json, "style");
            config.text = optString(json, "text");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Reads the value as a string first, so both 12 and "12" give 12, while "12.5" or "abc" fail
     * parseInt and return defVal.
     */
    private int optInt(JSONObject json, String key, int defVal) {
        String s = optString(json, key);
        if (isValid(s)) {
            try {
                return Integer.parseInt(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defVal;
    }

    private float optFloat(JSONObject json, String key, float defVal) {
        String s = optString(json, key);
        if (isValid(s)) {
            try {
                return Float.parseFloat(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defVal;
    }

    private String optString(JSONObject json, String key) {
        return optStringOrDefault(json, key, "");
    }

    /**
     * A missing key, or a value that getString cannot return, yields defVal.
     */
    private String optStringOrDefault(JSONObject json, String key, String defVal) {
        String val = defVal;

        if (json.has(key)) {
            try {
                val = json.getString(key);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return val;
    }

    private void downloadImages(Context context, ActionData data, SsjjFNParams params, SsjjFNListener listener) {
        // Keyed by URL, so a link shared by several items, or by a default and a param, is fetched
        // only once. Example: two items whose defval is the same http link, plus one font link,
        // give two downloads.
        Map<String, String> downloadList = new HashMap<>();

        if (data.list != null) {
            for (CfgItem wItem : data.list) {
                if (isUrl(wItem.defval)) {
                    downloadList.put(wItem.defval, wItem.defval);
                }

                if (wItem.data != null && isUrl(wItem.data.font)) {
                    downloadList.put(wItem.data.font, wItem.data.font);
                }

                // The caller's value for an item's key can replace the template default, so a URL
                // found there is fetched too.
                if (params != null) {
                    String key = wItem.key;
                    String val = params.get(key);
                    if (isUrl(val)) {
                        downloadList.put(val, val);
                    }
                }
            }
        }

        Set<String> keys = downloadList.keySet();
        // Having nothing to fetch counts as success, and the listener is called directly on the
        // current thread.
        if (keys == null || keys.size() == 0) {
            listener.onCallback(0, "没url下载", null);
            return;
        }

        // Sized to the number of distinct URLs. Each download gets its own LatchReleaseListener on
        // the same latch, and LatchWaitTask holds the final listener.
        CountDownLatch latch = new CountDownLatch(keys.size());
        for (String url : keys) {
            downloadImage(context, url, new LatchReleaseListener(this, latch));
        }

        execAsyncTask(new LatchWaitTask(this, latch, listener), new String[0]);
    }


    /**
     * A file already at the ShareManager path is reported as done at once. Otherwise the download
     * goes to a .tmp file beside it, and RenameDownloadTask receives both paths. A non-http value
     * reports code 1.
     */
    private void downloadImage(Context context, String url, SsjjFNListener listener) {
        if (isUrl(url)) {
            String filePath = getFilePath(context, url);
            File f = new File(filePath);
            if (f.exists()) {
                LogUtil.i("下载取消。已下载: " + url);
                listener.onCallback(0, "", null);
            } else {
                String warpedFilePath = filePath + ".tmp";

                execAsyncTask(new RenameDownloadTask(this, context, url, warpedFilePath, warpedFilePath, filePath, listener), new String[0]);
            }
        } else {
            listener.onCallback(1, "url无效 " + url, null);
        }
    }


    private void requestSharePrice(final Context context, String uid, String roleId, String roleName, String roleLevel, String roleServerId, String roleServerName, String callback_info,
                                   final String type, final String url, final SsjjFNListener listener) {
        // A null context fails the request before any field validation runs.
        if (context == null) {
            if (listener != null) {
                listener.onCallback(1, "请先初始化蜂鸟sdk", null);
            }

            return;
        }

        String errStr = "";
        // uid and roleId use isMeaningful, which also rejects 0; the other fields only need
        // isValid. Each failure appends a line: for example, uid 0 and an empty roleName give
        // "\nuid: 0\nroleName: ".
        if (!isMeaningful(uid)) {
            errStr += "\nuid: " + uid;
        }

        if (!isMeaningful(roleId)) {
            errStr += "\nroleId: " + roleId;
        }

        if (!isValid(roleName)) {
            errStr += "\nroleName: " + roleName;
        }

        if (!isValid(roleLevel)) {
            errStr += "\nroleLevel: " + roleLevel;
        }

        if (!isValid(roleServerId)) {
            errStr += "\nserverId: " + roleServerId;
        }

        if (!isValid(roleServerName)) {
            errStr += "\nserverName: " + roleServerName;
        }

        if (!isValid(type)) {
            errStr += "\ntype: " + type;
        }

        if (errStr != null && errStr.trim().length() > 0) {
            if (listener != null) {
                listener.onCallback(1, "输入有误，请重新设值：" + errStr, null);
            }
            return;
        }

        SsjjFNParameters params = new SsjjFNParameters();
        try {
            params.add("fnpid", FNInfo.getFNPid());
            params.add("fnpidraw", FNInfo.getRawFNPid());
            params.add("client_id", FNInfo.getFNGid());
            params.add("uid", uid);
            params.add("roleId", roleId);
            params.add("roleName", roleName);
            params.add("roleLevel", roleLevel);
            params.add("serverName", roleServerName);
            params.add("serverId", roleServerId);

            // The digest input is a fixed concatenation of roleId, roleName, uid, pid, serverName
            // and gid. Changing the order or the fields changes the sign value sent.
            String signSrc = roleId + roleName + uid + FNInfo.getFNPid() + roleServerName + FNInfo.getFNGid();
            String signMd5 = SsjjFNUtility.md5(signSrc);
            params.add("sign", signMd5);


            params.add("did", SsjjFNLogManager.getInstance().getmDid());
            params.add("od", ChannelEnv.oaid);
            params.add("device_id", SsjjFNLogManager.getInstance().getmDid());
            params.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
            params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            params.add("device", Build.MODEL == null ? "" : Build.MODEL);

            params.add("mno", SsjjFNLogManager.getInstance().getMno());
            params.add("nm", SsjjFNLogManager.getInstance().getNm());
            params.add("channel", FNInfo.getFNChannel());
            params.add("channelSy", FNInfo.getSYChannel());
            SsjjFNLogManager.getInstance().fillParam(params);

            params.add("pkgName", context != null ? context.getPackageName() : "");
            params.add("os", "android");
            params.add("deviceType", "android");

            params.add("callback_info", callback_info != null ? callback_info : "");

            // The config request sends no type; init and stop requests send theirs.
            if (!type.equalsIgnoreCase("default")) {
                params.add("type", type);
            }
        } catch (Exception ex) {
            LogUtil.e("throw exception");
            if (listener != null) {
                listener.onCallback(1, "throw exception", new SsjjFNParams());
            }
        }

        // The task uses type to decide which handler receives the response body.
        execAsyncTask(new OpenUrlTask(this, context, url, params, type, listener), new String[0]);
    }

    /**
     * Server code 1 means success. The cached actions are replaced, entries that fail to parse are
     * skipped, and the price object becomes url, iconurl, title, desc and qrcode in the callback
     * params. Any other code, an exception or an empty body records a -103 share statistic and
     * reports code 1.
     */
    void handleConfigResponse(Context context, String res, SsjjFNListener listener) {
        SharePriceConfig cfg = null;
        int code = 0;
        boolean success = false;
        String msg = "";

        SsjjFNParams outParams = new SsjjFNParams();

        if (res != null && res.trim().length() != 0) {
            try {
                JSONObject json = new JSONObject(res);
                code = json.getInt("code");
                msg = json.has("msg") ? json.getString("msg") : "获取失败";

                if (code == 1) {
                    JSONArray ja = json.getJSONArray("data");

                    // Cleared only after a success code, so a failed reply keeps the previously
                    // loaded actions.
                    actionDataList.clear();

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject data = ja.getJSONObject(i);
                        ActionData item = parseActionData(data);
                        if (item == null) {
                            continue;
                        }
                        actionDataList.add(item);

                        String actionStr = "action = " + item.action + ", key = ";
                        if (item.list != null) {
                            for (CfgItem wItem : item.list) {
                                actionStr += wItem.key + "/";
                            }
                        }

                        LogUtil.i("" + actionStr);
                    }

                    if (json.has("price")) {
                        JSONObject item = json.getJSONObject("price");
                        cfg = parseSharePriceConfig(item);
                    }

                    success = true;
                } else {
                    // Example: code 2 with msg busy becomes "(2) busy".
                    msg = "(" + code + ") " + msg;
                }
            } catch (Exception ex) {
                // A parsing failure reports the exception text followed by the raw body.
                msg = ex.getMessage() + ":\n" + res;

                LogUtil.e("get share img cfg err: " + msg);
            }

            if (!success) {
                FNShareItem item = FNShareFactory.createText("");
                item.shareType = "";
                if (loginData != null) {
                    item.uid = loginData.uid;
                    item.roleId = loginData.roleId;
                    item.roleName = loginData.roleName;
                    item.serverId = loginData.serverId;
                }
                ShareStat.getInstance().shareStat(context, item, -103, "" + msg);

                if (listener != null) {
                    listener.onCallback(1, "" + msg, outParams);
                }
            } else {
                if (listener == null) {
                    return;
                }

                // A successful reply without a price object still reports code 1, with the server
                // message.
                if (cfg != null) {
                    outParams.add("url", cfg.url);
                    outParams.add("iconurl", cfg.iconurl);
                    outParams.add("title", cfg.title);
                    outParams.add("desc", cfg.desc);
                    outParams.add("qrcode", cfg.qrcode);

                    if (listener == null) {
                        return;
                    }

                    listener.onCallback(0, "" + msg, outParams);
                } else {
                    if (listener == null) {
                        return;
                    }

                    listener.onCallback(1, "" + msg, outParams);
                }
            }
        } else {
            FNShareItem item = FNShareFactory.createText("");
            item.shareType = "";
            if (loginData != null) {
                item.uid = loginData.uid;
                item.roleId = loginData.roleId;
                item.roleName = loginData.roleName;
                item.serverId = loginData.serverId;
            }
            ShareStat.getInstance().shareStat(context, item, -103, "返回值为空");

            if (listener != null) {
                listener.onCallback(1, "返回值为空", outParams);
            }
        }
    }

    /**
     * Server code 1 maps to callback code 0 with empty params. Other codes replace the message
     * with a fixed failure text for init or stop and keep the server message for any other type.
     * An empty body records a -101 statistic; a malformed one only reports its raw text.
     */
    void handleInitOrStopResponse(Context context, String res, String type, SsjjFNListener listener) {
        int code = 0;
        String msg = "";

        SsjjFNParams outParams = new SsjjFNParams();

        if (res != null && res.trim().length() != 0) {
            try {
                JSONObject json = new JSONObject(res);
                code = json.getInt("code");

                if (json.has("msg")) {
                    msg = json.getString("msg");
                }

                if (code == 1) {
                    if (listener != null) {
                        listener.onCallback(0, msg, outParams);
                    }
                } else {
                    if (type.equalsIgnoreCase("init")) {
                        msg = "初始化减价分享失败";
                    } else if (type.equalsIgnoreCase("stop")) {
                        msg = "停止减价分享失败";
                    }

                    if (listener != null) {
                        listener.onCallback(1, msg, outParams);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (listener != null) {
                    listener.onCallback(1, "get Json error " + res, new SsjjFNParams());
                }
            }
        } else {
            FNShareItem item = FNShareFactory.createText("");
            item.shareType = "";
            if (loginData != null) {
                item.uid = loginData.uid;
                item.roleId = loginData.roleId;
                item.roleName = loginData.roleName;
                item.serverId = loginData.serverId;
            }
            ShareStat.getInstance().shareStat(context, item, -101, "返回值为空");

            if (listener != null) {
                listener.onCallback(1, "返回值为空", outParams);
            }
        }
    }

    /**
     * Missing fields become empty strings, not null.
     */
    private SharePriceConfig parseSharePriceConfig(JSONObject json) {
        SharePriceConfig config = new SharePriceConfig();
        try {
            config.url = optString(json, "url");
            config.iconurl = optString(json, "iconurl");
            config.title = optString(json, "title");
            config.desc = optString(json, "desc");
            config.qrcode = optString(json, "qrcode");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    private float optFloatOrZero(JSONObject json, String key) {
        return optFloat(json, key, 0);
    }

    private int optIntOrZero(JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    /**
     * Above API 10, the task runs on the pool that StatManager.orAsyncPool returns for this
     * manager's executor. If that submission throws anything, the task falls back to AsyncTask's
     * default execute.
     */
    public <T1, T2, T3> void execAsyncTask(AsyncTask<T1, T2, T3> task, T1... params) {
        if (Build.VERSION.SDK_INT > 10) {
            try {
                task.executeOnExecutor(StatManager.orAsyncPool(executor), params);
            } catch (Throwable t) {
                task.execute(params);
            }
        } else {
            task.execute(params);
        }
    }

    /**
     * Stricter than isValid because it also rejects the literal 0; requestSharePrice applies it to
     * uid and roleId.
     */
    private boolean isMeaningful(String s) {
        if (s != null && s.trim().length() > 0 && !"0".equalsIgnoreCase(s) && !"null".equalsIgnoreCase(s)) {
            return true;
        }

        return false;
    }

    /**
     * The type comes from the caller's params, for example init or stop, and the result goes
     * directly to the listener through handleInitOrStopResponse. A missing type fails validation
     * in requestSharePrice. Unlike getSharePriceConfig, this method leaves loginData unchanged.
     */
    public void initOrStopSharePrice(Context context, SsjjFNParams params, SsjjFNListener listener) {
        String type = params.get("type");
        String url = SsjjFNLang.URL_INIT_SHARE_PRICE;
        String uid = params.get("uid");
        String roleId = params.get("roleId");
        String roleName = params.get("roleName");
        String roleLevel = params.get("roleLevel");
        String roleServerId = params.get("serverId");
        String roleServerName = params.get("serverName");
        String callback_info = params.get("callbackInfo");

        requestSharePrice(context, uid, roleId, roleName, roleLevel, roleServerId, roleServerName, callback_info, type, url, listener);
    }
}
