/*
 * Runs the privacy popup flow. checkIsShowUserPrivacyTip stores the result callback and sends the
 * init-config GET, passing this manager to its request and response listeners. showPrivacyTip
 * reports a "pop" stat, closes any previous dialog and shows one of four dialog types chosen by
 * the entry's UI flags, with PrivacyTipClickListener handling its clicks. Two values persist
 * between runs: the last popup update version in the "fn_sp_permission" preferences, and
 * PermissionMgr's has-shown flag, both written by saveHasShowCache and read by
 * needShowPermissionDialog. Outcomes reach the callback as state codes 0 to 3 through
 * notifyInitContinue.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LieWangUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LittleUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyShowInterface;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipListener;
import com.lanvelor.fnsdk.core.util.permission.privacyui.WenMingUserPrivacyTipDialog;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该管理器用于管理隐私弹窗
 */
public class PrivacyTipDialogManager {
    // 隐私接口请求开始耗时统计
    long requestStartTime;

    // 弹窗显示计数
    AtomicInteger showCounter = new AtomicInteger(0);

    // 隐私状态监听
    private UserPrivacyResultCallback resultCallback;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    // 隐私状态定义
    int stateNone = 0;
    /**
     * These codes are passed as resultCode to UserPrivacyResultCallback.onInitContinue.
     */
    int stateSuccess = 1;
    int stateExit = 2; // 退出
    private int stateError = 3; // 初始化异常

    // 当前显示的弹窗接口
    private UserPrivacyShowInterface currentDialog;


    // 根据UI类型创建隐私弹窗
    private UserPrivacyShowInterface createPrivacyDialog(Context context, UerPrivacyEntry entry,
                                                         UserPrivacyTipListener listener) {
        // The flags are checked in order WenMing, LieWang, full-screen, then small. The result is
        // stored so closeDialog can dismiss it later.
        currentDialog = entry.isWenMingUiType()
                ? new WenMingUserPrivacyTipDialog(context, entry, listener)
                : entry.isLieWangUiType()
                    ? new LieWangUserPrivacyTipDialog(context, entry, listener)
                    : entry.isFullScreen()
                        ? new UserPrivacyTipDialog(context, entry, listener)
                        : new LittleUserPrivacyTipDialog(context, entry, listener);
        return currentDialog;
    }

    // 获取保存本地的更新版本号
    private String getPopUpdateVersion(Activity act) {
        // Falls back to "1.0" when nothing has been saved, so a first run compares the server
        // version against 1.0.
        return SharePrefUtils.getStringParam(act, "fn_sp_permission", "pop_update_version", "1.0");
    }

