/*
 * Keeps the single process-wide list of share action configs and the thread pool that runs every
 * share network, download and merge task. loadShareConfig validates the role fields and starts a
 * ShareConfigTask. createShareImage, mergeTextToImage and the two list getters read actionDataList
 * and configLoaded, so they only succeed after configs are in the list. Image creation and text
 * merging both pick one action, download every distinct remote URL it references, and wait on a
 * CountDownLatch before their listener is told. postLink takes a browsable VIEW link from an
 * Intent, notifies an optional check listener and reports the link.
 */
package com.lanvelor.fnsdk.core.share.process;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.EnvConfig;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.share.page.SharePageConfig;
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

public class ShareManager {

    /**
     * Fixed pool of five threads used by execAsyncTask; init replaces it with a fresh pool.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Shared, package-visible list of parsed actions. Lookups scan it in order, so with duplicate
     * action names the first entry wins.
     */
    final List<ActionData> actionDataList = new ArrayList<ActionData>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ShareManager instance = new ShareManager();

    // 是否已加载分享配置
    boolean configLoaded = false;

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Drops cached actions and marks config as not loaded, so loadShareConfig has to run again
        // after each init.
        actionDataList.clear();
        configLoaded = false;
        // 重新创建线程池
        if (!executor.isShutdown()) {
            // shutdown lets tasks already queued on the old pool finish but accepts no new ones;
            // later tasks go to the new pool.
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * 加载分享配置
     */
    public void loadShareConfig(Context context, SsjjFNParams params, SsjjFNListener listener) {
        // params must be non-null: get is called on it without a check. Missing keys pass through
        // and are rejected by requestShareConfig's validation.
        String uid = params.get("uid");
        String roleId = params.get("roleId");
        String roleName = params.get("roleName");
        String roleLevel = params.get("roleLevel");
        String serverId = params.get("serverId");
        String serverName = params.get("serverName");
        String callbackInfo = params.get("callbackInfo");
        requestShareConfig(context, uid, roleId, roleName, roleLevel, serverId, serverName, callbackInfo, listener);
    }

    /**
     * 创建分享图
     */
    public void createShareImage(Context context, SsjjFNParams params, SsjjFNListener listener) {
        // 入参检查
        if (params == null) {
            LogUtil.e("param 不能为null");
            if (listener != null) {
                listener.onCallback(1, "param 不能为null", null);
            }
            return;
        }
        String action = params.get("action");
        // isNotEmpty also rejects blank text and the literal "null", so action "  " or "NULL" is
        // refused here.
        if (!isNotEmpty(action)) {
            LogUtil.e("action 字段不能为空");
            if (listener != null) {
                listener.onCallback(1, "action 字段不能为空", null);
            }
            return;
        }
        // 数据检查
        if (actionDataList == null || actionDataList.size() == 0) {
            String msg = configLoaded ? "分享配置项为空" : "分享配置未加载，请先调用 loadShareConfig 接口";
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }
            return;
        }
        // 使用指定action数据
        ActionData atData = null;
        // Matching ignores case: a request for "Invite" uses a config whose action is "invite".
        for (ActionData data : actionDataList) {
            if (action.equalsIgnoreCase(data.action)) {
                atData = data;
                break;
            }
        }
        if (atData == null) {
            String msg = "无此action配置项: " + action;
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }
            return;
        }

