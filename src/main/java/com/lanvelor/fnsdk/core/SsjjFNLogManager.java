/*
 * Keeps one process-wide record of app, device, channel, account and role state, and turns it into
 * signed requests for logging, order, share, image, config and server-time endpoints. The usual
 * order is initGameInfo (ids, context, prefs), then init (executors, rid, tlog resources), then
 * initChannelInfo (APK extra data, then channel resolution), then logAppOpen(ctx), which starts
 * the server-time sync and the open logs. Each log or request method reads the shared fields (did,
 * channels, screen, network, role and server ids), builds a parameter set or JSON payload, and
 * passes it to a task. Those tasks run on the scheduler, on the default or tlog executor, or on a
 * Timer. Static timers for the server-time tick and the heartbeat live until release, which also
 * clears the init flags so setup can run again.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.fnsdk.core.cg.CGManager;
import com.lanvelor.fnsdk.core.entity.FNOauthData;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.NetData;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.fnd.FNDManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListenerImpl;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.ChannelGetter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.oaidProvider.FNDidCacheManager;
import com.lanvelor.fnsdk.core.realName.FNRealNameManager;
import com.lanvelor.fnsdk.core.stat.FNStat;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.FNSensorManager;
import com.lanvelor.fnsdk.core.util.PhoneUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Final singleton; the private constructor and the eager static instance mean every caller shares
 * the same fields, so state set by one lifecycle call, such as serverId from logSelectServer,
 * shows up in every later payload.
 */
public final class SsjjFNLogManager {
    /**
     * getShareUrl compares these type strings case-insensitively to choose the invite or puzzle
     * endpoint; any other type, including null, falls through to the plain share endpoint.
     */
    public static final String GET_URL_TYPE_INVITE = "invite";
    public static final String GET_URL_TYPE_PUZZLE = "puzzle";
    public static final String GET_URL_TYPE_SHARE = "share";
    /**
     * Public mirrors of the private stateForeground and stateBackground values; onlineState starts
     * in the foreground state and is sent as onlineState in the user_online payload.
     */
    public static final int STATE_BACKGROUND = 2;
    public static final int STATE_FOREGROUND = 1;

    /**
     * Created when the class loads, before any Context exists, so context, infoPrefs and the ids
     * stay empty or default until initGameInfo and init run.
     */
    private static SsjjFNLogManager instance = new SsjjFNLogManager();
    /**
     * Static, so one heartbeat timer exists per process. startHeartbeatTimers creates it only
     * while it is null, and release cancels it and nulls it so a later server selection can start
     * a new one.
     */
    private static Timer heartbeatTimer;
    
    private static Timer onlineTimer;
    /**
     * Replaced on every startServerTimeTimer call and cancelled by release; it is a daemon timer,
     * so it does not keep the JVM alive.
     */
    private static Timer serverTimeTimer;
    
    private static String platformPrefName = "platform_5";
    private static String localPlatformIdName = "ssjjsylocalplatformid";
    /**
     * These public statics hold the defaults "demo", "0" and "0" until initGameInfo copies the
     * FNConfig values in. postData treats a blank or "0" value as unset and falls back to FNConfig
     * directly.
     */
    public static String fnPlatTag = "demo";
    public static String fnPlatId = "0";
    public static String fnGameId = "0";
    /**
     * Cached package name; getPkgName refills it from context when blank, and init and
     * initGameInfo overwrite it.
     */
    private static String pkgName = "";
    /**
     * APK signature read in init and sent as "kts" by every fill helper; before init it is "", so
     * "kts" is sent empty.
     */
    private static String apkSign = "";
    
    /**
     * Default pool of five threads behind the one-argument execAsyncTask. init shuts it down and
     * makes a new one; shutdown still lets tasks already submitted finish, so requests queued
     * before init are not dropped.
     */
    private static ExecutorService defaultExecutor = Executors.newFixedThreadPool(5);
    
    /** 上传图片：类型-图标 */
    public static String UP_IMAGE_TYPE_ICON = "1";
    /** 上传图片：类型-大图 */
    public static String UP_IMAGE_TYPE_PIC = "2";
    
    /**
     * A separate five-thread pool so tlog uploads do not queue behind share, config or upload
     * tasks; it is replaced in init like the default pool.
     */
    private static ExecutorService tlogExecutor = Executors.newFixedThreadPool(5);
    
    /**
     * Set by initGameInfo and init. logAppOpen casts it to Activity, so an application Context
     * there would throw ClassCastException.
     */
    Context context;
    final String tag = getClass().getSimpleName();
    
    /**
     * SharedPreferences file "info_log", opened in initGameInfo. logRoleLevel and logEnterGame
     * write roleLevel into it inside their try block; if it is still null, the
     * NullPointerException skips the time, flag and data params, and the request is still
     * scheduled without them.
     */
    SharedPreferences infoPrefs = null; 
    
    /**
     * Device id used in nearly every request; it stays "" until logAppOpen(ctx) copies it from
     * FNDidCacheManager.
     */
    private String did = "";
    private String cachedToken = "";
    
    private String appVersion = "";
    /**
     * Reported as sdkVersion by the fill helpers; uploadLog sends the same literal on its own
     * rather than reading this field.
     */
    String sdkVersion = "3.1.8.70.6";
    private String screen = "";
    private String nm = "";
    private String mno = "";
    
    /**
     * 服务器时间
     */
    long serverTime = 0;
    /**
     * Only callbackServerTime reads this listener, and only after serverTime is positive, so
     * registering it before the first sync causes no callback until the time arrives and
     * callbackServerTime is invoked.
     */
    private SsjjFNListener serverTimeListener = null;
    /**
     * Reused for every server-time callback; put overwrites serverTime and serverTimeMS, so a
     * listener that keeps the object sees the values change on the next callback.
     */
    SsjjFNParams serverParams = new SsjjFNParams();
    
    private final int initState = 0;
    
    long lastActiveTime = 0;
    /** 心跳日志发送时间，默认5分钟 */
    int heartbeatMinutes = 5;
    int retryCount = 0;
    private final String codeUrlInvalid = "-2";
    private final String codeNotReviewed = "-1";
    private final String codePass = "1";
    final String netErrorMsg = SsjjFNLang.MSG_NET_ERROR;
    
    final int errorCode = 1000001; 
    
    /**
     * Name of the SharedPreferences file that initGameInfo opens into infoPrefs.
     */
    private final String infoLogName = "info_log";
    /**
     * logSelectServer always overwrites it, while logEnterGame writes it only when it is blank, so
     * the server chosen at selection wins over the one given at game entry.
     */
    private String serverId = "";
    /**
     * oauthUid comes from logLoginFinish and loginUid from setLoginSuccUid; uploadLog sends
     * oauthUid as account_name and falls back to loginUid when it is blank.
     */
    private String oauthUid = "";
    private String loginUid = "";
    /**
     * Starts as "0"; setUsername maps null to "", so after any set call it is never null.
     */
    String username = "0";
    private String roleId = "";
    private String roleName = "";
    private String serverName = "";
    private String roleLevel = "";
    
    /**
     * Four-thread pool; every log and order task is scheduled with a zero delay, so it acts as a
     * plain background queue. Neither init nor release recreates or shuts it down.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);
    /**
     * Set when the singleton is built and reset at the start of each init; returned by
     * getInitTime.
     */
    private long initTime = System.currentTimeMillis();
    
    /**
     * init sets this false first and true near the end, so it reads false while init is running or
     * if init throws before that point; release also clears it.
     */
    protected boolean inited = false;
    
    /**
     * Guards initChannelInfo against a second run; it is set only after a successful pass and
     * cleared by release.
     */
    private boolean channelInfoInited = false;
    
    /**
     * Null means the file behind fillDeviceIds has not been read yet. A read failure stores "", so
     * the read is tried once per process and never repeated.
     */
    private String cachedFileValue = null;
    
    private final int stateForeground = 1;
    private final int stateBackground = 2;
    
    /**
     * Gate for reading the hardware serial in fillDeviceIds and fillYDExtJson; only
     * setHasHeGuiShow changes it, and nothing in this class sets it back to false.
     */
    private boolean heGuiShown = false;
    public boolean loadCfgFlag1 = false;
    public boolean loadCfgFlag2 = false;
    public volatile boolean hasCfgLoad = false;
    /**
     * Sent as onlineState by logUserOnline; it starts in the foreground state.
     */
    protected int onlineState = stateForeground;
    /**
     * Each getOrderId and getOrderIdSpecial variant overwrites this with its new order id. The
     * getter returns it without resetting it, so repeated calls give the same id until the next
     * order is created.
     */
    private String lastOrderId = null;
    /**
     * Loaded by loadApkExData at the start of initChannelInfo; loadChannelInfo parses its data
     * string so the APK's fnchannel, sychannel and ydchannel values can override what the META-INF
     * scan found.
     */
    private FNApkExDatTool.FNApkExDat apkExData = null;
    /**
     * The channel values are set together at the end of loadChannelInfo. Before that they hold "",
     * "0" and "0", which is what every request built before initChannelInfo carries.
     */
    String syChannel = "";
    String channel = "0";
    String oldChannel = "0";
    private String ydChannel = "0";
    private String oldYdChannel = "0";
    
    long lastSyncTime = -1;
    /**
     * Filled by CGManager during a fresh META-INF scan or rebuilt from prefs; the getter returns
     * this live list, so callers see later changes.
     */
    private final List<String> metaInfFileList = new ArrayList<String>();
    
    /**
     * openCount counts loadChannelInfo runs and is persisted as "oc" in the "fnchannel2" prefs.
     * apkModifiedTime is the APK file's lastModified, compared with the stored channel_inf_time to
     * spot a repackaged APK or cleared data.
     */
    int openCount = 0;
    long apkModifiedTime = 0;
    private int initChannelCount = 0;
    /**
     * Set only when loadChannelInfo does a fresh scan; logAppOpen then re-uploads package info
     * through CGManager.
     */
    private boolean channelInfoChanged = false;
    /**
     * While true, getShareUrl skips its two-hour cache and always requests. It starts true and
     * release sets it back to true.
     */
    boolean forceShareRefresh = true;
    
    /**
     * logUpFCode-style uploads keep their last task here so upFCode can cancel it before starting
     * a new one.
     */
    AsyncTask<String, Void, String> fcodeTask = null;
    /**
     * Parsed in onSetOauthData; uploadImage refuses to run without it and takes the uid and
     * fntoken from it.
     */
    private FNOauthData oauthData = null;
    private UploadImageTask uploadTask = null;
    /**
     * Read from the fnsdk_ttag and fnsdk_tkey string resources in init; uploadLog needs both and
     * otherwise returns a fixed message instead of sending.
     */
    private String gameTtag = null;
    private String gameTkey = null;
    private boolean tlogDebug = false;
    private boolean tlogEnable = false;
    private Random random = new Random();
    