    // 获取平台渠道
    String getPlatChannel(Context context) {
        // Any failure, including a missing key whose null value throws on toString, is swallowed
        // and gives "".
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData.get("com.lanvelor.fnsdk.PLAT_CHANNEL").toString();
            }
        } catch(Throwable ignored) {
        }
        return "";
    }

    void notifyInitContinue(int result, UerPrivacyEntry data, String desc) {
        // A no-op until checkIsShowUserPrivacyTip has stored a callback.
        if (resultCallback != null) {
            resultCallback.onInitContinue(result, data, desc);
        }
    }

    void handleLogBackStat(Activity act, int showState) {
        LogUtil.i("cur logBackStat: " + showState);
        // 点击拒绝
        if (act != null && showState == stateExit) {
            act.finish();
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
    }

    // 保存到本地的方法
    private void savePopUpdateVersion(Activity act, String popUpdateVersion) {
        SharePrefUtils.setStringParam(act, "fn_sp_permission", "pop_update_version", popUpdateVersion);
    }

    void reportPopStat(Activity act, String popStatAction, UerPrivacyEntry data) {
        reportPopStatWithCallback(act, popStatAction, data, null);
    }

    /**
     * Result codes are -1 when nothing is sent (null entry or no re-show needed), 0 for a failed
     * request or a server code other than 1, and 1 on success. The callback may be null.
     */
    final void reportPopStatWithCallback(Activity act, String popStatAction, UerPrivacyEntry data, LogPopStatCallback callback) {
        if (data == null || !data.isNeedReShowPop()) {
            // 不需要重新弹窗
            if (callback != null) {
                callback.onLogRequestResponse(-1, "no need update log");
            }
            return;
        }

        FNHttp.create().url(SsjjFNLang.URL_POP_STAT)
                .method("GET")
                .addParam("id", data.getPopAfterUpdateID())
                .addParam("action", popStatAction)
                .addParam(SsjjFNLogManager.getInstance().fillCommonAll())
                .onResponse(new FNHttpOnResponseListener() {
                    @Override
                    public void onResponse(FNHttpResponse httpRes) {
                        if (!httpRes.isSucc()) {
                            if (callback != null) {
                                callback.onLogRequestResponse(0, "fail:" + httpRes.msg);
                            }
                            return;
                        }
                        String text = httpRes.data;
                        Validator validator = new Validator(text);
                        // A missing code defaults to 0 and so counts as a logging error.
                        int code = validator.getInt("code", 0);
                        if (code != 1) {
                            if (callback != null) {
                                callback.onLogRequestResponse(0, "log err:" + text);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onLogRequestResponse(1, "log done");
                        }
                    }
                }).exec(act);
    }

    public interface LogPopStatCallback {
        void onLogRequestResponse(int resultCode, String desc);
    }

    /**
     * Broadcasts the raw init-config response to FNEventManager listeners under the event name
     * "initcfg_response".
     */
    void notifyInitCfgResponse(String data) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("initcfg_response_data", data);
        params.put("eventState", "1");
        params.put("eventName", "initcfg_response");
        FNEventManager.getInstance().notifyAll("initcfg_response", params);
    }

    // 是否需要显示隐私弹窗
    boolean needShowPermissionDialog(Activity act, UerPrivacyEntry data) {
        if (act == null || data == null) {
            return false;
        }

        // 是否需要重新弹出
        if (needReShowPrivacy(act, data)) {
            return true;
        }

        // 权限描述
        boolean hasShowPerDialog = PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(act);
        LogUtil.i("===hasShowPerDialog:===" + hasShowPerDialog);
        // Otherwise it is shown only if privacy display is enabled and the has-shown flag is still
        // false.
        return (data.isShowUserPrivacy && !hasShowPerDialog);
    }

    private boolean needReShowPrivacy(Activity act, UerPrivacyEntry data) {
        // All three must hold; the server's version must be newer than the one saved after the
        // last shown popup.
        return data.isShowUserPrivacy && data.isNeedReShowPop() && checkPopUpdateVersionIsNew(data.getPopUpdateVersion(), getPopUpdateVersion(act));
    }

    final void showPrivacyTip(Activity act, UerPrivacyEntry data) {
        if (null == data) {
            // Passes a fresh empty entry so the callback never receives null data.
            notifyInitContinue(stateError, new UerPrivacyEntry(), "uerPrivacyEntry is null");
            return;
        }
        if (act == null) {
            notifyInitContinue(stateError, data, "activity is null");
            return;
        }
        // Any exception while building or showing the dialog becomes stateError instead of
        // propagating.
        try {
            showPopDialog(act, data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            notifyInitContinue(stateError, data, "show err:" + throwable.getMessage());
        }
    }

    private void showPopDialog(Activity act, UerPrivacyEntry data) {
        reportPopStat(act, "pop", data);
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_SHOW);
        // Resets the counter and closes any earlier dialog, so at most one dialog stays referenced
        // by currentDialog.
        showCounter.set(0);
        closeDialog();
        createPrivacyDialog(act, data, new PrivacyTipClickListener(this, act, data)).show();
    }

    /**
     * 初始化隐私协议弹窗数据
     */
    public void checkIsShowUserPrivacyTip(Activity act, UserPrivacyResultCallback listener) {
        // Each call replaces the previous callback; it is stored before the request so response
        // handling can report through notifyInitContinue.
        resultCallback = listener;
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_START);
        // Start time kept so the response side can measure how long the request took.
        requestStartTime = System.currentTimeMillis();

        FNHttp.create().url(SsjjFNLang.URL_INIT_CFG)
                .method("GET")
                .beforeRequestAsync(new PrivacyConfigRequestListener(this, act))
                .onResponse(new PrivacyConfigResponseListener(this, act))
                .exec(act);
    }

    /**
     * Compares dot-separated numeric parts from left to right. "1.2" vs "1.10" is false since 2 <
     * 10; "1.0.1" vs "1.0" is true because the new version has an extra part; "1.0" vs "1.0.1"
     * ends equal and is false. An empty current version is false, an empty local version is true,
     * and a non-numeric part throws, is caught, and gives false.
     */
    public boolean checkPopUpdateVersionIsNew(String currentVersion, String localVersion) {
        try {
            LogUtil.i("当前更新版本号：" + currentVersion + " 上个公告更新版本号：" + localVersion);
            if (TextUtils.isEmpty(currentVersion)) {
                return false;
            }

            if (TextUtils.isEmpty(localVersion)) {
                return true;
            }

            String[] newVersions = currentVersion.trim().split("\\.");
            String[] localVersions = localVersion.trim().split("\\.");
            int length = newVersions.length;
            for (int i = 0; i < length; i++) {
                // The local version ran out of parts while all earlier parts were equal, so the
                // longer new version counts as newer.
                if (i >= localVersions.length) {
                    return true;
                }

                int newCode = Integer.parseInt(newVersions[i]);
                int localCode = Integer.parseInt(localVersions[i]);
                if (newCode > localCode) {
                    return true;
                } else if (newCode < localCode) {
                    return false;
                } else {
                    if (i == length - 1 && i < length -1 ) {
                        return false;
                    }
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        // Reached when every part of the new version equals the local one, or after a parse
        // failure.
        return false;
    }

    public void closeDialog() {
        // Dismisses and forgets the dialog, so a second call does nothing.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
            LogUtil.i("弹窗重复弹出，关闭");
        }
    }

    public void saveHasShowCache(Activity act, UerPrivacyEntry data, boolean hasShow) {
        // The popup version is saved only when the dialog was shown and a re-show was needed,
        // while the has-shown flag is always written; data must not be null.
        if (hasShow && data.isNeedReShowPop()) {
            savePopUpdateVersion(act, data.getPopUpdateVersion());
        }
        PermissionMgr.getInstance().setHasShowPermissionDescribe(act, hasShow);
    }


    public interface UserPrivacyResultCallback {
        void onInitContinue(int resultCode, UerPrivacyEntry data, String desc);
    }
}