        // 先下载所有网络图片，再创建分享图
        downloadImages(context, atData, params, new ImageDownloadListener(this, context, params, atData, listener));
    }

    /**
     * 获取点击的连接地址
     */
    public String getClickLink(Intent data) {
        // Returns an empty string, never null, for every case that is not a browsable VIEW intent
        // with data.
        if (data == null) {
            return "";
        }
        String action = data.getAction();
        if (!Intent.ACTION_VIEW.equals(action)) {
            return "";
        }

        Set<String> categorys = data.getCategories();
        // Only intents carrying CATEGORY_BROWSABLE count, so a plain VIEW intent from inside the
        // app yields "".
        if (categorys == null || !categorys.contains(Intent.CATEGORY_BROWSABLE)) {
            return "";
        }

        Uri uri = data.getData();
        if (uri != null) {
            return uri.toString();
        }
        return "";
    }

    /**
     * 上报分享链接
     */
    public void postLink(Context context, Intent data, LoginData user) {
        // Nothing is reported without a logged-in user id; the method just returns.
        if (data == null || context == null || user == null || user.uid == null) {
            return;
        }
        String url = getInstance().getClickLink(data);
        // The link must contain "://", so a bare path or an empty string is ignored.
        if (url == null || url.trim().length() <= 0 || !url.contains("://")) {
            return;
        }
        LogUtil.i("open from url: " + url);
        String callbackInfo = EnvConfig.getConfig("app_link_callback_info", "");
        // 回调前置监听器
        SsjjFNListener fnCheckListener = null;
        Object tempObj = EnvConfig.getConfigObj("app_link_on_check_listener");
        // The check listener is called synchronously, before any report is sent, with the link,
        // callback info and the user's role fields.
        if (tempObj != null && tempObj instanceof SsjjFNListener) {
            fnCheckListener = (SsjjFNListener) tempObj;
            SsjjFNParams tempParams = new SsjjFNParams();
            tempParams.add("fromUrl", url);
            tempParams.add("callbackInfo", callbackInfo);
            tempParams.add("uid", user.uid);
            tempParams.add("roleId", user.roleId);
            tempParams.add("roleName", user.roleName);
            tempParams.add("serverId", user.serverId);
            tempParams.add("serverName", user.serverName);
            fnCheckListener.onCallback(0, "succ", tempParams);
        }
        // 上报结果监听器
        SsjjFNListener fnPostListener = null;
        tempObj = EnvConfig.getConfigObj("app_link_on_post_listener");
        if (tempObj != null && tempObj instanceof SsjjFNListener) {
            fnPostListener = (SsjjFNListener) tempObj;
        }
        // Links containing "fnnp=1" still reach the check listener but are never reported.
        // fnPostListener may be null here.
        if (!url.contains("fnnp=1")) {
            requestShareLink(context, user.uid, user.roleId, user.roleName, user.roleLevel, user.serverId, user.serverName, callbackInfo, url, fnPostListener);
        }
    }

    /**
     * 获取分享action列表
     */
    public void getShareImageActionList(Context context, SsjjFNParams params, SsjjFNListener listener) {

        SsjjFNParams bgParam = new SsjjFNParams();
        List<String> actionList = new ArrayList<String>();
        // Without loaded config the list is empty and the listener gets code 1. "Not loaded" and
        // "loaded with no actions" give the same result here.
        if (actionDataList.size() > 0) {
            for (ActionData data : actionDataList) {
                actionList.add(data.action);
            }
        }
        bgParam.addObj("actionList", actionList);
        if (listener != null) {
            int code = actionList.size() == 0 ? 1 : 0;
            String msg = code == 0 ? "" : "无action列表，或未获取配置";
            listener.onCallback(code, msg, bgParam);
        }
    }

    /**
     * 获取指定action下的key列表
     */
    public void getShareImageActionKeyList(Context context, SsjjFNParams params, SsjjFNListener listener) {
        String action = null;
        if (params != null) {
            action = params.get("action");
        }

        SsjjFNParams bgParam = new SsjjFNParams();
        String erroMsg = null;
        boolean find = false;
        List<String> keyList = new ArrayList<String>();
        // do/while(false) lets each check break out to the shared callback code below.
        do {
            // 入参检查
            if (action == null || action.trim().length() <= 0) {
                erroMsg = "传入action参数有误";
                break;
            }

            for (ActionData data : actionDataList) {
                // Unlike createShareImage, this lookup is case-sensitive: "Invite" does not match
                // "invite".
                if (!action.equals(data.action)) {
                    continue;
                }
                find = true;
                if (data.list != null) {
                    for (CfgItem item : data.list) {
                        // Each entry is "key|type|defval", e.g. key "name", type "text", defval
                        // "Hero" gives "name|text|Hero".
                        keyList.add(item.key + "|" + item.type + "|" + item.defval);
                    }
                }
                break;
            }
            if (!find) {
                erroMsg = "无此action：" + action;
            }

        } while (false);
        // keyList is attached even on error, so callers always get a list, possibly empty.
        bgParam.addObj("keyList", keyList);

        if (listener != null) {
            if (erroMsg != null) {
                listener.onCallback(1, "" + erroMsg, bgParam);
            } else {
                listener.onCallback(0, "", bgParam);
            }
        }
    }

    /**
     * 合并文字到图片
     */
    public void mergeTextToImage(Context context, SsjjFNParams params, SsjjFNListener listener) {
        // 入参检查
        if (params == null) {
            LogUtil.e("param 不能为null");
            if (listener != null) {
                listener.onCallback(1, "param 不能为null", null);
            }
            return;
        }
        String action = params.get("action");
        if (!isNotEmpty(action)) {
            LogUtil.e("action 字段不能为空");
            if (listener != null) {
                listener.onCallback(1, "action 字段不能为空", null);
            }
            return;
        }
        // 数据检查
        if (actionDataList == null || actionDataList.size() == 0) {
            String msg = configLoaded ? "分享配置项为空" : "分享配置未加载，请先调用 loadShareConfig 接口";
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }
            return;
        }
        // 使用指定action数据
        ActionData atData = null;
        for (ActionData data : actionDataList) {
            if (action.equalsIgnoreCase(data.action)) {
                atData = data;
                break;
            }
        }
        if (atData == null) {
            String msg = "无此action配置项: " + action;
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }
            return;
        }
        // 无配置文本，直接结束
        final List<SharePageConfig> pageList = atData.pageConfigs;
        // An action parsed without a "copywriters" array has an empty pageConfigs list, so it is
        // rejected here.
        if (pageList == null || pageList.size() == 0) {
            String msg = "后台没配置文本, 请联系蜂鸟技术配置";
            LogUtil.e(msg);
            if (listener != null) {
                listener.onCallback(1, msg, null);
            }
            return;
        }

        // 先下载所有网络图片，再合并文字
        downloadImages(context, atData, params, new TextMergeListener(this, context, params, listener, pageList));
    }

    // 请求分享配置
    private void requestShareConfig(final Context context, final String uid, final String roleId, final String roleName,
                                    final String roleLevel, final String serverId, final String serverName, final String callbackInfo,
                                    final SsjjFNListener listener) {

        // Cleared before validation, so a failed or rejected request also leaves the manager
        // marked as not loaded.
        configLoaded = false;

        if (context == null) {
            if (listener != null) {
                listener.onCallback(1, "请先初始化蜂鸟sdk", null);
            }
            return;
        }
        String erroMsg = "";
        // Each do/while(false) block adds one line per bad field, so all problems are reported at
        // once. Example: uid "0" and an empty serverName give "\nuid: 0\nserverName: ".
        do {
            // isValidId, unlike isNotEmpty, also rejects "0", so uid and roleId of "0" fail while
            // roleLevel "0" passes.
            if (isValidId(uid)) {
                break;
            }
            erroMsg += "\nuid: " + uid;
        } while (false);
        do {
            if (isValidId(roleId)) {
                break;
            }
            erroMsg += "\nroleId: " + roleId;
        } while (false);
        do {
            if (isNotEmpty(roleName)) {
                break;
            }
            erroMsg += "\nroleName: " + roleName;
        } while (false);
        do {
            if (isNotEmpty(roleLevel)) {
                break;
            }
            erroMsg += "\nroleLevel: " + roleLevel;
        } while (false);
        do {
            if (isNotEmpty(serverId)) {
                break;
            }
            erroMsg += "\nserverId: " + serverId;
        } while (false);
        do {
            if (isNotEmpty(serverName)) {
                break;
            }
            erroMsg += "\nserverName: " + serverName;
        } while (false);
        if (erroMsg != null && erroMsg.trim().length() > 0) {
            if (listener != null) {
                listener.onCallback(1, "输入有误，请重新设值：" + erroMsg, null);
            }
            return;
        }

        String url = SsjjFNLang.URL_GET_SHARE_CFG;

        // 请求参数
        SsjjFNParameters params = new SsjjFNParameters();
        try {
            do {
                params.add("fnpid", FNInfo.getFNPid());
                params.add("fnpidraw", FNInfo.getRawFNPid());
                params.add("client_id", FNInfo.getFNGid());
                params.add("uid", uid);
                params.add("roleId", roleId);
                params.add("roleName", roleName);
                params.add("roleLevel", roleLevel);
                params.add("serverName", serverName);
                params.add("serverId", serverId);
                // Signature is the MD5 of roleId, roleName, uid, product id, serverName and game
                // id, joined with no separators in that order. The server side must use the same
                // order.
                params.add("sign", SsjjFNUtility.md5(roleId + roleName + uid + FNInfo.getFNPid() + serverName + FNInfo.getFNGid()));
                params.add("did", SsjjFNLogManager.getInstance().getmDid());
                params.add("device_id", SsjjFNLogManager.getInstance().getmDid());
                params.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion()); // 游戏版本号
                params.add("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
                params.add("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
                params.add("mno", SsjjFNLogManager.getInstance().getMno());
                params.add("nm", SsjjFNLogManager.getInstance().getNm());
                params.add("channel", FNInfo.getFNChannel());
                params.add("channelSy", FNInfo.getSYChannel());

                // fillParam runs before pkgName, os, deviceType and callback_info are added.
                SsjjFNLogManager.getInstance().fillParam(params);

                params.add("pkgName", (context == null ? "" : context.getPackageName()));
                params.add("os", "android");
                params.add("deviceType", "android"); // 设备类型
                params.add("callback_info", callbackInfo != null ? callbackInfo : "");

            } while (false);
        } catch (Exception e) {
        }

        execAsyncTask(new ShareConfigTask(this, context, url, params, uid, roleId, roleName, serverId, listener));
    }

    // 上报分享连接
    private void requestShareLink(final Context context, final String uid, final String roleId, final String roleName,
                                  final String roleLevel, final String serverId, final String serverName, final String callbackInfo, String url,
                                  final SsjjFNListener listener) {
        if (context == null) {

            if (listener != null) {
                listener.onCallback(1, "请先初始化蜂鸟sdk", new SsjjFNParams());
            }
            return;
        }
        String link = SsjjFNLang.URL_POST_LINK;

        // 请求参数
        SsjjFNParameters params = new SsjjFNParameters();
        try {
            do {
                params.add("fnpid", FNInfo.getFNPid());
                params.add("fnpidraw", FNInfo.getRawFNPid());
                params.add("client_id", FNInfo.getFNGid());
                params.add("uid", uid);
                params.add("roleId", roleId);
                params.add("roleName", roleName);
                params.add("roleLevel", roleLevel);
                params.add("serverName", serverName);
                params.add("serverId", serverId);
                // Same signature as the config request plus the raw URL at the end. The url
                // parameter itself is sent encoded.
                params.add("sign", SsjjFNUtility.md5(roleId + roleName + uid + FNInfo.getFNPid() + serverName + FNInfo.getFNGid() + url));
                params.add("device_id", SsjjFNLogManager.getInstance().getmDid());
                params.add("callback_info", (callbackInfo != null ? callbackInfo : ""));

                params.add("url", SsjjFNUtility.encodeUrlWord(url + ""));
                params.add("channel", FNInfo.getFNChannel());
                params.add("channelSy", FNInfo.getSYChannel());
                params.add("os", "android"); // 设备类型
                params.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion()); // 游戏版本号
                params.add("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
                params.add("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
                params.add("did", SsjjFNLogManager.getInstance().getmDid());
                params.add("mno", SsjjFNLogManager.getInstance().getMno());
                params.add("nm", SsjjFNLogManager.getInstance().getNm());

                SsjjFNLogManager.getInstance().fillParam(params);

                params.add("pkgName", (context != null ? context.getPackageName() : ""));
                params.add("deviceType", "android"); // 设备类型
            } while (false);
        } catch (Exception e) {
        }

        execAsyncTask(new ShareRequestTask(this, context, link, params, listener, url, callbackInfo, uid, roleId, roleName, serverId, serverName));
    }

    // 下载所有网络图片
    private void downloadImages(final Context context, final ActionData actionData, final SsjjFNParams params, final SsjjFNListener listener) {
        // 获取所有需要下载的url
        Map<String, String> urlMap = new HashMap<String, String>();
        if (actionData.list != null) {
            for (CfgItem item : actionData.list) {
                if (isUrl(item.defval)) {
                    urlMap.put(item.defval, item.defval);
                }
                if (item.data != null && isUrl(item.data.font)) {
                    urlMap.put(item.data.font, item.data.font);
                }
                // Caller parameters named after an item key can override the config with their own
                // remote image URL, and those URLs are downloaded too.
                if (params != null) {
                    String parVal = params.get(item.key);
                    if (isUrl(parVal)) {
                        urlMap.put(parVal, parVal);
                    }
                }
            }
        }

        Set<String> urlSet = urlMap.keySet();
        if (urlSet == null || urlSet.size() == 0) {
            // With nothing to download the listener is called at once on the calling thread.
            // listener must be non-null, as it is never checked.
            listener.onCallback(0, "没url下载", null);
            return;
        }

        // The count equals the number of distinct URLs. Each download's LatchCountdownListener
        // counts it down, and LatchWaitTask waits on it before calling the listener.
        CountDownLatch latch = new CountDownLatch(urlSet.size());
        for (String url : urlSet) {
            downloadImage(context, url, new LatchCountdownListener(this, latch));
        }

        execAsyncTask(new LatchWaitTask(this, latch, listener));
    }

    // 下载指定图片
    private void downloadImage(final Context context, String url, final SsjjFNListener listener) {
        if (isUrl(url)) {
            downloadFile(context, url, listener);
            return;
        }
        String erroMsg = "url无效 " + url;
        // Non-URLs still call the listener, so a latch slot is never left open by a bad address.
        listener.onCallback(1, erroMsg, null);
    }

    // 下载文件到本地
    private void downloadFile(Context context, String url, final SsjjFNListener listener) {
        String filePath = getFilePath(context, url);
        // A file at the cache path counts as already downloaded, so the latch is counted down
        // without a network call.
        if (new File(filePath).exists()) {
            LogUtil.i("下载取消。已下载: " + url);
            listener.onCallback(0, "", null);
            return;
        }
        // 临时文件路径
        String tmpFilePath = filePath + ".tmp";
        execAsyncTask(new ShareImageDownloadTask(this, context, url, tmpFilePath, tmpFilePath, filePath, listener));
    }

    /**
     * 根据url取关联的文件名，后缀加.0
     */
    public static String getFilePath(Context context, String url) {
        // Same URL always maps to the same name, "f" + md5(url) + ".0", so cached files are reused
        // across calls and sessions.
        String fileName = "f" + SsjjFNUtility.md5(url) + ".0";
        // The cache directory is created on demand under the app's external files directory.
        String dir = context.getExternalFilesDir("") + "/fnshare_cache";
        File files = new File(dir);
        if (!files.exists()) {
            files.mkdirs();
        }
        return dir + "/" + fileName;
    }

    private int optInt(JSONObject obj, String key) {
        return optInt(obj, key, 0);
    }

    /**
     * Parses the string value. On a missing key, an empty value or text like "12.5" it returns
     * defVal (0 for the short form); "12" returns 12.
     */
    private int optInt(JSONObject obj, String key, int defVal) {
        String tmp = optString(obj, key);
        if (isNotEmpty(tmp)) {
            try {
                return Integer.parseInt(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defVal;
    }

    private float optFloat(JSONObject obj, String key) {
        return optFloat(obj, key, 0);
    }

    /**
     * Same pattern as optInt: "1.5" returns 1.5f, a missing key or unparsable text returns defVal.
     */
    private float optFloat(JSONObject obj, String key, float defVal) {
        String tmp = optString(obj, key);
        if (isNotEmpty(tmp)) {
            try {
                return Float.parseFloat(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defVal;
    }

    private String optString(JSONObject obj, String key) {
        return optString(obj, key, "");
    }

    private String optString(JSONObject obj, String key, String defVal) {
        String tmp = defVal;
        // Missing keys give defVal; a getString failure is logged and also leaves defVal.
        if (obj.has(key)) {
            try {
                tmp = obj.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    private boolean isNotEmpty(String str) {
        // Treats the literal text "null" in any case as empty, since server values may arrive as
        // that string.
        return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str);
    }

    private boolean isValidId(String id) {
        return id != null && id.trim().length() > 0 && !"0".equalsIgnoreCase(id) && !"null".equalsIgnoreCase(id);
    }

    public static boolean isUrl(String url) {
        return url != null && url.toLowerCase().startsWith("http");
    }

    /**
     * 解析配置项
     */
    private CfgData parseCfgData(JSONObject obj) {
        CfgData data = new CfgData();
        try {
            data.x = optInt(obj, "x");
            data.y = optInt(obj, "y");
            data.w = optInt(obj, "w");
            data.h = optInt(obj, "h");
            data.size = optInt(obj, "size");
            data.align = optString(obj, "align");
            data.font = optString(obj, "font");
            data.style = optString(obj, "style");
            data.rotation = optFloat(obj, "rotation");
            // The JSON key is lowercase "fixtype", unlike the field name.
            data.fixType = optString(obj, "fixtype");

            String s = optString(obj, "color");
            // With no color key the color stays at CfgData's default; an unparsable value such as
            // "red1" logs and becomes black.
            if (isNotEmpty(s)) {
                try {
                    data.color = Color.parseColor(s);
                } catch (Exception e) {
                    LogUtil.e("color value is not correct: " + s);
                    data.color = Color.BLACK;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private SharePageConfig parsePageConfig(JSONObject obj) {
        SharePageConfig conf = new SharePageConfig();
        try {
            conf.size = optInt(obj, "size");
            String s = optString(obj, "color");
            if (isNotEmpty(s)) {
                // A bad color is logged and falls back to black, so font, style and text are still
                // read.
                try {
                    conf.color = Color.parseColor(s);
                } catch (Exception e) {
                    LogUtil.e("color value is not correct: " + s);
                    conf.color = Color.BLACK;
                }
            }
            conf.font = optString(obj, "font");
            conf.style = optString(obj, "style");
            conf.text = optString(obj, "text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conf;
    }

    /**
     * Strict parser: a missing action, bgw, bgh or list, or any item lacking key, type, defval,
     * forceshow or cfg, throws and yields null for the whole action. Callers must handle null.
     */
    ActionData parseActionData(JSONObject obj) {
        ActionData data = new ActionData();
        try {
            data.action = obj.getString("action");
            data.bgw = obj.getInt("bgw");
            data.bgh = obj.getInt("bgh");
            data.list = new ArrayList<CfgItem>();

            JSONArray arr = obj.getJSONArray("list");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject replaceItem = arr.getJSONObject(i);
                CfgItem item = new CfgItem();
                item.key = replaceItem.getString("key");
                item.type = replaceItem.getString("type");
                item.defval = replaceItem.getString("defval");
                // forceshow is true only for "1"; "true" or "0" give false.
                item.forceShow = "1".equalsIgnoreCase(replaceItem.getString("forceshow"));

                JSONObject cfgObj = replaceItem.getJSONObject("cfg");
                item.data = parseCfgData(cfgObj);
                data.list.add(item);
            }
            data.pageConfigs = new ArrayList<SharePageConfig>();
            // copywriters is optional; when absent pageConfigs stays an empty list, not null.
            if (obj.has("copywriters")) { // 防止后台没有这个配置项
                JSONArray srs = obj.getJSONArray("copywriters");
                for (int i = 0; i < srs.length(); i++) {
                    SharePageConfig sr = parsePageConfig(srs.getJSONObject(i));
                    data.pageConfigs.add(sr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    public <Params, Progress, Result> void execAsyncTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        // 线程池处理异步任务
        if (Build.VERSION.SDK_INT > 10) {
            try {
                task.executeOnExecutor(StatManager.orAsyncPool(executor), params);
                return;
            } catch (Throwable e) {
            }
        }
        task.execute(params);
    }

}