    /**
     * Builds a string of length characters, each drawn from the sixteen lowercase hex digits with
     * java.util.Random; for example, 3 gives something like "a0f". It only pads the tlog flag.
     */
    private String randomHex(int length) {
        final String CHARS = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
    
    /**
     * Blocking network call used by TlogTask.doInBackground, so it must stay off the main thread.
     * When either resource value is blank it returns the plain text "ttag or tkey is empty";
     * onTlogResult cannot parse that as JSON, so it is logged as "fail: (-99) ttag or tkey is
     * empty".
     */
    private String uploadLog(String logType, String msg, int index) throws SsjjFNException {
        if (!isBlank(gameTtag) && !isBlank(gameTkey)) {
            SsjjFNParameters reqParams = new SsjjFNParameters();
            
            String tTag = gameTtag;
            String tkey = gameTkey;
            
            reqParams.add("logType", logType);
            reqParams.add("game", tTag);
            reqParams.add("platform", FNInfo.getRawFNPid());
            reqParams.add("device", "android");
            reqParams.add("server", serverId==null?"0":serverId);
            reqParams.add("role_id", roleId==null?"":roleId);
            
            // The OAuth uid takes precedence; the login uid is only a fallback, and "" is sent
            // when both are missing.
            String accountName = oauthUid;
            if(isBlank(accountName)) {
                accountName = loginUid;
            }
            reqParams.add("account_name", accountName==null?"":accountName);
            reqParams.add("did", getmDid());
            reqParams.add("rid", ChannelEnv.rid);
            reqParams.add("game_version", getAppVersion());
            reqParams.add("screen", getScreen());
            reqParams.add("device_name", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("os", "android");
            reqParams.add("os_version", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            // totalNum is the number of rows in the batch. Each tlog overload wraps exactly one
            // row, so this is 1 for every call from this class.
            reqParams.add("totalNum", "" + index);
            
            // Unix time in seconds; the same string goes into the flag digest, so the two must
            // stay identical.
            String timeString = "" + (System.currentTimeMillis() / 1000);
            reqParams.add("time", timeString);
            reqParams.add("version", "1.1");
            // The flag is three random hex characters, then md5(time + tkey), then three more. The
            // signed part therefore starts at offset 3, and the last three characters are padding
            // only.
            String S1 = randomHex(3);
            String S3 = randomHex(3);
            String S2 = SsjjFNUtility.md5(timeString + tkey);
            String flag = S1 + S2 + S3;
            reqParams.add("flag", flag);
            
            reqParams.add("fngid", fnGameId);
            reqParams.add("fnpid", FNConfig.fn_platformId);
            reqParams.add("", fnPlatId);
            reqParams.add("channel", channel);
            reqParams.add("channelSy", syChannel);
            reqParams.add("sdk_version", "3.1.8.70.6");
            // fillParam appends sim, kts and another did entry, or a zeroed did plus dsign on
            // oversea non-union builds, after the did already added above.
            fillParam(reqParams);
            
            reqParams.add("pkg", context==null?"":context.getPackageName());
            reqParams.add("desc", "");
            reqParams.add("data", msg);
            
            // The endpoint embeds the game tag between two pieces that SsjjFNUtility.dd returns,
            // so each game posts to its own path.
            String path = SsjjFNUtility.dd("") + tTag + SsjjFNUtility.dd("");
            
            return SsjjFNUtility.openUrl(context, path, "POST", reqParams);
        } else {
            return "ttag or tkey is empty";
        }
    }
    
    /**
     * Sorts the entries with EntryKeyComparator, joins the pairs whose key and value are both
     * non-empty as k=v&, appends the key, strips newlines, trims, and returns md5. For entries in
     * order a=1, b=2, c="" and key K, the input is "a=1&b=2&K". Any exception returns "" instead
     * of throwing.
     */
    String signMap(Map<String, String> params, String key) {
        try {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(infoIds, new EntryKeyComparator(this));
            
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                final String k = item.getKey();
                final String v = item.getValue();
                if(!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)){
                    sb.append(k);
                    sb.append("=");
                    sb.append(v);
                    sb.append("&");
                }
            }
            sb.append(key);
            
            String qs = sb.toString().replace("\n", "").trim();
            return SsjjFNUtility.md5(qs);
        } catch (Exception e) {
            return "";
        }
    }
    
    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    
    /**
     * Private so the eager static instance stays the only one.
     */
    private SsjjFNLogManager() {
    }
    
    public static SsjjFNLogManager getInstance() {
        return instance;
    }
    
    private void setNm(String nm) {
        this.nm = nm;
    }
    
    private void setMno(String mno) {
        this.mno = mno;
    }
    
    private void setScreen(String screen) {
        this.screen = screen;
    }
    
    /**
     * Used by getShareUrl so a missing callback info becomes "" in both the cache key and the
     * request.
     */
    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
    
    /** 设备标识字段，type为1时写入 sdid/snum，否则写入 f1/f2 */
    void fillDeviceIds(JSONObject data, int type) {
        // Starts empty and stays empty unless a serial is read below.
        String serial = "";
        // The file is read once per process and trimmed; a null read result or any Throwable
        // leaves "" cached, so later calls skip the disk.
        if (cachedFileValue == null) {
            String fileValue;
            try {
                fileValue = SsjjFNUtility.readFile(SsjjFNUtility.dd(""));
            } catch (Throwable e) {
                LogUtil.i(e.toString());
                fileValue = "";
            }
            cachedFileValue = fileValue == null ? "" : fileValue.trim();
        }
        String rawSerial;
        // No serial is read until setHasHeGuiShow has been called; before that, snum or f2 is sent
        // empty.
        if (hasHeGuiShow()) {
            // Below API 28, or when the app targets below 28, the Build.SERIAL field is used.
            // Otherwise Build.getSerial() is called, which can throw SecurityException when the
            // app lacks the needed permission; that is caught and turned into "".
            if (Build.VERSION.SDK_INT < 28 || ApkUtil.getTargetSdkVersion(context) < 28) {
                rawSerial = Build.SERIAL;
            } else {
                try {
                    rawSerial = Build.getSerial();
                } catch (Throwable e) {
                    rawSerial = "";
                }
            }
        } else {
            rawSerial = "";
        }
        if (rawSerial != null) {
            serial = rawSerial.trim();
        }
        try {
            // Type 1 writes sdid and snum, as the create-role, role-level and enter-game payloads
            // do; any other type, such as the 2 from fillSS, writes f1 and f2.
            if (type == 1) {
                data.put("sdid", cachedFileValue);
                data.put("snum", serial);
            } else {
                data.put("f1", cachedFileValue);
                data.put("f2", serial);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a fresh HashMap of the common log fields, so key order is not fixed. Unlike
     * fillCommonParam, appVersion is URL-encoded here and sent twice, under appVersion and
     * app_version, and the current server and role ids are included. eventTime is serverTime,
     * which is "0" until the server time has been synced.
     */
    public Map<String, String> fillCommonAll() {
        final String eventId = "0";
        final String ip = "0";
        Map<String, String> data = new HashMap<String, String>();
        data.put("eventId", eventId);
        data.put("ip", ip);
        data.put("did", SsjjFNLogManager.this.getmDid());
        data.put("appVersion", SsjjFNUtility.encodeUrlWord(SsjjFNLogManager.this.getAppVersion()));
        data.put("app_version", SsjjFNUtility.encodeUrlWord(SsjjFNLogManager.this.getAppVersion()));
        data.put("sdkVersion", SsjjFNLogManager.this.sdkVersion);
        data.put("platformId", SsjjFNLogManager.fnPlatId);
        data.put("gameId", SsjjFNLogManager.fnGameId);
        data.put("areaId", "0");
        data.put("serverId", SsjjFNLogManager.this.getServerId());
        data.put("roleId", SsjjFNLogManager.this.getRoleId());
        data.put("roleName", SsjjFNLogManager.this.getRoleName());
        data.put("os", "android");
        data.put("osVersion", android.os.Build.VERSION.RELEASE == null ? "" : android.os.Build.VERSION.RELEASE);
        data.put("device", android.os.Build.MODEL == null ? "" : android.os.Build.MODEL);
        data.put("deviceType", "android");
        data.put("screen", SsjjFNLogManager.this.getScreen());
        data.put("mno", SsjjFNLogManager.this.getMno());
        data.put("nm", SsjjFNLogManager.this.getNm());
        data.put("eventTime", String.valueOf(serverTime));
        data.put("channel", channel);
        data.put("channelOld", oldChannel);
        data.put("channelSy", syChannel);
        data.put("pkgName", context==null?"":context.getPackageName());
        data.put("sim", emulatorStr());
        data.put("kts", ""+apkSign);
        
        data.put("cid", ChannelEnv.cid);
        data.put("oid", ChannelEnv.oid);
        data.put("aid", ChannelEnv.aid);
        data.put("ssrc", ChannelEnv.ssrc);
        data.put("skwid", ChannelEnv.skwid);
        data.put("projectId", ChannelEnv.projectId);
        data.put("loginType", ChannelEnv.loginType);
        data.put("rid", ChannelEnv.rid);
        data.put("ffd", FNCustomEventMgr.getInstance().getRandDid(context));
        
        return data;
    }
    
    /**
     * Appends to the given parameter set, or to a new one when null is passed. Unlike
     * fillCommonAll, serverId is fixed at "0", no role fields are sent, and the platform and game
     * ids are repeated as fnpid and client_id.
     */
    public SsjjFNParameters fillCommonParam(SsjjFNParameters reqParams) {
        if(reqParams == null){
            reqParams = new SsjjFNParameters();
        }
        final String eventId = "0";
        final String ip = "0";
        reqParams.add("eventId", eventId);
        reqParams.add("ip", ip);
        reqParams.add("did", SsjjFNLogManager.this.getmDid());
        reqParams.add("rid", ChannelEnv.rid);
        reqParams.add("appVersion", SsjjFNLogManager.this.getAppVersion());
        reqParams.add("sdkVersion", SsjjFNLogManager.this.sdkVersion);
        reqParams.add("platformId", SsjjFNLogManager.fnPlatId);
        reqParams.add("fnpid", SsjjFNLogManager.fnPlatId);
        reqParams.add("gameId", SsjjFNLogManager.fnGameId);
        reqParams.add("client_id", SsjjFNLogManager.fnGameId);
        reqParams.add("areaId", "0");
        reqParams.add("serverId", "0");
        reqParams.add("os", "android");
        reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
        reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
        reqParams.add("deviceType", "android");
        reqParams.add("screen", SsjjFNLogManager.this.getScreen());
        reqParams.add("mno", SsjjFNLogManager.this.getMno());
        reqParams.add("nm", SsjjFNLogManager.this.getNm());
        reqParams.add("eventTime", String.valueOf(serverTime));
        reqParams.add("channel", channel);
        reqParams.add("channelOld", oldChannel);
        reqParams.add("channelSy", syChannel);
        reqParams.add("pkgName", context==null?"":context.getPackageName());
        reqParams.add("sim", emulatorStr());
        reqParams.add("kts", ""+apkSign);
        
        reqParams.add("cid", ChannelEnv.cid);
        reqParams.add("oid", ChannelEnv.oid);
        reqParams.add("aid", ChannelEnv.aid);
        reqParams.add("ssrc", ChannelEnv.ssrc);
        reqParams.add("skwid", ChannelEnv.skwid);
        reqParams.add("projectId", ChannelEnv.projectId);
        reqParams.add("loginType", ChannelEnv.loginType);
        reqParams.add("ffd", FNCustomEventMgr.getInstance().getRandDid(context));
        
        return reqParams;
    }
    
    /**
     * Oversea builds that are not union hide the device id: did becomes thirteen zeros and dsign
     * carries SsjjFNUtility.de applied twice to the real id. JSONObject.put replaces a key, so a
     * did the caller put earlier is overwritten here.
     */
    public void fillJson(JSONObject params) {
        try {
            params.put("sim", emulatorStr());
            params.put("kts", ""+apkSign);
            if (isOverseaPlatform()) {
                if (isUnion()) {
                    params.put("did", getmDid());
                } else {
                    params.put("did", "0000000000000");
                    // de runs on the raw did and then again on its own output; only the second
                    // result is sent.
                    String ds = SsjjFNUtility.de(getmDid());
                    params.put("dsign", SsjjFNUtility.de(ds));
                }
            } else {
                params.put("did", getmDid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same rule as fillJson but for SsjjFNParameters, where add appends; exceptions are printed
     * and the remaining keys are skipped.
     */
    public void fillParam(SsjjFNParameters params) {
        try {
            params.add("sim", emulatorStr());
            params.add("kts", ""+apkSign);
            if (isOverseaPlatform()) {
                if (isUnion()) {
                    params.add("did", getmDid());
                } else {
                    params.add("did", "0000000000000");
                    String ds = SsjjFNUtility.de(getmDid());
                    params.add("dsign", SsjjFNUtility.de(ds));
                }
            } else {
                params.add("did", getmDid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the file value and the serial under f1 and f2.
     */
    public void fillSS(JSONObject data) {
        fillDeviceIds(data, 2);
    }

    /**
     * Domestic builds only, that is, overseaId 0. It adds uptime counters, display, charging
     * state, sensor values, proxy, emulator tag and Android id. Any exception, such as a null
     * context inside isCharging, abandons the keys not yet written.
     */
    public void fillYDExtJson(JSONObject data) {
        if (!isOverseaPlatform()) {
            try {
                data.put("did", ChannelEnv.deviceId);
                data.put("skj", "" + SystemClock.elapsedRealtime());
                data.put("sfxm", "" + SystemClock.uptimeMillis());
                data.put("sdi", "" + PhoneUtils.getDefaultDisplay(context));
                data.put("scd", "" + isCharging(context));
                data.put("szl", FNSensorManager.getInstance().getSensorXYZValue());
                data.put("sph", getWifiProxy());
                data.put("smt", ChannelEnv.mnqTag);
                if (hasHeGuiShow()) {
                    // The serial field is read only after setHasHeGuiShow, matching fillDeviceIds.
                    data.put("sxlh", Build.SERIAL);
                }
                data.put("sazd", getAndroidId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A null data string calls back code 1 at once, so listener must not be null then. The sign is
     * md5(gameId + platId + pkg + channel + ts + data + "FN") with ts in milliseconds; for
     * example, ids "12" and "3", pkg "a.b", channel "0", ts "1000" and data "{}" hash
     * "123a.b01000{}FN".
     */
    protected void postData(String data, SsjjFNListener listener) {
        if (data == null) {
            listener.onCallback(1, "dataStr = null", null);
            return;
        }
        
        SsjjFNParameters reqParams = new SsjjFNParameters();
        try {
            String platId = SsjjFNLogManager.fnPlatId;
            String gameId = SsjjFNLogManager.fnGameId;
            // A blank or "0" static id means initGameInfo has not supplied one, so the FNConfig
            // value is used directly.
            if (isBlank(platId) || "0".equalsIgnoreCase(platId)) {
                platId = FNConfig.fn_platformId;
            }
            if (isBlank(gameId) || "0".equalsIgnoreCase(gameId)) {
                gameId = FNConfig.fn_gameId;
            }
            String pkg = context==null?"":context.getPackageName();
            String ts = "" + System.currentTimeMillis();
            String sign = SsjjFNUtility.md5(gameId + platId + pkg + channel + ts + data + "FN");
            
            reqParams.add("fnpid", platId);
            reqParams.add("fngid", gameId);
            reqParams.add("data", data);
            reqParams.add("pkg", pkg);
            reqParams.add("fnchannel", channel);
            reqParams.add("sychannel", syChannel);
            reqParams.add("did", getmDid());
            reqParams.add("rid", ChannelEnv.rid);
            reqParams.add("ts", ts);
            reqParams.add("sign", sign);
            reqParams.add("appVersion", getAppVersion());
            reqParams.add("sdkVersion", sdkVersion);
            reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("screen", getScreen());
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            
            fillParam(reqParams);
            reqParams.add("os", "android");
            reqParams.add("deviceType", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // FetchConfigTask runs on the default executor and reports to listener; params built
        // before an exception are still sent.
        execAsyncTask(new FetchConfigTask(this, reqParams, listener), new String[0]);
    }

    public long getServerTime() { return serverTime; }
    
    /**
     * serverTime is held in seconds. A 10-digit value is used as is and gets "000" appended for
     * milliseconds, so 1234567890 gives serverTimeMS 1234567890000. Any other length is treated as
     * milliseconds and cut to its first 10 digits for serverTime.
     */
    public void callbackServerTime(){
        LogUtil.i("onCallbackServerTime, eventTime=" + serverTime + ", listener is null ? " + (serverTimeListener==null));
        if(serverTime > 0 && serverTimeListener != null){
            if(String.valueOf(serverTime).length() == 10){
                serverParams.put("serverTime", ""+String.valueOf(serverTime));
                serverParams.put("serverTimeMS", "" + String.valueOf(serverTime+"000"));
            }else{
                serverParams.put("serverTime", "" + String.valueOf(serverTime).substring(0, 10));
                serverParams.put("serverTimeMS", "" + String.valueOf(serverTime));
            }
            LogUtil.i("onCallbackServerTime, data="+serverParams.toString());
            serverTimeListener.onCallback(0, "", serverParams);
        }
    }
    
    /**
     * Base URL for the log endpoints. When it is blank, each log method that checks it returns
     * early and writes a "cancel" line to the log.
     */
    private String getLogBaseUrl() { return SsjjFNLang.URL_LOG; }
    
    /**
     * Hands the new id to FNDidCacheManager; the cached did field here is only refreshed in
     * logAppOpen(ctx).
     */
    public void changeDid(String dd) {
        FNDidCacheManager.getInstance().changeDid(dd);
    }
    
    /**
     * ImageCheckTask runs on the default executor and reports the review state through listener.
     */
    public void checkImage(Activity activity, String imageUrl, String extJson, SsjjFNListener listener) {
        execAsyncTask(new ImageCheckTask(activity, imageUrl, extJson, listener), new Void[0]);
    }
    
    /**
     * Maps the short form onto the long form by position: the caller's roleLevel becomes uid,
     * before becomes osid and goodsName becomes orderDesc, while the long form's roleLevel and
     * before are fixed at "1" and "0".
     */
    public void getOrderId(String roleLevel, String before, String rmbCount, String goodsName,
            SsjjFNOrderListener listener) {
        getOrderId("1", "0", rmbCount, "1", "0", "1", roleLevel, "0", "1", before, goodsName, listener);
    }
    
    /**
     * The order id is built from serverTime times 1000, or the device clock before the first sync.
     * The listener gets "orderId_osid" through onCompleted before the request is even scheduled,
     * and OrderRequestTask later reports the server result. Exceptions while building params are
     * swallowed, so the request still goes out with whatever was added.
     */
    public void getOrderId(String roleLevel, String before, String rmbCount, String extInfo1,
            String extInfo2, String extInfo3, String uid, String subUid, String gsid, String osid,
            String orderDesc, SsjjFNOrderListener listener) {
        listener = new SsjjFNOrderListenerImpl(listener);
        String url = SsjjFNLang.URL_ORDER;
        String orderId = SsjjFNUtility.createOrderId(serverTime > 0 ? serverTime*1000 : System.currentTimeMillis());
        // Platform "59" drops four characters from each end of the id; for example, a 20-character
        // id becomes 12 characters.
        if (fnPlatId.equals("59")) {
            orderId = orderId.substring(4, orderId.length()-4);
        }
        lastOrderId = orderId;
        
        Bundle bundle = new Bundle();
        String cpOrderId = orderId+ "_" + osid;
        bundle.putString("orderId", cpOrderId);
        SsjjFNDebugUtils.debug(tag, "gameOrderId: " + cpOrderId);
        listener.onCompleted(bundle);
        
        SsjjFNParameters reqParams = new SsjjFNParameters();
        try {
            reqParams.add("gameId", fnGameId);
            reqParams.add("serverId", osid);
            reqParams.add("platformId", fnPlatId);
            reqParams.add("areaId", gsid);
            
            reqParams.add("uid", uid);
            reqParams.add("nickname", subUid);
            
            reqParams.add("did", getmDid());
            reqParams.add("rid", ChannelEnv.rid);
            reqParams.add("appVersion", getAppVersion());
            reqParams.add("sdkVersion", sdkVersion);
            reqParams.add("os", "android");
            reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("deviceType", "android");
            reqParams.add("screen", getScreen());
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            
            reqParams.add("roleLevel", roleLevel);
            reqParams.add("before", before);
            reqParams.add("rmbCount", rmbCount);
            
            reqParams.add("goodsId", extInfo1);
            reqParams.add("goodsCount", extInfo2);
            reqParams.add("payType", extInfo3);
            reqParams.add("orderId", orderId);
            // extraInfo is orderId_osid_uid, then "SSJJ", then the description: order "A", osid
            // "s1", uid "u" and description "d" give "A_s1_uSSJJd".
            reqParams.add("extraInfo", orderId+ "_" + osid+ "_" + uid+ "SSJJ" + orderDesc);
            reqParams.add("channel", channel);
            reqParams.add("channelOld", oldChannel);
            reqParams.add("channelSy", syChannel);
            
            fillParam(reqParams);
            reqParams.add("pkgName", context==null?"":context.getPackageName());
        } catch (Exception e) {
            
        }
        
        scheduler.schedule(new OrderRequestTask(this, url, reqParams, listener), 0, TimeUnit.SECONDS);
    }

    /**
     * Returns the new order id synchronously and does not call onCompleted first. Server, uid,
     * level, price and count come from product, and the description goes under extraInformation.
     * OrderIdRequestTask reports the result through the wrapped listener.
     */
    public String getOrderId(SsjjFNProduct product, String desc, SsjjFNOrderListener listener) {
        SsjjFNOrderListenerImpl impl = new SsjjFNOrderListenerImpl(listener);
        String url = SsjjFNLang.URL_ORDER;
        String orderId = SsjjFNUtility.createOrderId(serverTime > 0 ? serverTime*1000 : System.currentTimeMillis());
        if (fnPlatId.equals("59")) {
            orderId = orderId.substring(4, orderId.length()-4);
        }
        lastOrderId = orderId;
        
        SsjjFNParameters reqParams = new SsjjFNParameters();
        try {
            reqParams.add("gameId", fnGameId);
            reqParams.add("serverId", product.serverId);
            reqParams.add("platformId", fnPlatId);
            reqParams.add("areaId", "1");
            
            reqParams.add("uid", product.uid);
            reqParams.add("nickname", "0");
            
            reqParams.add("did", getmDid());
            reqParams.add("rid", ChannelEnv.rid);
            reqParams.add("appVersion", getAppVersion());
            reqParams.add("sdkVersion", sdkVersion);
            reqParams.add("os", "android");
            reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("deviceType", "android");
            reqParams.add("screen", getScreen());
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            
            reqParams.add("roleLevel", product.level);
            reqParams.add("before", "0");
            reqParams.add("rmbCount", product.price);
            
            reqParams.add("goodsId", "0");
            reqParams.add("goodsCount", product.productCount);
            reqParams.add("payType", "1");
            reqParams.add("orderId", orderId);
            reqParams.add("extraInformation", desc);
            
            reqParams.add("channel", channel);
            reqParams.add("channelOld", oldChannel);
            reqParams.add("channelSy", syChannel);
            
            fillParam(reqParams);
            reqParams.add("pkgName", context==null?"":context.getPackageName());
        } catch (Exception e) {
            
        }
        
        scheduler.schedule(new OrderIdRequestTask(this, url, reqParams, product, impl), 0, TimeUnit.SECONDS);
        
        return orderId;
    }

    /**
     * The live list, not a copy.
     */
    public List<String> getMetaInfFileList() {
        return metaInfFileList;
    }

    /**
     * Reads the current config value through SsjjFNCfg2, or dv when the key is absent;
     * isCfgKeyForce checks whether the key is switched on.
     */
    public String getCfgKey(String key, String dv) {
        return SsjjFNCfg2.getInstance().getParam(key, dv);
        
    }

    public boolean isCfgKeyForce(String key) {
        return SsjjFNCfg2.getInstance().isEnabled(key);
    }

    /**
     * Same lookups but against SsjjFNCfg2's cached values.
     */
    public String getCfgKeyCache(String key, String dv) {
        return SsjjFNCfg2.getInstance().getCachedParam(key, dv);
    }

    public boolean isCfgKeyCacheForce(String key) {
        return SsjjFNCfg2.getInstance().isCachedEnabled(key);
    }

    public String getLastOrderIdAndClearForDJCZ() {
        return lastOrderId;
    }

    public String getOldChannel() {
        return oldChannel;
    }

    /**
     * Any non-zero EnvConfigRes.overseaId counts as oversea. This changes did handling in the fill
     * helpers, skips fillYDExtJson and skips the real-name open event in logAppOpen.
     */
    public boolean isOverseaPlatform() {
        int overseaId = getOverseaId();
        return overseaId!=0;
    }
    
    public int getOverseaId() {
        return EnvConfigRes.overseaId;
    }

    public FNApkExDatTool.FNApkExDat getApkExData() {
        return apkExData;
    }
    
    /**
     * Null when no APK extra data was found; loadChannelInfo wraps its parse of this in try, so a
     * null simply leaves the META-INF channels in place.
     */
    public String getApkExtDataStr(){
        return apkExData==null? null: apkExData.data;
    }

    /**
     * Adds uid, orderId, callback_info and serverId to the caller's parameter set, then polls path
     * every 20 s, starting at once, on a new Timer. this.context must be an Activity, because
     * CheckOrderTask casts it in its constructor and notifies on the UI thread.
     */
    public void checkOrderSpecial(final String uid, String orderId, String attach, String order, SsjjFNParameters reqParams, String path, final CheckOrderListener listener) {
        reqParams.add("uid", uid);
        reqParams.add("orderId", orderId);
        
        reqParams.add("callback_info", attach);
        reqParams.add("serverId", order);
        
        Log.i("fnsdk", "fnsdk: checkOrderSpecial");
        Timer timer = new Timer();
        timer.schedule(new CheckOrderTask(this.context, path, "GET", reqParams, timer, listener), 0, 1000*20);
    }

    /**
     * Polls up to six times, at 0, 20, 40, 60, 80 and 100 seconds. A response whose "ret" reads as
     * "0" cancels the timer and posts SuccessNotifyThread. A non-zero ret, an unparsable body or a
     * network exception only posts FailNotifyThread on the last attempt, when curTimes reaches 0.
     */
    static class CheckOrderTask extends TimerTask {

        Activity act;
        String url; 
        String method; 
        /**
         * Remaining attempts; run decrements it before requesting, so the sixth run sees 0.
         */
        int curTimes = 6; 
        SsjjFNParameters reqParams; 
        Timer timer;
        CheckOrderListener listener;
        
        CheckOrderTask(Context act, String url, String method, SsjjFNParameters reqParams, Timer timer,CheckOrderListener listener){
            this.act = (Activity) act;
            this.url = url;
            this.method = method;
            this.reqParams = reqParams;
            this.timer = timer;
            this.listener = listener;
        }
        
        @Override
        public void run() {
            curTimes --;
            
            try {
                Log.i("fnsdk", "fnsdk: checkOrderSpecial start...");
                String postResult = SsjjFNUtility.openUrl(act, url, method, reqParams);
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(postResult);
                    // getString turns a numeric 0 into "0", so both 0 and "0" from the server
                    // count as success.
                    if (resultObj.has("ret") && "0".equals(resultObj.getString("ret"))) {
                        Log.i("fnsdk", "fnsdk: checkOrderSpecial ok...");
                        timer.cancel();
                        act.runOnUiThread(new SuccessNotifyThread(this));
                    } else {
                        Log.i("fnsdk", "fnsdk: checkOrderSpecial ret: " + postResult);
                        if(curTimes <=0 )
                            act.runOnUiThread(new FailNotifyThread(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(curTimes <=0 )
                        act.runOnUiThread(new FailNotifyThread(this));
                }
            } catch (SsjjFNException e1) {
                e1.printStackTrace();
                if(curTimes <=0 )
                    act.runOnUiThread(new FailNotifyThread(this));
            }
            
            // After the last attempt the timer is cancelled whatever the outcome, so no seventh
            // request runs.
            if(curTimes <=0 ){
                timer.cancel();
            }
        }
    }

    /**
     * Called from the notify runnables posted to the Activity's UI thread.
     */
    public interface CheckOrderListener {
        void onFail();

        void onSuccess();
    }

    /**
     * Same positional mapping as the short getOrderId; extInfo becomes orderDesc, which is sent as
     * "ext".
     */
    public void getOrderIdSpecial(String roleLevel, String before, String rmbCount, String extInfo, SsjjFNOrderListener listener) {
        getOrderIdSpecial("1", "0", rmbCount, "1", "0", "1", roleLevel, "0", "1", before, extInfo, listener);
    }
    
    /**
     * Like getOrderId, but against URL_ORDER_SPECIAL: orderDesc travels as "ext", no extraInfo is
     * built, and the id is not sent to the listener up front; SpecialOrderRequestTask delivers the
     * outcome.
     */
    public void getOrderIdSpecial(String roleLevel, String before, String rmbCount, String extInfo1, String extInfo2, String extInfo3,
            String uid, String subUid, String gsid, String osid, String orderDesc, SsjjFNOrderListener listener) {
        SsjjFNOrderListenerImpl impl = new SsjjFNOrderListenerImpl(listener);
        String url = SsjjFNLang.URL_ORDER_SPECIAL;
        String orderId = SsjjFNUtility.createOrderId(serverTime > 0 ? serverTime*1000 : System.currentTimeMillis());
        if (fnPlatId.equals("59")) {
            orderId = orderId.substring(4, orderId.length()-4);
        }
        lastOrderId = orderId;
        
        SsjjFNParameters reqParams = new SsjjFNParameters();
        try {
            reqParams.add("ext", orderDesc);
            reqParams.add("gameId", fnGameId);
            reqParams.add("serverId", osid);
            reqParams.add("platformId", fnPlatId);
            reqParams.add("areaId", gsid);
            
            reqParams.add("uid", uid);
            reqParams.add("nickname", subUid);
            
            reqParams.add("did", getmDid());
            reqParams.add("rid", ChannelEnv.rid);
            reqParams.add("appVersion", getAppVersion());
            reqParams.add("sdkVersion", sdkVersion);
            reqParams.add("os", "android");
            reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("deviceType", "android");
            reqParams.add("screen", getScreen());
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            
            reqParams.add("roleLevel", roleLevel);
            reqParams.add("before", before);
            reqParams.add("rmbCount", rmbCount);
            
            reqParams.add("goodsId", extInfo1);
            reqParams.add("goodsCount", extInfo2);
            reqParams.add("payType", extInfo3);
            reqParams.add("orderId", orderId);
            
            reqParams.add("channel", channel);
            reqParams.add("channelOld", oldChannel);
            reqParams.add("channelSy", syChannel);
            
            fillParam(reqParams);
            reqParams.add("pkgName", context==null?"":context.getPackageName());
        } catch (Exception e) {
            
        }
        
        scheduler.schedule(new SpecialOrderRequestTask(this, url, reqParams, impl), 0, TimeUnit.SECONDS);
    }
    
    /***
     * 获取代理，转换为long类型
     * @return
     */
    public String getWifiProxy() {
        // From API 14 the proxy host is read from the http.proxyHost system property. A dotted
        // IPv4 host is packed by ipToLong; a hostname such as "proxy.local" fails on its first
        // part and gives "0".
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            String proxyHost = System.getProperty("http.proxyHost");
            if (TextUtils.isEmpty(proxyHost)) {
                return "";
            }else{
                return ipToLong(proxyHost) + "";
            }
        }

        // On older devices, the host comes from the deprecated android.net.Proxy.getHost(context).
        String proxyHost = Proxy.getHost(context);
        return TextUtils.isEmpty(proxyHost)?"":ipToLong(proxyHost)+"";
    }

    /**
     * Null becomes "", so uploadLog's blank check is the only test needed.
     */
    public void setLoginSuccUid(String uid) {
        this.loginUid = uid==null?"":uid;
    }

    /**
     * One-way switch; after this call, serial numbers are included in device payloads.
     */
    public void setHasHeGuiShow() {
        this.heGuiShown = true;
    }

    public boolean hasHeGuiShow() {
        return this.heGuiShown;
    }

    /**
     * A null context reports code 1 at once. errMsg comes from LoginData; an fcode that is null,
     * blank or "null" appends a line to it. If getErrMsg returned null, the append makes
     * "null\nfCode: ..." and the call still fails. The sign is md5(roleId + roleName + uid +
     * fn_platformId + serverName + fnGameId).
     */
    public void upFCode(final LoginData loginData, final String fcode, SsjjFNListener listener) {
        if (context == null) {
            listener.onCallback(1, "", null);
            return;
        }
        String errMsg = loginData.getErrMsg();
        if(!isValidValue(fcode)){
            errMsg += "\nfCode: "+fcode;
        }
        if (errMsg != null && errMsg.trim().length()>0) {
            listener.onCallback(1, ""+errMsg, null);
            return;
        }
        
        String url = SsjjFNLang.URL_UP_FCODE;
        SsjjFNParameters reqParams = new SsjjFNParameters();
        try {
            reqParams.add("uid", loginData.uid);
            reqParams.add("roleId", loginData.roleId);
            reqParams.add("roleName", loginData.roleName);
            reqParams.add("roleLevel", loginData.roleLevel);
            reqParams.add("serverName", loginData.serverName);
            reqParams.add("serverId", loginData.serverId);
            reqParams.add("fnpid", FNConfig.fn_platformId);
            reqParams.add("", fnPlatId);
            String signStr = loginData.roleId + loginData.roleName + loginData.uid + FNConfig.fn_platformId + loginData.serverName + fnGameId;
            reqParams.add("sign", SsjjFNUtility.md5(signStr));
            reqParams.add("fcode", fcode);
            
            reqParams.add("device_id", getmDid());
            reqParams.add("client_id", fnGameId);
            reqParams.add("gameId", fnGameId);
            reqParams.add("platformId", fnPlatId);
            reqParams.add("did", getmDid());
            reqParams.add("rid", ChannelEnv.rid);
            reqParams.add("appVersion", getAppVersion());
            reqParams.add("sdkVersion", sdkVersion);
            reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("screen", getScreen());
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            
            reqParams.add("channel", channel);
            reqParams.add("channelSy", syChannel);
            
            fillParam(reqParams);
            reqParams.add("pkgName", context==null?"":context.getPackageName());
            reqParams.add("nickname", "0");
            reqParams.add("areaId", "1");
            reqParams.add("os", "android");
            reqParams.add("deviceType", "android");
        } catch (Exception e) {
        }
        
        // cancel(true) on the earlier task keeps its onPostExecute from running, so only the most
        // recent fcode upload reports to its listener.
        if(fcodeTask != null) {
            fcodeTask.cancel(true);
        }
        fcodeTask = new UploadFCodeTask(this, url, reqParams, listener, fcode);
        SsjjFNLogManager.execAsyncTask(fcodeTask, new String[0]);
    }
    
    /**
     * flag1 and flag2 start true and are filled from the verifier's header-invalid and
     * body-invalid results, so true means that part failed verification.
     */
    public static class RetData {
        public String data = "";
        public boolean flag1 = true;
        public boolean flag2 = true;
    }

    /**
     * value carries the signature produced with the request, which ret needs later to verify the
     * response.
     */
    public static class ReqDataMap extends AbsReqData {
        public Map<String, String> req;
    }

    public static class ReqData extends AbsReqData {
        public SsjjFNParameters req;
    }
    
    public static class AbsReqData {
        public String value;
    }
    
    /**
     * onFailed reports how many seconds the caller is asked to wait together with a message.
     */
    public interface PayNotifyUrlListener {
        public void onSucceed();
        public void onFailed(int waitSec, String msg);
    }
    
    /**
     * PayNotifyUrlTask runs on the default executor with the given retry count and delay between
     * attempts.
     */
    public static void invokePayNotifyUrl(Context context, int retryTimes, int delaySecs, String notifyUrl, SsjjFNParameters reqParams, PayNotifyUrlListener listener) {
        PayNotifyUrlTask task = new PayNotifyUrlTask(retryTimes, context, notifyUrl, reqParams, delaySecs, listener);
        SsjjFNLogManager.execAsyncTask(task, new String[0]);
    }
    
    /**
     * Verifies retData against the signature saved in reqData; a null reqData verifies against "".
     * data holds the decoded body whatever the flags say.
     */
    public static RetData ret(String retData, AbsReqData reqData) {
        RequestSigner.VerifyResult verifyResult = RequestSigner.verifySignature(retData, reqData == null ? "" : reqData.value);
        
        RetData ret = new RetData();
        ret.data = verifyResult.decodedData;
        ret.flag1 = verifyResult.headerInvalid;
        ret.flag2 = verifyResult.bodyInvalid;
        
        return ret;
    }
    
    /**
     * Returns the parameter set RequestSigner produced together with its signature; keep the
     * returned value so ret can verify the reply.
     */
    public ReqData params(SsjjFNParameters reqParams) {
        ReqData signResult = new ReqData();
        RequestSigner.SignedParams signingOutcome = RequestSigner.buildSignedParams(reqParams);
        
        signResult.req = signingOutcome.params;
        signResult.value = signingOutcome.signature;
        
        return signResult;
    }
    
    /**
     * Copies the map into SsjjFNParameters, signs it, and converts the signed set back to a map.
     */
    public ReqDataMap params(Map<String, String> paramsMap) {
        ReqDataMap signResult = new ReqDataMap();
        SsjjFNParameters reqParams = new SsjjFNParameters();
        reqParams.add(paramsMap);
        
        RequestSigner.SignedParams signingOutcome = RequestSigner.buildSignedParams(reqParams);
        
        signResult.req = signingOutcome.params.toMap();
        signResult.value = signingOutcome.signature;
        
        return signResult;
    }

    /**
     * Only runs once a server time exists. If it differs from the device clock by more than 1800
     * s, init info is requested again; for example, serverTime 1000 and device time 2801 s give a
     * difference of 1801 and trigger a resync.
     */
    public void checkServerTime() {
        if (serverTime > 0) {
            long diff = Math.abs(System.currentTimeMillis()/1000 - serverTime);
            
            if (diff > 30*60) {
                LogUtil.i("== background over 30 min, re get server time ==");
                requestInitInfo();
            }
        }
    }
    
    /**
     * Hands an empty parameter set and the download_activity endpoint to LogSendTask on the
     * scheduler.
     */
    public void downloadActiveLog() {
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("downloadActiveLog hw cancel");
            return;
        }
        
        String url = getLogBaseUrl() + "download_activity.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();
        
        scheduler.schedule(new LogSendTask(this, reqParams, url), 0, TimeUnit.SECONDS);
    }
    
    /**
     * Same flow for the small download log, sent through LogUploadTask.
     */
    public void downloadActiveSmallLog() {
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("downloadActiveSmallLog hw cancel");
            return;
        }
        String url = getLogBaseUrl() + "download_activity_small.php";
        
        SsjjFNParameters reqParams = new SsjjFNParameters();
        scheduler.schedule(new LogUploadTask(this, reqParams, url), 0, TimeUnit.SECONDS);
    }

    /**
     * Does nothing while tlog is disabled. A timestamp of 0 or less is replaced by the current
     * time in milliseconds. The row [code, desc, timestamp] is sent as log type "1".
     */
    public void tlog(int logCode, String logDesc, long timestamp) {
        if(!tlogEnable) return;
        
        JSONArray msg = new JSONArray();
        if(timestamp <= 0) timestamp = System.currentTimeMillis();
        
        msg.put(logCode).put(logDesc==null?"":logDesc).put(timestamp);
        
        JSONArray arr = new JSONArray();
        arr.put(msg);
        
        runTlogTask("1", arr);
    }
    
    /**
     * Type "2" row: [code, desc, timestamp, extData], with nulls turned into "".
     */
    public void tlog(String logCode, String logDesc, String extData, long timestamp) {
        if(!tlogEnable) return;
        
        JSONArray msg = new JSONArray();
        if(timestamp <= 0) timestamp = System.currentTimeMillis();
        
        msg.put(logCode==null?"":logCode).put(logDesc==null?"":logDesc).put(timestamp).put(extData==null?"":extData);
        
        JSONArray arr = new JSONArray();
        arr.put(msg);
        
        runTlogTask("2", arr);
    }
    
    /**
     * Type "3" row: [code, desc, from, to, count], with count sent as a string; each time of 0 or
     * less becomes now.
     */
    public void tlog(String logCode, String logDesc, long fromTimestamp, long toTimestamp, int count) {
        if(!tlogEnable) return;
        
        JSONArray msg = new JSONArray();
        if(fromTimestamp <= 0) fromTimestamp = System.currentTimeMillis();
        if(toTimestamp <= 0) toTimestamp = System.currentTimeMillis();
        
        msg.put(logCode==null?"":logCode).put(logDesc==null?"":logDesc).put(fromTimestamp).put(toTimestamp).put(count+"");
        
        JSONArray arr = new JSONArray();
        arr.put(msg);
        
        runTlogTask("3", arr);
    }
    
    /**
     * Checks the switch again because it can change between the tlog call and here; the task goes
     * to tlogExecutor, not the default pool.
     */
    private void runTlogTask(String logType, JSONArray arr) {
        if (!tlogEnable) return;
        
        try {
            TlogTask tlogTask = new TlogTask(logType, arr);
            SsjjFNLogManager.execAsyncTask(tlogExecutor, tlogTask, new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Inner class, so it reads the manager's tlogDebug and calls its uploadLog.
     */
    private class TlogTask extends AsyncTask<String, String, String> {
        String logType;
        JSONArray logArray;
        /**
         * Set when the background work starts, so the logged duration covers only the upload, not
         * time spent waiting in the queue.
         */
        long start = 0;
        
        private TlogTask(String logType, JSONArray arr) {
            this.logType = logType;
            this.logArray = arr;
        }
        
        protected String runTlog(String... args) {
            start = System.currentTimeMillis();
            String ret = null; 
            // An empty batch returns "arr is empty" without sending; onTlogResult then logs it as
            // "fail: (-99) arr is empty".
            if(logArray == null || logArray.length() <= 0) {
                ret = "arr is empty";
                
                String msg = "tlog";
                try {
                    msg += " cancel " + ret;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Debug mode writes through LogUtil.log; otherwise the message goes through
                // LogUtil.i.
                if(tlogDebug) {
                    LogUtil.log(msg);
                } else {
                    LogUtil.i(msg);
                }
                return ret;
            }
            
            String msg = "tlog";
            try {
                // Logs the first row and adds "..." when more rows follow.
                msg += " start " + logArray.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(logArray.length() > 1) {
                msg += "...";
            }
            if(tlogDebug) {
                LogUtil.log(msg);
            } else {
                LogUtil.i(msg);
            }
            
            
            try {
                int len = logArray.length();
                String logDataStr = logArray.toString();
                
                // Any Throwable from the upload becomes a null result, which is logged as "fail:
                // (-99) null".
                ret = uploadLog(this.logType, logDataStr, len);
            } catch (Throwable e) {
                e.printStackTrace();
                ret = null;
            }
            
            return ret;
        }
        
        /**
         * Only a parsed "ret" of 0 counts as success; a missing ret or an unparsable body keeps
         * -99. For example, {"ret":3,"msg":"bad"} logs "tlog fail: (3) bad (120ms)", while
         * {"ret":0} logs "tlog succ (120ms)".
         */
        protected void onTlogResult(String ret) {
            int code = -99;
            String msg = "" + ret;
            if (ret != null) {
                try {
                    JSONObject obj = new JSONObject(ret);
                    
                    if(obj.has("ret")) {
                        code = obj.getInt("ret");
                    }
                    if(obj.has("msg")) {
                        msg = obj.getString("msg");
                    }
                } catch (Exception e) {
                }
            }
            
            if (code != 0) {
                msg = "fail: ("+code+") " + msg;
            } else {
                msg = "succ";
            }
            msg = "tlog " + msg + " (" +(System.currentTimeMillis()-start) + "ms)";
            if(tlogDebug) {
                LogUtil.log(msg);
            } else {
                LogUtil.i(msg);
            }
        }
        
        @Override
        protected String doInBackground(String... params) {
            return runTlog(params);
        }

        /**
         * Runs on the main thread once the upload finishes.
         */
        @Override
        protected void onPostExecute(String result) {
            onTlogResult(result);
        }
    }
    
    /**
     * Passes the event to FNStat without checking the log switches.
     */
    public void recordEvent(String eventName) {
        FNStat.getInstance().recordEvent(eventName);
    }
    
    public void recordEvent(String logId, String sid, String eventName) {
        FNStat.getInstance().recordEvent(logId, sid, eventName);
    }
    
    /**
     * Forwards to StatManager with the caller's context rather than the stored one.
     */
    public void sendEvent(Context context, String category, String action, String label) {
        StatManager.getInstance().sendEvent(context, category, action, label);
    }
    
    public void sendEvent(Context context, String category, String action) { 
        StatManager.getInstance().sendEvent(context, category, action);   
    }
    
    /**
     * ReportImageTask runs on the default executor and posts to the report URL.
     */
    public void reportIllegalImage(Activity activity, String targetUid, String imgUrl, String type, String reason, SsjjFNListener listener) {
        String uploadUrl = SsjjFNLang.URL_REPOET;
        SsjjFNLogManager.execAsyncTask(new ReportImageTask(this, targetUid, imgUrl, type, reason, activity, uploadUrl, listener), new Void[0]);
    }
    
    /**
     * Uploads as an icon, with no size and an empty extJson.
     */
    public void uploadImage(Activity activity, String fileData, String fileName, byte[] fileBuf, String bufferName, SsjjFNListener listener) {
        uploadImage(activity, fileData, fileName, fileBuf, bufferName, SsjjFNLogManager.UP_IMAGE_TYPE_ICON, null, "", listener);
    }
    
    /**
     * Supersedes any upload in flight, then requires oauth data and a uid that is neither blank
     * nor "0". Without fileData, a path must name an existing jpg, png, gif, bmp or jpeg file of
     * at most 2,097,152 bytes, and a byte buffer must not be empty. doInBackground picks fileData
     * first, then the buffer, then the path.
     */
    public void uploadImage(Activity activity, String fileData, String fileName, byte[] fileBuf, String bufferName, String imgType, String imgSize, 
            String extInfo, SsjjFNListener listener) {
        if (uploadTask != null) {
            // The flag stops the old task's onPostExecute from reporting, and cancel(true) asks
            // AsyncTask to stop it.
            uploadTask.cancelled = true;
            uploadTask.cancel(true);
            
            uploadTask = null;
        }
        
        if (oauthData == null) {
            if (listener != null) {
                listener.onCallback(1, "请先调用 SsjjFNSDK.getInstance().setOauthData(activity, oauthJson); 接口", null);
            }
            return;
        }
        String uid = oauthData.uid;
        if (isBlank(uid) || "0".equalsIgnoreCase(uid)) {
            if (listener != null) {
                listener.onCallback(1, "", null);
            }
            return;
        }
        
        if (isBlank(fileData)) {
            if (fileBuf == null) {
                // Prefixing "" turns a null name into "null", so File gets a string and the exists
                // check reports "文件不存在：null".
                fileName = "" + fileName;
                File file = new File(fileName);
                if (!file.exists()) {
                    String sMsg = "文件不存在：" + fileName;
                    if (listener != null) {
                        listener.onCallback(1, sMsg, null);
                    }
                    return;
                }
                
                String fileNameLowCase = file.getName().toLowerCase();
                boolean isPicture = false;
                String[] formats = {".jpg",".png",".gif",".bmp",".jpeg"};
                
                for (String format : formats) {
                    if (fileNameLowCase.endsWith(format)) {
                        isPicture = true;
                        break;
                    }
                }
                if (!isPicture) {
                    if (listener != null) {
                        listener.onCallback(1, "格式有误，请使用jpg/png/gif格式", null);
                    }
                    return;
                }
                
                if (file.length() > 2 * 1024 * 1024) {
                    String sMsg = "文件过大：" + fileName;
                    if (listener != null) {
                        listener.onCallback(1, sMsg, null);
                    }
                    return;
                }
                
            } else {
                if (fileBuf.length == 0) {
                    if (listener != null) {
                        listener.onCallback(1, "fileBuf 长度为0", null);
                    }
                    return;
                }
            }
        }
        // The default token is md5("p" + uid); a non-blank fntoken from the OAuth data replaces
        // it.
        String tkanStr = "p" + uid;
        String tkan = SsjjFNUtility.md5(tkanStr);
        if (oauthData!=null && isNotBlank(oauthData.fntoken)) {
            tkan = oauthData.fntoken;
        }
        uploadTask = new UploadImageTask(activity, uid, tkan, fileData, fileName, fileBuf, bufferName, imgType, imgSize, extInfo, listener);
        SsjjFNLogManager.execAsyncTask(uploadTask, new String[0]);
    }
    
    /**
     * Inner class, so it reads the manager's channel, did and role getters while building its
     * parameters in the constructor, on the calling thread.
     */
    private class UploadImageTask extends AsyncTask<String, String, String> {
        
        /**
         * Shadows the manager's context; requests use this one, while package names come from the
         * outer one read below.
         */
        Context context;
        String uploadUrl = SsjjFNLang.URL_UP;
        SsjjFNParameters params;
        String errMsg = null;
        /**
         * Set by uploadImage when a newer upload replaces this one.
         */
        boolean cancelled = false;
        
        String fileData="";
        String fileName="";
        String bufferName="";
        byte[] fileBuf = null;
        
        SsjjFNListener listener = null;
        
        public UploadImageTask(Context context, String uid, String tkan, String fileData, String fileName, 
                byte[] fileBuf, String bufferName, String imgType, String imgSize, String extInfo, SsjjFNListener listener) {
            this.context = context;
            this.fileData = fileData;
            this.fileName = fileName;
            this.listener = listener;
            this.fileBuf = fileBuf;
            
            params = new SsjjFNParameters();
            try {
                params.add("fngid", fnGameId);
                params.add("fnpid", FNConfig.fn_platformId);
                params.add("", fnPlatId);
                params.add("fnatag", "cn");
                
                // A blank image type falls back to the icon type.
                String imgType0 = imgType;
                if (isBlank(imgType)) {
                    imgType0 = UP_IMAGE_TYPE_ICON;
                }
                params.add("imgType", imgType0);
                if (!isBlank(imgSize)) {
                    params.add("imgSize", imgSize);
                }
                params.add("did", getmDid());
                params.add("rid", ChannelEnv.rid);
                params.add("uid", uid);
                params.add("fntoken", tkan);
                
                params.add("appver", getAppVersion());
                params.add("sdkver", sdkVersion);
                params.add("osver", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
                params.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
                params.add("screen", getScreen());
                
                params.add("mno", getMno());
                params.add("nm", getNm());
                
                params.add("channel", channel);
                params.add("channelSy", syChannel);
                
                fillParam(params);
                
                Context outerContext = SsjjFNLogManager.this.context;
                params.add("pkg", outerContext==null?"":outerContext.getPackageName());
                params.add("pkgName", outerContext==null?"":outerContext.getPackageName());
                params.add("os", "android");
                
                params.add("roleId", getRoleId());
                params.add("roleName", getRoleName());
                params.add("serverId", getServerId());
                params.add("serverName", getServerName());
                params.add("roleLevel", getRoleLevel());
                
                params.add("extJson", extInfo);
                
                // Seconds, shared by the time param and the sign.
                String ts = "" + (System.currentTimeMillis() / 1000);
                params.add("time", ts);
                
                // The sign string is gameId + fn_platformId + channel + did + token + ts + uid, in
                // that order.
                String signStr = ""+fnGameId + FNConfig.fn_platformId + channel + getmDid() + tkan + ts + uid;
                String sign = SsjjFNUtility.md5(signStr);
                params.add("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * The data string is sent as the ordinary field filedata1; it is only called when fileData
         * is not blank.
         */
        private String uploadFileData() {
            LogUtil.i("filedata len = " + fileData.length());
            params.add("filedata1", fileData);
            
            String ret = null;
            try {
                ret = SsjjFNUtility.openUrl(context, uploadUrl, "POST", params);
            } catch (SsjjFNException e) {
                errMsg = e.getMessage();
                LogUtil.e("upload err: " + errMsg);
                ret = null;
            }
            return ret;
        }
        
        /**
         * Multipart upload of the file at fileName under field filedata2.
         */
        private String uploadFile() {
            LogUtil.i("file = " + fileName);
            
            String ret = null;
            try {
                ret = SsjjFNUtility.openUrl(context, uploadUrl, "POST", params, "filedata2", fileName);
            } catch (SsjjFNException e) {
                errMsg = e.getMessage();
                LogUtil.e("upload err: " + errMsg);
                ret = null;
            }
            return ret;
        }
        
        /**
         * Multipart upload of the byte buffer under filedata2, named bufferName.
         */
        private String uploadBuffer() {
            LogUtil.i("fileBuf len = " + (fileBuf==null ? "null" : fileBuf.length));
            
            String ret = null;
            try {
                ret = SsjjFNUtility.openUrl(context, uploadUrl, "POST", params, "filedata2", fileBuf, bufferName);
            } catch (SsjjFNException e) {
                errMsg = e.getMessage();
                LogUtil.e("upload err: " + errMsg);
                ret = null;
            }
            return ret;
        }
        
        @Override
        protected String doInBackground(String... arg0) {
            String ret = null;
            if (!isBlank(fileData)) {
                ret = uploadFileData();
            } else if (fileBuf != null) {
                ret = uploadBuffer();
            } else {
                ret = uploadFile();
            }
            return ret;
        }
        
        /**
         * A superseded task returns silently and leaves uploadTask, which points at its
         * replacement, alone. Otherwise code 1 with a non-blank "url" in the data reports success
         * with that url. Everything else reports code 1, with the network error message added when
         * there was one.
         */
        @Override
        protected void onPostExecute(final String result) {
            if (cancelled) {
                return;
            }
            uploadTask = null;
            
            if (listener != null) {
                NetData nd = NetData.parse(result);
                SsjjFNParams resp = new SsjjFNParams();
                String msg;
                if (nd == null) {
                    msg = "上传失败：返回值有误  " + (errMsg!=null ? errMsg + ", " : "") + result;
                } else if (nd.code == 1) {
                    String url = "";
                    try {
                        JSONObject obj = new JSONObject(nd.data);
                        if (obj.has("url")) {
                            url = obj.getString("url");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isNotBlank(url)) {
                        msg = "上传成功";
                        resp.add("url", url);
                        listener.onCallback(0, msg, resp);
                        return;
                    } else {
                        msg = "返回值url为空：" + nd.msg;
                    }
                } else {
                    msg = "" + (errMsg!=null ? errMsg + ", " : "") + "("+nd.code+") " + nd.msg;
                }
                listener.onCallback(1, msg, resp);
            }
        }
    }
    
    /**
     * Builds a signed GET to the temp-bind endpoint; the sign is md5(gameId + fn_platformId +
     * channel + did + ts + tempUid + bindUid). onPostExecute and onResult are empty here, so the
     * response is discarded unless a subclass overrides them.
     */
    protected class TempBindTask extends AsyncTask<String, String, String> {
        String url = SsjjFNLang.URL_TEMPBIND;
        boolean finished = false;
        boolean cancelled = false;
        String errMsg = null;
        Context ctx;
        SsjjFNParameters params;
        
        public TempBindTask(Context ctx, String tempUid, String bindUid) {
            this.ctx = ctx;
            params = new SsjjFNParameters();
            try {
                params.add("fngid", SsjjFNLogManager.fnGameId);
                params.add("fnpid", FNConfig.fn_platformId);
                params.add("", SsjjFNLogManager.fnPlatId);
                params.add("fnatag", "cn");
                params.add("did", getmDid());
                params.add("appver", getAppVersion());
                params.add("sdkver", sdkVersion);
                params.add("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
                params.add("device", Build.MODEL == null ? "" : Build.MODEL);
                params.add("screen", getScreen());
                params.add("mno", getMno());
                params.add("nm", getNm());
                params.add("channel", channel);
                params.add("channelSy", syChannel);
                fillParam(params);
                params.add("pkg", context == null ? "" : context.getPackageName());
                params.add("pkgName", context == null ? "" : context.getPackageName());
                params.add("os", "android");
                String ts = "" + System.currentTimeMillis() / 1000;
                params.add("time", ts);
                params.add("tempuid", tempUid);
                params.add("binduid", bindUid);
                String sign = SsjjFNUtility.md5(SsjjFNLogManager.fnGameId + FNConfig.fn_platformId
                        + channel + getmDid() + ts + tempUid + bindUid);
                params.add("sign", sign);
            } catch (Exception e) {
            }
        }
        
        @Override
        protected String doInBackground(String... args) {
            String ret;
            try {
                ret = SsjjFNUtility.openUrl(ctx, url, "GET", params);
            } catch (SsjjFNException e) {
                e.printStackTrace();
                errMsg = e.getMessage();
                ret = null;
            }
            return ret;
        }
        
        @Override
        protected void onPostExecute(String result) {
        }

        protected void onResult(String result) {
        }
    }
    
    /**
     * Same shape as TempBindTask for a temp-login request; the sign omits bindUid, and the empty
     * hooks again discard the result unless overridden.
     */
    protected class TempLoginTask extends AsyncTask<String, String, String> {
        String url = SsjjFNLang.URL_TEMPLOGIN;
        boolean finished = false;
        boolean cancelled = false;
        String errMsg = null;
        Context ctx;
        SsjjFNParameters params;
        
        public TempLoginTask(Context ctx, String tempUid) {
            this.ctx = ctx;
            params = new SsjjFNParameters();
            try {
                params.add("fngid", SsjjFNLogManager.fnGameId);
                params.add("fnpid", FNConfig.fn_platformId);
                params.add("", SsjjFNLogManager.fnPlatId);
                params.add("fnatag", "cn");
                params.add("did", getmDid());
                params.add("appver", getAppVersion());
                params.add("sdkver", sdkVersion);
                params.add("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
                params.add("device", Build.MODEL == null ? "" : Build.MODEL);
                params.add("screen", getScreen());
                params.add("mno", getMno());
                params.add("nm", getNm());
                params.add("channel", channel);
                params.add("channelSy", syChannel);
                fillParam(params);
                params.add("pkg", context == null ? "" : context.getPackageName());
                params.add("pkgName", context == null ? "" : context.getPackageName());
                params.add("os", "android");
                String ts = "" + System.currentTimeMillis() / 1000;
                params.add("time", ts);
                params.add("tempuid", tempUid);
                String sign = SsjjFNUtility.md5(SsjjFNLogManager.fnGameId + FNConfig.fn_platformId
                        + channel + getmDid() + ts + tempUid);
                params.add("sign", sign);
            } catch (Exception e) {
            }
        }
        
        @Override
        protected String doInBackground(String... args) {
            String ret;
            try {
                ret = SsjjFNUtility.openUrl(ctx, url, "GET", params);
            } catch (SsjjFNException e) {
                e.printStackTrace();
                errMsg = e.getMessage();
                ret = null;
            }
            return ret;
        }
        
        @Override
        protected void onPostExecute(String result) {
        }

        protected void onResult(String result) {
        }
    }
    
    /** 图片审核状态查询 */
    private class ImageCheckTask extends AsyncTask<Void, Void, String> {
        private final String checkUrl = SsjjFNLang.URL_CHECK;
        private boolean finished = false;
        private boolean cancelled = false;
        private String imageUrl;
        private Context ctx;
        private SsjjFNListener listener;
        private String extJson;
        
        public ImageCheckTask(Context ctx, String imageUrl, String extJson, SsjjFNListener listener) {
            this.imageUrl = imageUrl;
            this.ctx = ctx;
            this.listener = listener;
            this.extJson = extJson;
        }
        
        /**
         * Sends the image url, game id and current role fields. A network exception leaves "",
         * which onPostExecute reports as a network failure.
         */
        @Override
        protected String doInBackground(Void... args) {
            SsjjFNParameters reqParams = new SsjjFNParameters();
            reqParams.add("url", imageUrl);
            reqParams.add("client_id", FNInfo.getFNGid());
            reqParams.add("roleId", getRoleId());
            reqParams.add("roleName", getRoleName());
            reqParams.add("serverId", getServerId());
            reqParams.add("serverName", getServerName());
            reqParams.add("roleLevel", getRoleLevel());
            reqParams.add("extJson", extJson);
            String ret = "";
            try {
                ret = SsjjFNUtility.openUrl(ctx, checkUrl, "GET", reqParams);
            } catch (SsjjFNException e) {
            }
            return ret;
        }
        
        /**
         * code 1 reports success with state "1"; 0, -1, -2 and -3 map to the same state strings
         * with their messages; any other code becomes state "-4". A body without a numeric "code"
         * is passed back raw with code 1.
         */
        @Override
        protected void onPostExecute(String result) {
            if (cancelled) {
                finished = true;
                return;
            }
            if (listener != null) {
                SsjjFNParams resp = new SsjjFNParams();
                resp.add("imageUrl", imageUrl);
                if (result == null || result.equals("")) {
                    listener.onCallback(1, "请求网络失败!", resp);
                    return;
                }
                try {
                    int code = new JSONObject(result).getInt("code");
                    if (code == 1) {
                        resp.add("state", "1");
                        listener.onCallback(0, "审核通过", resp);
                    } else {
                        String msg;
                        String state;
                        if (code == 0) {
                            msg = "未审核";
                            state = "0";
                        } else if (code == -1) {
                            msg = "图片已删除或已审核但不通过";
                            state = "-1";
                        } else if (code == -2) {
                            msg = "URL传入不正确";
                            state = "-2";
                        } else if (code == -3) {
                            msg = "查询超时，需要再尝试";
                            state = "-3";
                        } else {
                            msg = "未知错误";
                            state = "-4";
                        }
                        resp.add("state", state);
                        listener.onCallback(1, msg, resp);
                    }
                } catch (Exception e) {
                    listener.onCallback(1, "" + result, resp);
                }
            }
            finished = true;
        }
    }
    
    /**
     * Stores the uid, null becoming "", and forwards it to the reflective hook and to log2. When
     * log1 is off and log2 on, it flushes FNStat and stops. A blank base URL stops before the
     * FNStat flush; otherwise user_login is scheduled and FNStat is flushed.
     */
    public void logLoginFinish(String uid) {
        if (uid == null) {
            uid = "";
        }
        oauthUid = uid;
        
        ReflectiveBridge.getInstance().invokeNoArgsForString(uid);
        
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logLoginFinish(uid);
        }
        if (FNLog2Manager.getInstance().isDisableLog1() && FNLog2Manager.getInstance().isEnableLog2()) {
            FNStat.getInstance().sendAllLog();
            return;
        }
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logLoginFinish hw cancel");
            return;
        }
        String url = getLogBaseUrl() + "user_login.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();
        scheduler.schedule(new LoginGameLogSender(this, uid, reqParams, url), 0, TimeUnit.SECONDS);
        
        FNStat.getInstance().sendAllLog();
    }

    /**
     * Any running ticker is cancelled first, so repeated calls never stack tickers;
     * ServerTimeTicker runs every second after a one-second delay.
     */
    final void startServerTimeTimer() {
        if(serverTimeTimer != null){
            serverTimeTimer.cancel();
            serverTimeTimer = null;
        }
        serverTimeTimer = new Timer(true);
        serverTimeTimer.schedule(new ServerTimeTicker(this), 1000, 1000);
    }

    public long ipToLong(String strIp) {
        long result = 0;
        try{
            if ("localhost".equalsIgnoreCase(strIp))
                strIp = "127.0.0.1";
            String[] rips = strIp.split("\\.");
            for (int i = 3; i >= 0; i--) {
                result |= Long.parseLong(rips[3 - i]) << i * 8;
            }
        }catch(Exception e){
            LogUtil.exceptionLog(e);
        }

        return result;
    }
    
    /**
     * Cancels and nulls the three static timers so the start methods build new ones, and clears
     * the init flags. The scheduler and executors keep running.
     */
    public void release() {
        if(heartbeatTimer != null){
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if(onlineTimer != null){
            onlineTimer.cancel();
            onlineTimer = null;
        }
        if(serverTimeTimer != null){
            serverTimeTimer.cancel();
            serverTimeTimer = null;
        }
        
        forceShareRefresh = true;
        SsjjFNDebugUtils.debug(tag, "release now");
        inited = false;
        channelInfoInited = false;
    }
    
    private boolean isNotBlank(String str) {
        return !isBlank(str);
    }
    
    /**
     * Whitespace-only strings count as blank.
     */
    final boolean isBlank(String str) {
        return str==null || str.trim().length()==0; 
    }
    
    /**
     * Also rejects the literal "null" in any case, as string-joined nulls produce it.
     */
    private boolean isValidValue(String value) {
        return value != null && value.trim().length() > 0 && !"null".equalsIgnoreCase(value);
    }
    
    /**
     * Copies the FNConfig ids into the statics and sets context, the package name, the info_log
     * prefs, app version and screen. It must come before logRoleLevel or logEnterGame, which write
     * into infoPrefs.
     */
    public void initGameInfo(Context ctx) {
        final String fnpid = FNConfig.fn_platformId;
        final String fnatag = FNConfig.fn_platformTag;
        final String fngid = FNConfig.fn_gameId;
        fnPlatId = fnpid;
        fnPlatTag = fnatag;
        fnGameId = fngid;
        
        context = ctx;
        pkgName = ctx.getPackageName();
        infoPrefs = ctx.getSharedPreferences(infoLogName, Context.MODE_PRIVATE);
        setAppVersion(ApkUtil.getAppVersion(ctx));
        setScreen(PhoneUtils.getPhonePixels(ctx));
        ChannelGetter.getInstance().init(ctx);
    }

    /**
     * Writes the platform marker file first, so it is created even when the log switches return
     * early below.
     */
    public void logBeforeLogin() {
        saveFnPidFile(context);
        
        ReflectiveBridge.getInstance().invokeVoidNoArgsAlt();
        FNLog2Manager.getInstance().isEnableLog2();
        if (FNLog2Manager.getInstance().isDisableLog1() && FNLog2Manager.getInstance().isEnableLog2()) {
            return;
        }
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logBeforeLogin hw cancel");
            return;
        }
        String url = getLogBaseUrl() + "activity_before_login.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();
        scheduler.schedule(new ActivityBeforeLoginLogTask(this, reqParams, url), 0, TimeUnit.SECONDS);
    }
    
    /**
     * flag is md5 of the seconds string, lowercased. ServerTimeSyncTask does the request; an
     * exception is only printed, and nothing retries until checkServerTime or logAppOpen(ctx)
     * calls this again.
     */
    private void requestInitInfo() {
        String url = SsjjFNLang.URL_INIT_INFO;
        SsjjFNParameters reqParams = new SsjjFNParameters();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            reqParams.add("time", time);
            reqParams.add("flag", SsjjFNUtility.md5(new StringBuffer(time).append("").toString()).toLowerCase());
            scheduler.schedule(new ServerTimeSyncTask(this, url, reqParams), 0, TimeUnit.SECONDS);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears inited, replaces both executors, and initializes StatManager, the APK signature and
     * rid. rid is generated only when empty, as current milliseconds followed by seven random
     * characters, so it survives a re-init. Missing tlog resources leave the earlier tlog settings
     * untouched.
     */
    protected void init(Context ctx) {
        context = ctx;
        inited = false;
        pkgName = ctx.getPackageName();
        initTime = System.currentTimeMillis();
        
        if(defaultExecutor != null && !defaultExecutor.isShutdown()) {
            defaultExecutor.shutdown();
        }
        defaultExecutor = Executors.newFixedThreadPool(5);
        
        if(tlogExecutor != null && !tlogExecutor.isShutdown()) {
            tlogExecutor.shutdown();
        }
        tlogExecutor = Executors.newFixedThreadPool(5);
        
        StatManager.getInstance().init(context);
        
        apkSign = SsjjFNUtility.getApkSign(context);
        if(TextUtils.isEmpty(ChannelEnv.rid)) {
            ChannelEnv.rid = System.currentTimeMillis()+StringUtil.getRandomString(7);
        }
        LogUtil.i("the Rid is:" + ChannelEnv.rid);
        
        int stringId = SsjjFNUtility.getStringId(ctx, "fnsdk_ttag");
        if(stringId > 0) {
            gameTtag = ctx.getString(stringId);
        } else {
            LogUtil.i("not found fnsdk_ttag");
        }
        stringId = SsjjFNUtility.getStringId(ctx, "fnsdk_tkey");
        if(stringId > 0) {
            gameTkey = ctx.getString(stringId);
        } else {
            LogUtil.i("not found fnsdk_tkey");
        }
        stringId = SsjjFNUtility.getStringId(ctx, "fnsdk_tlog_enable");
        if(stringId > 0) {
            String fnsdk_tlog_enable = ctx.getString(stringId);
            // "true" or "1", in any case, enables tlog; any other value of the resource disables
            // it.
            if("true".equalsIgnoreCase(fnsdk_tlog_enable) || "1".equalsIgnoreCase(fnsdk_tlog_enable)) {
                setTLogEnable(true);
            } else {
                setTLogEnable(false);
            }
        } else {
            LogUtil.i("not found fnsdk_tlog_enable");
        }
        
        // Set before FNStat.init, so an exception there still leaves inited true.
        inited = true;
        FNStat.getInstance().init(ctx);
    }

    /**
     * Log2 only; with log2 disabled the event is dropped, as in the next three methods.
     */
    public void logGameEvent(String gameEvent, String gameEventContent) {
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logGameEvent(gameEvent, gameEventContent);
        }
    }
    
    public void logFinishGuideEvent() {
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logFinishGuider();
        }
    }
    
    public void logOrderEvent(String orderEvent) {
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logOrderEvent(orderEvent);
        }
    }
    
    public void logPkgMonitor(JSONObject data, FNIHttpListener listener) {
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logPkgMonitor(data, listener);
        }
    }
    
    /**
     * A blank base URL returns without calling listener; otherwise GiftCodeUploader sends
     * gift_code and reports through listener.
     */
    public void logGiftCodeActive(String giftCode, String uid, String serverId, String roleId, String roleName,
            String roleLevel, String extInfo, SsjjFNListener listener) {
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logLoginFinish hw cancel");
            return;
        }
        String url = getLogBaseUrl() + "gift_code.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();
        scheduler.schedule(new GiftCodeUploader(this, giftCode, uid, serverId, roleName, roleId, roleLevel, extInfo,
                reqParams, url, listener), 0, TimeUnit.SECONDS);
    }
    
    /**
     * Never calls listener. A null params object or an empty "event" only logs an error, and with
     * log2 off the event is dropped with an info line.
     */
    public void logCustomEvent(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        String errMsg;
        if (params == null) {
            errMsg = "SsjjFNParams cant be null!!";
        } else {
            String event = params.get("event");
            if (!TextUtils.isEmpty(event)) {
                if (FNLog2Manager.getInstance().isEnableLog2()) {
                    FNLog2Manager.getInstance().logCustomEvent(event, params);
                } else {
                    LogUtil.i("Is not support log custom event");
                }
                return;
            }
            errMsg = "event cant be empty!!";
        }
        LogUtil.e(errMsg);
    }
    
    /**
     * Reports every outcome: code 1 for null params, an empty event or log2 disabled, and code 0
     * once the event is handed to log2.
     */
    public void logCustomEventAdv(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        if (params == null) {
            LogUtil.e("SsjjFNParams cant be null!!");
            if (listener != null) {
                listener.onCallback(1, "SsjjFNParams cant be null!!", new SsjjFNParams());
            }
            return;
        }
        String event = params.get("event");
        if (TextUtils.isEmpty(event)) {
            LogUtil.e("event cant be empty!!");
            if (listener != null) {
                listener.onCallback(1, "event cant be empty!!", new SsjjFNParams());
            }
            return;
        }
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logCustomEventAdv(event, params);
            if (listener != null) {
                listener.onCallback(0, "log customer Event suc", new SsjjFNParams());
            }
        } else {
            LogUtil.i("Is not support log custom event");
            if (listener != null) {
                listener.onCallback(1, "Is not support log custom event", new SsjjFNParams());
            }
        }
    }
    
    /**
     * serverId is updated before any switch check. Heartbeat timers start on the log2-only path
     * and after scheduling the log1 request, but not when a blank base URL returns first.
     */
    public void logSelectServer(String roleLevel, String uid, String nickname, String osid) {
        this.serverId = osid;
        
        ReflectiveBridge.getInstance().invokeWithFourStrings(roleLevel, uid, nickname, osid);
        
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logSelectServer(roleLevel, uid, nickname, osid);
        }
        if (FNLog2Manager.getInstance().isDisableLog1() && FNLog2Manager.getInstance().isEnableLog2()) {
            startHeartbeatTimers();
            return;
        }
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logSelectServer hw cancel");
            return;
        }
        String url = getLogBaseUrl() + "user_server_login.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();
        scheduler.schedule(new LoginLogTask(this, uid, nickname, osid, roleLevel, reqParams, url), 0, TimeUnit.SECONDS);
        
        startHeartbeatTimers();
    }

    /**
     * Sends the current uid, server and onlineState; the uid comes from oauthUid. Within the JSON,
     * fillJson overwrites the did put above when the build is oversea and not union.
     */
    public void logUserOnline(String onlineData) {
        String url = getLogBaseUrl() + "user_online.php";
        
        ReflectiveBridge.getInstance().sendThreeStrings(onlineData, oauthUid, serverId);
        
        FNLog2Manager.getInstance().isEnableLog2();
        if (FNLog2Manager.getInstance().isDisableLog1() && FNLog2Manager.getInstance().isEnableLog2()) {
            return;
        }
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logUserOnline hw cancel");
            return;
        }
        SsjjFNParameters reqParams = new SsjjFNParameters();
        
        JSONObject json = new JSONObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", SsjjFNLogManager.this.getmDid());
            json.put("rid", ChannelEnv.rid);
            json.put("appVersion", SsjjFNLogManager.this.getAppVersion());
            json.put("sdkVersion", SsjjFNLogManager.this.sdkVersion);
            json.put("uid", getUid());
            json.put("nickname", "0");
            json.put("platformId", SsjjFNLogManager.fnPlatId);
            json.put("gameId", SsjjFNLogManager.fnGameId);
            json.put("areaId", "0");
            json.put("serverId", getServerId());
            json.put("os", "android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            json.put("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", getScreen());
            json.put("mno", getMno());
            json.put("nm", getNm());
            json.put("eventTime", String.valueOf(serverTime));
            json.put("onlineData", onlineData);
            json.put("channel", channel);
            json.put("channelOld", oldChannel);
            json.put("channelSy", syChannel);
            json.put("username", username);
            fillJson(json);
            json.put("onlineState", onlineState);
            json.put("pkgName", context==null?"":context.getPackageName());
            
            String postData = json.toString();
            LogUtil.i("logUserOnline: "+postData);
            reqParams.add("time", time);
            // flag is md5 of the JSON text followed by the seconds string, lowercased; data "{}"
            // at time "100" hashes "{}100".
            reqParams.add("flag", SsjjFNUtility.md5(new StringBuffer(postData).append(time).append("").toString()).toLowerCase());
            reqParams.add("data", postData);
        } catch (Exception e) {
        }
        scheduler.schedule(new OnlineLogResultTask(this, url, reqParams), 0, TimeUnit.SECONDS);
    }

    /**
     * 创建角色事件
     * 
     * @param roleName
     *            角色名
     * @param uid
     * @param osid
     */
    public void logCreateRole(String roleName, String uid, String osid) {
        // Forwards to the reflective hook and log2 first. The payload takes roleId from the field
        // set by setRoleId or logEnterGame, and adds sdid and snum through fillDeviceIds.
        ReflectiveBridge.getInstance().invokeWithThreeStrings(roleName, uid, osid);
        
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logCreateRole(roleName, uid, osid);
        }
        if (FNLog2Manager.getInstance().isDisableLog1() && FNLog2Manager.getInstance().isEnableLog2()) {
            return;
        }
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logCreateRole hw cancel");
            return;
        }
        String url = getLogBaseUrl() + "user_create_role.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();

        JSONObject json = new JSONObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", SsjjFNLogManager.this.getmDid());
            json.put("rid", ChannelEnv.rid);
            json.put("appVersion", SsjjFNLogManager.this.getAppVersion());
            json.put("sdkVersion", SsjjFNLogManager.this.sdkVersion);
            json.put("uid", uid);
            json.put("nickname", "0");
            json.put("platformId", SsjjFNLogManager.fnPlatId);
            json.put("gameId", SsjjFNLogManager.fnGameId);
            json.put("areaId", "0");
            json.put("serverId", osid);
            json.put("os", "android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            json.put("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", getScreen());
            json.put("mno", getMno());
            json.put("nm", getNm());
            json.put("eventTime", String.valueOf(serverTime));
            json.put("roleName", roleName);
            json.put("channel", channel);
            json.put("channelOld", oldChannel);
            json.put("channelSy", syChannel);
            json.put("username", username);
            fillJson(json);
            fillDeviceIds(json, 1);
            json.put("pkgName", context==null?"":context.getPackageName());
            json.put("roleId", roleId==null?"":roleId);
            
            String postData = json.toString();
            LogUtil.i("CreatRoleLog data: "+postData);
            reqParams.add("time", time);
            reqParams.add("flag", SsjjFNUtility.md5(new StringBuffer(postData).append(time).append("").toString()).toLowerCase());
            reqParams.add("data", postData);
        } catch (Exception e) {

        }
        scheduler.schedule(new GetRequestTask(this, url, reqParams), 0, TimeUnit.SECONDS);
    }

    /**
     * 标准等级事件
     * 
     * @param roleLevel
     *            角色等级
     * @param uid
     * @param osid
     */
    public void logRoleLevel(String roleLevel, String uid, String osid) {
        // The level is stored in the field before the switch checks, so later payloads use it even
        // when log1 is skipped.
        this.roleLevel = roleLevel;
        
        ReflectiveBridge.getInstance().dispatchThreeStrings(roleLevel, uid, osid);
        
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logRoleLevel(roleLevel, uid, osid);
        }
        if (FNLog2Manager.getInstance().isDisableLog1() && FNLog2Manager.getInstance().isEnableLog2()) {
            return;
        }
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logRoleLevel hw cancel");
            return;
        }
        String url = getLogBaseUrl() + "role_level.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();
        
        JSONObject json = new JSONObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", SsjjFNLogManager.this.getmDid());
            json.put("rid", ChannelEnv.rid);
            json.put("appVersion", SsjjFNLogManager.this.getAppVersion());
            json.put("sdkVersion", SsjjFNLogManager.this.sdkVersion);
            json.put("uid", uid);
            json.put("nickname", "0");
            json.put("platformId", SsjjFNLogManager.fnPlatId);
            json.put("gameId", SsjjFNLogManager.fnGameId);
            json.put("areaId", "0");
            json.put("serverId", osid);
            json.put("os", "android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            json.put("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", getScreen());
            json.put("mno", getMno());
            json.put("nm", getNm());
            json.put("eventTime", String.valueOf(serverTime));
            json.put("roleLevel", roleLevel);
            json.put("channel", channel);
            json.put("channelOld", oldChannel);
            json.put("channelSy", syChannel);
            json.put("username", username);
            fillJson(json);
            fillDeviceIds(json, 1);
            json.put("pkgName", context==null?"":context.getPackageName());
            
            infoPrefs.edit().putString("roleLevel", roleLevel).apply();
            
            String postData = json.toString();
            SsjjFNDebugUtils.debug(tag, "RoleLevelLog data: "+postData);
            reqParams.add("time", time);
            reqParams.add("flag", SsjjFNUtility.md5(new StringBuffer(postData).append(time).append("").toString()).toLowerCase());
            reqParams.add("data", postData);
        } catch (Exception e) {
        }
        scheduler.schedule(new GetRequestTask(this, url, reqParams), 0, TimeUnit.SECONDS);
    }

    /**
     * Always schedules a request to URL_ENTER_GAME, whatever the log1 and log2 switches or the log
     * base URL. The role fields are updated, but the serverId field only when it is blank; the
     * JSON still sends the serverId passed in.
     */
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        ReflectiveBridge.getInstance().invokeWithFiveStrings(roleId, roleName, roleLevel, serverId, serverName);
        
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            FNLog2Manager.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
        }
        
        this.roleId = roleId;
        this.roleName = roleName;
        if(isBlank(this.serverId)) {
            this.serverId = serverId;
        }
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        
        String url = SsjjFNLang.URL_ENTER_GAME;
        SsjjFNParameters reqParams = new SsjjFNParameters();
        
        final String eventId = "0";
        final String ip = "0";
        final String nickname = "0";
        
        JSONObject json = new JSONObject();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            json.put("uid", oauthUid);
            json.put("roleId", roleId);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("serverName", serverName);
            json.put("serverId", serverId);
            json.put("fnpid", FNConfig.fn_platformId);
            json.put("", fnPlatId);
            
            json.put("eventId", eventId);
            json.put("ip", ip);
            json.put("nickname", nickname);
            json.put("did", SsjjFNLogManager.this.getmDid());
            json.put("rid", ChannelEnv.rid);
            json.put("appVersion", SsjjFNLogManager.this.getAppVersion());
            json.put("sdkVersion", SsjjFNLogManager.this.sdkVersion);
            json.put("platformId", SsjjFNLogManager.fnPlatId);
            json.put("gameId", SsjjFNLogManager.fnGameId);
            json.put("areaId", "0");
            json.put("os", "android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            json.put("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            json.put("deviceType", "android");
            json.put("screen", getScreen());
            json.put("mno", getMno());
            json.put("nm", getNm());
            json.put("eventTime", String.valueOf(serverTime));
            json.put("channel", channel);
            json.put("channelOld", oldChannel);
            json.put("channelSy", syChannel);
            json.put("username", username);
            fillJson(json);
            fillDeviceIds(json, 1);
            json.put("pkgName", context==null?"":context.getPackageName());
            
            infoPrefs.edit().putString("roleLevel", roleLevel).apply();
            
            String postData = json.toString();
            SsjjFNDebugUtils.debug(tag, "RoleLevelLog data: "+postData);
            reqParams.add("time", time);
            reqParams.add("flag", SsjjFNUtility.md5(new StringBuffer(postData).append(time).append("").toString()).toLowerCase());
            reqParams.add("data", postData);
        } catch (Exception e) {
        }
        scheduler.schedule(new GetRequestTask(this, url, reqParams), 0, TimeUnit.SECONDS);
    }

    /**
     * Sets up device info and pushes pending package info, plus fresh package info when the
     * channel scan changed. It initializes FNDManager and FNInfo, fetches config, sends the
     * real-name open event except for platforms "1" and "274" or oversea, and applies channel
     * info. Only then are the open logs sent. context must be an Activity because of the casts.
     */
    public void logAppOpen() {
        ChannelGetter.getInstance().initDeviceInfo();
        
        if(context != null) {
            CGManager.getInstance().uploadPkgInfoIfFailed(context);
            if(channelInfoChanged) {
                CGManager.getInstance().uploadPkgInfo(context);
            }
        }
        
        FNDManager.getInstance().init((Activity)context);
        
        // 初始化 FNInfo
        FNInfo.init();
        
        fetchCfg();
        
        if(!fnPlatId.equals("1") && !fnPlatId.equals("274") && !isOverseaPlatform()) {
            FNRealNameManager.getInstance().sendOpenEvent(context);
        }
        
        SsjjFNSDK.getInstance().invoke((Activity)context, SsjjFNTag.SET_CHANNEL_INFO, null, null);
        
        notifyLogOpen();
        
        ReflectiveBridge.getInstance().invokeVoidNoArgs();
        
        if(FNLog2Manager.getInstance().isForceDisableOpenAppLog()) {
            LogUtil.i("Force disable open app log.");
            return;
        }

        // With log2 on, the open log is delayed through DELAY_LOG_YD_APP_OPEN when the SDK
        // supports it, and otherwise sent now.
        if (FNLog2Manager.getInstance().isEnableLog2()) {
            if(SsjjFNSDK.getInstance().isSupportFunc(SsjjFNTag.DELAY_LOG_YD_APP_OPEN)) {
                LogUtil.i("== log app open delay ==");
                SsjjFNSDK.getInstance().invoke((Activity)context, SsjjFNTag.DELAY_LOG_YD_APP_OPEN, null, null);
            } else {
                LogUtil.i("== log app open normal ==");
                FNLog2Manager.getInstance().logAppOpen();
            }
        }
        if (FNLog2Manager.getInstance().isDisableLog1() && FNLog2Manager.getInstance().isEnableLog2()) {
            return;
        }
        if (isBlank(getLogBaseUrl())) {
            LogUtil.i("logAppOpen hw cancel");
            return;
        }
        
        String url = getLogBaseUrl() + "activity_open.php";
        SsjjFNParameters reqParams = new SsjjFNParameters();
        scheduler.schedule(new ActivityOpenLogTask(this, reqParams, url), 0, TimeUnit.SECONDS);
    }

    /**
     * Starts the server-time request first, then reads network type, operator and the cached did
     * before the open logs. ctx is used only for the network and operator reads; the other steps
     * use the stored context.
     */
    public void logAppOpen(Context ctx) {
        requestInitInfo();
        setNm(SsjjFNUtility.getNM(ctx));
        setMno(SsjjFNUtility.getMno(ctx));
        setmDid(FNDidCacheManager.getInstance().getDidData().getDid());
        // A marker file on external storage at a path from SsjjFNUtility.dd turns on SDK debug
        // logging.
        if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + SsjjFNUtility.dd("")).exists()) {
            SsjjFNDebugUtils.openDebug();
        }
        logAppOpen();
    }

    /**
     * Five-second connect and read timeouts; RequestParamsInterceptor adds the ip before sending,
     * ResponseUnwrapper processes the body, and ShareResponseListener delivers it to callback.
     */
    public void getIpInfo(Activity act, String ip, SsjjFNListener callback) {
        String url = SsjjFNLang.URL_GET_IP;
        
        FNHttp.create().url(url).method("GET").connTimeout(5000).readTimeout(5000)
                .beforeRequestAsync(new RequestParamsInterceptor(this, ip)).afterRequestAsync(new ResponseUnwrapper(this))
                .onResponse(new ShareResponseListener(this, callback)).exec(act);
    }
    
    /**
     * Validates through LoginData, copies every caller param, and adds device and channel fields.
     * The sign is md5 of the values alone, concatenated in the natural sort order of their keys:
     * keys b and a with values "2" and "1" give md5("12"). The sign is added after sorting, so it
     * is not part of its own input.
     */
    public void getShareData(SsjjFNParams params, SsjjFNListener listener) {
        if (params == null) {
            listener.onCallback(1, "params = null", null);
            return;
        }
        String errMsg = new LoginData(params).getErrMsg();
        if (errMsg != null && errMsg.trim().length() > 0) {
            listener.onCallback(1, "" + errMsg, null);
            return;
        }
        SsjjFNParameters reqParams = new SsjjFNParameters();
        try {
            for (Map.Entry<String, String> entry : params.map().entrySet()) {
                reqParams.add(entry.getKey(), entry.getValue());
            }
            reqParams.add("fnpid", FNConfig.fn_platformId);
            reqParams.add("", fnPlatId);
            reqParams.add("clientId", fnGameId);
            reqParams.add("deviceId", getmDid());
            reqParams.add("appVersion", getAppVersion());
            reqParams.add("sdkVersion", sdkVersion);
            reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("screen", getScreen());
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            reqParams.add("channel", channel);
            reqParams.add("channelSy", syChannel);
            fillParam(reqParams);
            reqParams.add("pkgName", context==null?"":context.getPackageName());
            reqParams.add("os", "android");
            reqParams.add("deviceType", "android");
            
            // 按参数名排序后拼接参数值做签名
            List<String> keys = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            int size = reqParams.size();
            for (int i = 0; i < size; i++) {
                keys.add(reqParams.getKey(i));
            }
            Collections.sort(keys);
            for (String key : keys) {
                sb.append(reqParams.getValue(key));
            }
            reqParams.add("sign", SsjjFNUtility.md5(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        execAsyncTask(new ShareDataTask(this, reqParams, listener), new String[0]);
    }
    
    /**
     * Reuses a cached result from the "fncache_" + type prefs when refresh is not forced, the
     * encoded request fields match the last ones, the cache is younger than 7,200,000 ms (two
     * hours), and url, qrdata or qrcode is non-blank. Otherwise ShareLinkTask requests the
     * endpoint for type and receives the prefs, key and time to refresh the cache.
     */
    public void getShareUrl(String type, String inviteType, LoginData loginData, String callbackInfo, SsjjFNListener listener) {
        if (context == null) {
            listener.onCallback(1, "", null);
            return;
        }
        if (loginData == null) {
            listener.onCallback(1, "loginData is null", null);
            return;
        }
        String errMsg = loginData.getErrMsg();
        if (errMsg != null && errMsg.trim().length() > 0) {
            listener.onCallback(1, "" + errMsg, null);
            return;
        }
        String cbInfo = nullToEmpty(callbackInfo);
        SharedPreferences p = context.getSharedPreferences("fncache_" + type, Context.MODE_PRIVATE);
        String curParams = SsjjFNUtility.de(fnGameId + "#" + fnPlatId + "#" + loginData.uid + "#" + loginData.roleId + "#"
                + loginData.roleName + "#" + loginData.roleLevel + "#" + loginData.serverId + "#" + loginData.serverName
                + "#" + cbInfo).trim();
        String lastParams = ("" + p.getString("tg_last_params", "")).trim();
        long now = System.currentTimeMillis();
        if (!forceShareRefresh) {
            // 参数未变且两小时内，直接使用缓存
            if (lastParams.equals(curParams) && now - p.getLong("tg_last_time", 0L) < 7200000L) {
                String url = p.getString("tg_url", "");
                String qrcode = p.getString("tg_qrcode", "");
                String qrdata = p.getString("tg_qrdata", "");
                String fullurl = p.getString("tg_fullurl", "");
                String fullurlQRData = p.getString("tg_fullurl_qrdata", "");
                String iconurl = p.getString("tg_iconurl", "");
                String title = p.getString("tg_title", "");
                String desc = p.getString("tg_desc", "");
                // && binds tighter than ||, so any one of the three non-blank values is enough to
                // serve the cache.
                if (url != null && url.trim().length() > 0 || qrdata != null && qrdata.trim().length() > 0
                        || qrcode != null && qrcode.trim().length() > 0) {
                    SsjjFNParams resp = new SsjjFNParams();
                    resp.add("url", url);
                    resp.add("qrcode", qrcode);
                    resp.add("qrdata", qrdata);
                    resp.add("fullurl", fullurl);
                    resp.add("fullurlQRData", fullurlQRData);
                    resp.add("iconurl", iconurl);
                    resp.add("title", title);
                    resp.add("desc", desc);
                    listener.onCallback(0, "", resp);
                    return;
                }
            }
        } else {
            LogUtil.i("first get " + type + " url");
        }
        SsjjFNParameters reqParams = new SsjjFNParameters();
        String reqUrl = SsjjFNLang.URL_GET_SHARE;
        String headImage;
        if (GET_URL_TYPE_INVITE.equalsIgnoreCase(type)) {
            reqUrl = SsjjFNLang.URL_GET_INVITE;
            headImage = loginData.get("headImage");
            if (headImage == null) {
                headImage = "";
            }
        } else if (GET_URL_TYPE_PUZZLE.equalsIgnoreCase(type)) {
            reqUrl = SsjjFNLang.URL_GET_PUZZLE;
            headImage = loginData.get("headImage");
            if (headImage == null) {
                headImage = "";
            }
            String puzzleType = loginData.get("puzzleType");
            if (puzzleType != null && puzzleType.trim().length() > 0) {
                reqParams.add("puzzle_type", puzzleType);
            }
        } else {
            headImage = "";
        }
        try {
            reqParams.add("uid", loginData.uid);
            reqParams.add("roleId", loginData.roleId);
            reqParams.add("roleName", loginData.roleName);
            reqParams.add("roleLevel", loginData.roleLevel);
            reqParams.add("serverName", loginData.serverName);
            reqParams.add("serverId", loginData.serverId);
            reqParams.add("fnpid", FNConfig.fn_platformId);
            reqParams.add("", fnPlatId);
            // headImage is part of the sign, so invite and puzzle requests hash the avatar URL,
            // while the plain share type hashes "".
            reqParams.add("sign", SsjjFNUtility.md5(loginData.roleId + loginData.roleName + loginData.uid
                    + FNConfig.fn_platformId + loginData.serverName + fnGameId + headImage));
            reqParams.add("callback_info", "" + cbInfo);
            if (headImage != null && headImage.trim().length() > 0) {
                reqParams.add("head_image", headImage);
            }
            reqParams.add("client_id", fnGameId);
            reqParams.add("device_id", getmDid());
            if (!isBlank(inviteType)) {
                reqParams.add("invite_type", inviteType);
            }
            reqParams.add("gameId", fnGameId);
            reqParams.add("platformId", fnPlatId);
            reqParams.add("did", getmDid());
            reqParams.add("rid", ChannelEnv.rid);
            reqParams.add("appVersion", getAppVersion());
            reqParams.add("sdkVersion", sdkVersion);
            reqParams.add("osVersion", android.os.Build.VERSION.RELEASE==null?"":android.os.Build.VERSION.RELEASE);
            reqParams.add("device", android.os.Build.MODEL==null?"":android.os.Build.MODEL);
            reqParams.add("screen", getScreen());
            reqParams.add("mno", getMno());
            reqParams.add("nm", getNm());
            reqParams.add("channel", channel);
            reqParams.add("channelOld", oldChannel);
            reqParams.add("channelSy", syChannel);
            fillParam(reqParams);
            reqParams.add("pkgName", context==null?"":context.getPackageName());
            reqParams.add("nickname", "0");
            reqParams.add("areaId", "1");
            reqParams.add("os", "android");
            reqParams.add("deviceType", "android");
        } catch (Exception e) {
        }
        execAsyncTask(new ShareLinkTask(this, reqUrl, reqParams, listener, p, curParams, now, type), new String[0]);
    }
    
    /**
     * Looks up an optional platform config class by name and reads its HIDE_LOGO_CHANNELS field.
     * "all" returns true; otherwise entries split on ';' or the full-width '；' are matched
     * case-insensitively against the sy and fn channels, so "a;b；c" with sy channel "B" returns
     * true. A missing class returns false.
     */
    public boolean isSyMj() {
        try {
            Class<?> configClass = Class.forName("com.lanvelor.fnsdk.platform.FNConfig4399");
            String channels = (String) configClass.getField("HIDE_LOGO_CHANNELS").get(null);
            
            if(!TextUtils.isEmpty(channels) && !"null".equalsIgnoreCase(channels)) {
                if("all".equalsIgnoreCase(channels)) {
                    return true;
                } else {
                    String[] list = channels.split("[\\;\\\uff1b]");
                    for(String s : list) {
                        if(!TextUtils.isEmpty(s) && (s.equalsIgnoreCase(SsjjFNLogManager.getInstance().getSyChannel()) || s.equalsIgnoreCase(SsjjFNLogManager.getInstance().getChannel()))) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tells FNEventManager listeners that the open log stage was reached, with eventState "1".
     */
    private void notifyLogOpen() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("eventState", "1");
        params.put("eventName", "log_open");
        FNEventManager.getInstance().notifyAll("log_open", params);
    }
    
    public long getInitTime() {
        return initTime;
    }

    /**
     * FnCfgLoadTask runs on the default executor and gets the start time to measure how long
     * loading took.
     */
    void fetchCfg() {
        
        LogUtil.i("start fncfg");
        long startTime = System.currentTimeMillis();
        
        execAsyncTask(new FnCfgLoadTask(this, startTime), new String[0]);
    }
    
    public String getChannel() {
        return channel;
    }

    public String getOldYdChannel() {
        return oldYdChannel;
    }

    public String getYdChannel() {
        return ydChannel;
    }

    public String getSyChannel() {
        return syChannel;
    }

    public String getmDid() {
        return did;
    }

    public void setmDid(String did) {
        this.did = did;
    }

    /**
     * Uses the current default pool, which init may have replaced.
     */
    public static <Params, Progress, Result> void execAsyncTask(
            AsyncTask<Params, Progress, Result> task, Params...params) {
        execAsyncTask(defaultExecutor, task, params);
    }
    
    /**
     * GINGERBREAD_MR1 is API 10, so from API 11 the task runs on the pool StatManager.orAsyncPool
     * returns for exec. Any Throwable there falls back to plain execute(), which is also the only
     * path on older devices.
     */
    public static <Params, Progress, Result> void execAsyncTask(Executor exec,
            AsyncTask<Params, Progress, Result> task, Params...params) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            try {
                task.executeOnExecutor(StatManager.orAsyncPool(exec), params);
                return;
            } catch (Throwable e) {
            }
        }
        task.execute(params);
    }

    /**
     * Reads the sticky battery broadcast; a "plugged" value of 0 means on battery and gives 0. Any
     * other value, including the -1 default for a missing extra, gives 1.
     */
    public int isCharging(Context context) {
        return context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"))
                .getIntExtra("plugged", -1) != 0 ? 1 : 0;
    }

    /**
     * Parses the OAuth JSON text; uploadImage needs this before it will run.
     */
    public void onSetOauthData(Activity act, String text) {
        oauthData = new FNOauthData(text);
    }

    public String getScreen() {
        return screen;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMno() {
        return mno;
    }

    public String getNm() {
        return nm;
    }

    /**
     * Reads the extra data from the installed APK file; a failed package lookup passes a null path
     * to FNApkExDatTool.
     */
    private void loadApkExData() {
        apkExData = FNApkExDatTool.getApkExDat(getApkSourceDir(context));
        LogUtil.i((apkExData == null ? "mApkExtData: null" : "mApkExtData:" + apkExData.toString()));
    }

    private String getApkSourceDir(Context ctx) {
        String srcDir = null;
        try {
            srcDir = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return srcDir;
    }

    /**
     * Both this and getOauthSuccUid return the uid from logLoginFinish.
     */
    public String getUid() {
        return oauthUid;
    }

    public String getOauthSuccUid() {
        return oauthUid;
    }

    public String getLoginSuccUid() {
        return loginUid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String name) {
        this.username = name == null ? "" : name;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * A configured ChannelEnv value wins. The system setting is read only when that is empty and
     * EnvConfigRes.canGetYinSiInfo allows it, and any Throwable leaves the value found so far.
     */
    private String getAndroidId() {
        String androidId = "";
        try {
            //如果有填写androidId就直接获取返回
            androidId = ChannelEnv.androidId;
            if(TextUtils.isEmpty(androidId) && EnvConfigRes.canGetYinSiInfo) {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Throwable throwable) {
        }
        return androidId;
    }

    public boolean isUnion() {
        return EnvConfigRes.isUnion;
    }

    /**
     * Platforms "1" and "274" read sy_smzt; all others read smzt and fall back to fn_smzt when it
     * is empty.
     */
    public String getSMZT() {
        if (fnPlatId.equals("1") || fnPlatId.equals("274")) {
            return EnvConfig.getConfig("sy_smzt");
        } else {
            String smzt = EnvConfig.getConfig("smzt");
            return TextUtils.isEmpty(smzt) ? EnvConfig.getConfig("fn_smzt") : smzt;
        }
    }

    /**
     * "1" when FindEmulator reports an emulator, else "0"; sent as "sim" by the fill helpers.
     */
    public String emulatorStr() {
        return FindEmulator.getInstance().isEmulator() ? "1" :"0";
    }

    public String getPkgName() {
        if(pkgName == null || pkgName.trim().length() == 0) {
            pkgName = context==null?"":context.getPackageName();
        }
        return pkgName;
    }

    public String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * Replaces any earlier listener; only callbackServerTime calls it.
     */
    public void setGetServerTimeListener(SsjjFNListener listener) {
        serverTimeListener = listener;
    }

    public void setTLogDebug(boolean debug) {
        this.tlogDebug = debug;
    }

    public void setTLogEnable(boolean enable) {
        this.tlogEnable = enable;
    }

    /**
     * Installs the custom log delegate; most lifecycle log methods forward their arguments to it
     * before the built-in logging.
     */
    public void setFNLogCustom(Object handle) {
        ReflectiveBridge.getInstance().setDelegate(handle);
    }

    public String getCustomUpdateKey() {
        return ReflectiveBridge.getInstance().fetchString();
    }

    public String getCustomUpdateValue() {
        return ReflectiveBridge.getInstance().fetchText();
    }

    /**
     * A blank url is returned unchanged; otherwise one SsjjFNUtility.dd value is replaced by
     * another throughout the string.
     */
    public String url(String url) {
        if (isBlank(url)) {
            return url;
        }
        return url.replace(SsjjFNUtility.dd(""), SsjjFNUtility.dd(""));
    }
    
    /**
     * Check-only mode: nothing is created, though missing directories still are.
     */
    public boolean isExistFNPid(Context context2) {
        return markFnPidFile(context2, false);
    }
    
    private void saveFnPidFile(Context context2) {
        markFnPidFile(context2, true);
    }
    
    /**
     * The marker name is the package with dots turned into underscores, then "_", the platform id
     * and ".0"; for example, "a.b.c" on platform "7" gives "a_b_c_7.0". It returns true when any
     * volume already has the file. In create mode, each volume missing the file gets one, and IO
     * errors are only logged.
     */
    private boolean markFnPidFile(Context context2, boolean create) {
        if(context2 == null) return false;
        boolean exist = false;
        String fileName = context2.getPackageName().replace(".", "_") +"_" + fnPlatId + ".0";
        
        String[] volumes = getStorageVolumePaths(context2);
        if(volumes != null) {
            for(String root : volumes) {
                File dir = new File(root+ "/.Android/data/com.lanvelor.fnsdk/bin/");
                if(!dir.exists()) {
                    dir.mkdirs();
                }
                root = root+ "/.Android/data/com.lanvelor.fnsdk/bin//"+fileName;
                File file = new File(root);
                boolean ret = file.exists();
                if(ret) {
                    exist = true;
                }
                if(create) {
                    if(!ret) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            LogUtil.i("save fnpid: " + e.getMessage());
                        }
                    }
                }
            }
        }
        return exist;
    }
    
    /**
     * Calls StorageManager.getVolumePaths by reflection; if that fails, it falls back to the
     * primary external storage root, and it returns null only when both fail.
     */
    private static String[] getStorageVolumePaths(Context context) {
        String[] rootPaths = null;
        
        try {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            rootPaths = (String[]) manager.getClass().getMethod("getVolumePaths").invoke(manager);
        } catch (Exception e) {
        }
        
        if(rootPaths == null) {
            try {
                File sdcard = Environment.getExternalStorageDirectory();
                final String newRoot = sdcard.getAbsolutePath();
                rootPaths = new String[] {newRoot};
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            
        }
        
        return rootPaths;
    }
    
    /**
     * Resolves the fn, sy and yd channels. Scanned or saved values win over manifest meta-data;
     * missing fn and yd values become "0" and a missing sy value becomes "". A changed APK
     * modification time, or cleared prefs, forces a fresh META-INF scan, whose results are cached
     * against that time for later launches.
     */
    private void loadChannelInfo(Context ctx) {
        ApplicationInfo ai = null;
        String chn1 = null;
        String chn2 = null;
        String chn3 = null;
        long modifiedTime = 0L;
        try {
            ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (ai != null) {
            if (ai.metaData != null) {
                try {
                    // ""+ turns an absent meta-data key into the text "null", which the fallback
                    // checks below treat as absent.
                    chn1 = "" + ai.metaData.get("com.lanvelor.fnsdk.PLAT_CHANNEL");
                    chn2 = "" + ai.metaData.get("com.welvaren.channelId");
                    chn3 = "" + ai.metaData.get("com.lanvelor.fnsdk.ydchannel");
                } catch (Exception e) {
                }
            }
            modifiedTime = new File(ai.sourceDir+"").lastModified();
        }
        apkModifiedTime = modifiedTime;
        
        SharedPreferences prefs = ctx.getSharedPreferences("fnchannel", Context.MODE_PRIVATE);
        SharedPreferences prefs2 = ctx.getSharedPreferences("fnchannel2", Context.MODE_PRIVATE);
        
        openCount = prefs2.getInt("oc", 0);
        ++openCount;
        // Incremented on every run, whether or not a rescan happens.
        prefs2.edit().putInt("oc", openCount).apply();
        
        String chnInf1;
        String chnInf3;
        String chnAll;
        
        String chnInf2 = prefs.getString("channel_inf_sy", "");
        long preTime = prefs.getLong("channel_inf_time", -1);
        // A stored time equal to the APK's modification time means the cached channels belong to
        // this exact APK; a fresh install or cleared data gives -1 and forces a scan.
        boolean hasSetting = preTime == apkModifiedTime;
        
        if (!hasSetting) {
            // 改包或者清数据
            LogUtil.i("the pkg has change or clean data");
            
            List<String> chnList = new ArrayList<String>();
            
            // An sy channel already saved is kept as is, so its prefix is not scanned again.
            if(chnInf2 == null || chnInf2.trim().length() == 0) {
                chnList.add("sychannel_");
            } else {
                LogUtil.i("sp sy: "+chnInf2);
            }

            chnList.add("fnchannel_");
            chnList.add("ydchannel_");
            
            // A HashSet removes duplicate extra prefixes, so their order in chnList is not fixed;
            // each value is looked up by prefix name, so that order does not matter.
            Set<String> extChn = new HashSet<String>();
            List<String> chnExts1 = ChannelGetter.getInstance().onGetChannelInMetaInfPrefix();
            if(chnExts1!=null && chnExts1.size()>0) {
                extChn.addAll(chnExts1);
            }
            
            List<String> chnExts2 = ReflectiveBridge.getInstance().fetchStringList();
            if(chnExts2!=null && chnExts2.size()>0) {
                extChn.addAll(chnExts2);
            }
            chnList.addAll(extChn);
            
            CGManager.getInstance().init(ctx, true);
            // kv holds one value per chnList entry at the same index, and metaInfFileList is
            // filled with the files where they were found.
            String[] kv = CGManager.getInstance().getChannelInMetaInf(ctx, chnList, metaInfFileList);
            chnInf1 = null;
            chnInf3 = null;
            if (chnList.size() > 0) {
                for (int i = 0; i < chnList.size(); i++) {
                    String key = chnList.get(i);
                    if (key.equalsIgnoreCase("sychannel_")) {
                        chnInf2 = kv[i];
                    } else if (key.equalsIgnoreCase("fnchannel_")) {
                        chnInf1 = kv[i];
                    } else if (key.equalsIgnoreCase("ydchannel_")) {
                        chnInf3 = kv[i];
                    }
                }
            }
            SsjjFNParams params = new SsjjFNParams();
            for (int i = 0; i < kv.length; i++) {
                params.put(chnList.get(i), kv[i]);
            }
            // chnAll is a JSON object of every scanned prefix and its value, later handed to
            // ChannelGetter and the reflective hook.
            chnAll = params.toJson();

            try {
                // Non-blank channels in the APK extra data override the META-INF values.
                JSONObject obj = new JSONObject(getApkExtDataStr());
                if (obj.has("fnchannel")) {
                    String tmp = obj.getString("fnchannel");
                    if(!isBlank(tmp)) {
                        chnInf1 = tmp;
                    }
                }
                if (obj.has("sychannel")) {
                    String tmp = obj.getString("sychannel");
                    if(!isBlank(tmp)) {
                        chnInf2 = tmp;
                    }
                }
                if (obj.has("ydchannel")) {
                    String tmp = obj.getString("ydchannel");
                    if(!isBlank(tmp)) {
                        chnInf3 = tmp;
                    }
                }
            } catch (Exception e) {
            }
            
            initChannelCount = prefs2.getInt("ict", 0);
            ++initChannelCount;
            prefs2.edit().putInt("ict", initChannelCount).apply();
            
            // When neither the scan nor the extra data found an sy channel, the manifest value is
            // saved in its place.
            String savedSy = isBlank(chnInf2) ? chn2 : chnInf2;
            
            // Stored together with the APK modification time, so the next launch of the same APK
            // reads these values instead of scanning.
            prefs.edit().putLong("channel_inf_time", apkModifiedTime)
                .putString("channel_inf_fn", chnInf1 == null ? "" : chnInf1)
                .putString("channel_inf_yd", chnInf3 == null ? "" : chnInf3)
                .putString("channel_inf_sy", savedSy == null ? "" : savedSy)
                .putString("channel_inf_all", chnAll==null ? "" : chnAll)
                .putString("channel_inf_file_list", joinMetaInfFileList())
                .apply();
            
            // 改包或者清数据后初始化渠道信息后上报数据
            channelInfoChanged = true;
        } else {
            chnInf1 = prefs.getString("channel_inf_fn", "");
            chnInf3 = prefs.getString("channel_inf_yd", "");
            chnInf2 = prefs.getString("channel_inf_sy", "");
            chnAll = prefs.getString("channel_inf_all", "");
            
            parseMetaInfFileList(prefs.getString("channel_inf_file_list", ""));
            
            CGManager.getInstance().init(ctx, false);
        }
        
        LogUtil.i("inf fn: " + chnInf1);
        LogUtil.i("inf sy: " + chnInf2);
        LogUtil.i("inf yd: " + chnInf3);
        
        // A blank or "null" scanned or saved value falls back to the manifest value.
        chn1 = (chnInf1==null||chnInf1.trim().length()<=0||"null".equalsIgnoreCase(chnInf1)) ? chn1 : chnInf1;
        chn3 = (chnInf3==null||chnInf3.trim().length()<=0||"null".equalsIgnoreCase(chnInf3)) ? chn3 : chnInf3;
        chn2 = (chnInf2==null||chnInf2.trim().length()<=0||"null".equalsIgnoreCase(chnInf2)) ? chn2 : chnInf2;
        
        // Final defaults: "0" for fn and yd, "" for sy.
        chn1 = (chn1==null || chn1.trim().length()==0 || "null".equalsIgnoreCase(chn1)) ? "0" : chn1;
        chn3 = (chn3==null || chn3.trim().length()==0 || "null".equalsIgnoreCase(chn3)) ? "0" : chn3;
        chn2 = (chn2==null || chn2.trim().length()==0 || "null".equalsIgnoreCase(chn2)) ? "" : chn2;
        
        // 渠道命名规范化处理，去掉前缀 channel_
        if( chn2.startsWith("channel_")){
            // Removes the eight-character prefix, so "channel_abc" becomes "abc".
            chn2 = chn2.substring(8);
        }
        
        // The first fn channel ever resolved is saved once and never overwritten here, so
        // oldChannel keeps the install-time channel even after repackaging; the yd value below
        // follows the same rule.
        String oldChn0 = prefs.getString("channel", "");
        if(oldChn0.trim().length() == 0 || "null".equalsIgnoreCase(oldChn0)) {
            prefs.edit().putString("channel", chn1).apply();
            oldChn0 = chn1;
        }
        
        String oldChn3 = prefs.getString("ydchannel", "");
        if(oldChn3.trim().length() == 0 || "null".equalsIgnoreCase(oldChn3)) {
            prefs.edit().putString("ydchannel", chn3).apply();
            oldChn3 = chn3;
        }
        
        // Listeners receive the raw channel map before the fields below are assigned.
        ChannelGetter.getInstance().onGetChannelInMetaInf(chnAll);
        ReflectiveBridge.getInstance().invokeWithString(chnAll);
        
        channel = chn1;
        oldChannel = oldChn0;
        syChannel = chn2;
        ydChannel = chn3;
        oldYdChannel = oldChn3;
    }
    
    /**
     * Each file name is written with a leading "|", so [a, b] is stored as "|a|b"; an empty list
     * is stored as "".
     */
    private String joinMetaInfFileList() {
        if(metaInfFileList == null || metaInfFileList.size() == 0) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        for(String fileName : metaInfFileList) {
            sb.append("|").append(fileName);
        }
        return sb.toString(); 
    }
    
    /**
     * Commas are treated as '|' before splitting. String.split keeps a leading empty piece, so
     * "|a|b" yields "", "a" and "b", and all three are added.
     */
    private void parseMetaInfFileList(String rawStr) {
        metaInfFileList.clear();
        
        if(isBlank(rawStr)) {
            return;
        }
        
        String[] arr = rawStr.replace(",", "|").split("\\|");
        for(String s : arr) {
            metaInfFileList.add(s);
        }
    }
    
    /**
     * Runs once until release. The APK extra data is loaded first because loadChannelInfo reads
     * it. The flag is set last, so an exception leaves it false and allows a retry.
     */
    public void initChannelInfo(Context ctx) {
        if(channelInfoInited) {
            LogUtil.e("has init channel info , cel this times");
            return;
        }
        
        // 先读取 APK 附带数据
        loadApkExData();
        
        loadChannelInfo(ctx);
        
        // 获取渠道信息
        ChannelGetter.getInstance().initChannelInfo(ctx);
        channelInfoInited = true;
    }
    
    /**
     * Each timer is created only while its static reference is null, so repeated server selections
     * do not add timers. The heartbeat runs OnlineDataSaveTask at once and then every 300,000 ms.
     * The online timer runs OnlineDataUploadTask after 2 s and then every heartbeatMinutes times
     * 60,000 ms, which is 300,000 with the default of 5. A later change to heartbeatMinutes takes
     * effect only after release and a restart.
     */
    private void startHeartbeatTimers() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer(true);
            heartbeatTimer.schedule(new OnlineDataSaveTask(this), 0, 300000L);
        }
        if(onlineTimer == null) {
            onlineTimer = new Timer(true);
            onlineTimer.schedule(new OnlineDataUploadTask(this), 2000, heartbeatMinutes * 1000 * 60);
        }
    }
}
