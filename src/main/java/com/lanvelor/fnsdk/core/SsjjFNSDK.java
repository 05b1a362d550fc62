/*
 * Runs the SDK's start-up chain and routes feature calls once it is ready. A public init call
 * hands off to FNSDK.init. Internal steps then put a task on the UI thread, reset the modules and
 * load the platform adapter reflectively. Permissions are requested or skipped, the device id is
 * fetched, and the dispatcher's own init runs at the end. Feature calls go to ApiDispatcher first
 * and then to the superclass. State shared across the chain is the singleton's fields: the init
 * flag, the privacy tip manager and activity2.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.log2.ChannelGetter;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.oaidProvider.FNDidCacheManager;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.permission.PermissionDescriptionDialog;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * A single instance comes from getInstance, and the constructor is private, so every step of the
 * chain acts on the same fields.
 */
public class SsjjFNSDK extends SdkAdapterDispatcher {
    public static final String VERSION = "3.1.8.70.6";
    Activity activity2 = null;
    /**
     * Set on the first initInternal call. A later call only logs three warnings and then goes on
     * to post another init task.
     */
    private boolean initStarted = false;
    private int initCounter = 0;
    PrivacyTipDialogManager privacyTipManager;

    /**
     * The holder idiom builds the instance on the first getInstance call. The JVM's class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final SsjjFNSDK instance = new SsjjFNSDK();
    }

    private SsjjFNSDK() {
    }

    public static SsjjFNSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The work is posted to the UI thread because the SdkInitTask steps show dialogs. A null
     * activity is reported as a failure only when a listener exists; otherwise the call returns
     * silently.
     */
    protected void initInternal(Activity activity, SsjjFNInitListener listener) {
        if (this.initStarted) {
            LogUtil.e("1、初始化init接口重复调用，请仔细检查接入是否正确！！！");
            LogUtil.e("2、初始化init接口重复调用，请仔细检查接入是否正确！！！");
            LogUtil.e("3、初始化init接口重复调用，请仔细检查接入是否正确！！！");
        }
        this.initStarted = true;
        if (activity != null) {
            activity.runOnUiThread(new SdkInitTask(this, activity, listener));
        } else if (listener != null) {
            listener.onFailed("初始化失败，传入activity为空");
        }
    }

    /**
     * Sends an "init" event with eventState "3" to every listener registered with FNEventManager.
     */
    void initModule() {
        SsjjFNParams paramsObj = new SsjjFNParams();
        paramsObj.put("eventName", "init");
        paramsObj.put("eventState", "3");
        FNEventManager.getInstance().notifyAll("init", paramsObj);
    }

    public Activity getActivity() {
        return this.activity2;
    }

    @Override
    public void init(Activity activity, SsjjFNInitListener listener) {
        if (activity == null) {
            LogUtil.e("FNSDK VER: " + VERSION);
            LogUtil.e("调用蜂鸟初始化接口失败！init接口参数activity的值为null，请传有效值！");
            if (listener != null) {
                FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_INIT_FAIL, CustomEventValueUtils.getElementValue("msg", "activity_is_null"));
                listener.onFailed("init接口参数activity的值为null，请传有效值！");
                return;
            }
            return;
        }
        FNParam param = new FNParam();
        param.putObj("activity", activity);
        FNSDK.init(param, new InitBackCallback(this, listener));
    }

    void requestPermissionsThenInit(Activity activity, SsjjFNInitListener listener, UerPrivacyEntry permissionEntry) {
        // When the config does not allow reading privacy info, emulator details are loaded in the
        // background so that permission handling is not held up.
        if (!EnvConfigRes.canGetYinSiInfo) {
            MnqInfo.getInstance().loadAsync(activity);
        }
        // Init goes straight on when the config or this entry does not require permissions. It
        // also goes straight on on any check after the first, because countPermissionCheck returns
        // true whenever the stored count is not 1.
        if (!EnvConfigRes.needRequestPermissionForInit || !permissionEntry.needReqPermissionForInit) {
            initAfterPermission(activity, listener);
            return;
        }
        if (countPermissionCheck(activity)) {
            initAfterPermission(activity, listener);
            return;
        }
        // When the storage permission needs an explanation dialog, only the storage pair is
        // requested here. PhonePermissionStep then handles the next step.
        if (needsPermissionDialog(permissionEntry, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, permissionEntry, true, new PhonePermissionStep(this, activity, permissionEntry, listener));
            return;
        }
        String[] permissions;
        // The permissions depend on the platform level. On level 28 the request is
        // READ_PHONE_STATE plus WRITE_EXTERNAL_STORAGE. On level 29 and above it is the write and
        // read storage pair.
        if (Build.VERSION.SDK_INT < 29) {
            permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
        requestPermissions(activity, permissions, permissionEntry, true, new InitContinueCallback(this, activity, listener));
    }

    /**
     * Unsupported functions report code 1 with isAgree true, so the caller carries on as if
     * permission had been granted.
     */
    void checkThirdPlatPermission(Activity activity, String funcName, PermissionResultCallback callback) {
        if (getInstance().isSupportFunc(funcName)) {
            LogUtil.i(" == check3rdPlatPermissionOrBeforeFNInit " + funcName);
            getInstance().invoke(activity, funcName, null, new InitPermissionCallback(this, callback));
        } else {
            LogUtil.i(" == check3rdPlatPermissionOrBeforeFNInit no supportFunc:" + funcName);
            if (callback != null) {
                callback.onResult(1, true, "不支持当前方法");
            }
        }
    }

    /**
     * The manager is created once and reused on every later call.
     */
    final void showPrivacyTip(Activity activity, SsjjFNInitListener listener) {
        if (this.privacyTipManager == null) {
            this.privacyTipManager = new PrivacyTipDialogManager();
        }
        this.privacyTipManager.checkIsShowUserPrivacyTip(activity, new PrivacyCheckCallback(this, activity, listener));
    }

    /**
     * Shared state is cleared before any module starts, so a repeated init does not keep plugins
     * or listeners from an earlier run. A failure to load the platform adapter only prints a stack
     * trace, and null is then set as the adapter.
     */
    final void initSdkModules(Activity activity) {
        SsjjFNAdapter ssjjFNAdapter = null;
        SsjjFNConfig.getInstance().clearPluginsAndListeners();
        SsjjFNTempManager.getInstance().reset();
        SsjjFNProductIdConvertManager.getInstance().reset();
        EnvConfig.init();
        ChannelGetter.getInstance().initStart(activity);
        ReflectiveBridge.getInstance().invokeWithContext(activity);
        FNLog2Manager.getInstance().initStart(activity);
        SsjjFNLogManager.getInstance().init(activity);
        try {
            ssjjFNAdapter = (SsjjFNAdapter) Class.forName("com.lanvelor.fnsdk.platform.FNAdapter").getConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setSsjjFNAdapter(ssjjFNAdapter);
    }

    // Returns false only on the first permission check, after counting it.
    private boolean countPermissionCheck(Activity activity) {
        int count = PermissionMgr.getInstance().getCheckPermissionCount(activity);
        if (count != 1) {
            return true;
        }
        PermissionMgr.getInstance().setCheckPermissionCount(activity, count + 1);
        return false;
    }

    /**
     * Calls super.init rather than this class's init override. Calling the override would go back
     * through FNSDK.init and start the chain over.
     */
    final void initAfterOaid(Activity activity, SsjjFNInitListener listener) {
        super.init(activity, listener);
    }

    final void initAfterPermission(Activity activity, SsjjFNInitListener listener) {
        SsjjFNLogManager.getInstance().initChannelInfo(activity);
        MnqInfo.getInstance().load(activity);
        // The start time is captured here and passed to OaidInitCallback together with the
        // activity and listener.
        long start = System.currentTimeMillis();
        FNDidCacheManager.getInstance().init(this.activity2);
        FNDidCacheManager.getInstance().getFNDid(activity, new OaidInitCallback(this, start, activity, listener));
    }

    void requestPermissions(Activity activity, String[] permissions, UerPrivacyEntry entry, boolean needOpenSettings, SsjjFNListener listener) {
        try {
            // A null or empty array reports code 1 at once and requests nothing.
            if (permissions == null || permissions.length <= 0) {
                if (listener != null) {
                    listener.onCallback(1, "参数异常", new SsjjFNParams());
                }
                return;
            }
            PermissionGrantHelper rs = new PermissionGrantHelper(this, listener, needOpenSettings);
            // When a dialog is needed, it describes only the first permission. Agreeing passes the
            // whole array to the same grant helper that a direct check would use.
            if (needsPermissionDialog(entry, permissions)) {
                new PermissionDescriptionDialog(activity, entry.getPermission(permissions[0]), new PermissionAgreeListener(this, activity, permissions, rs)).show();
            } else {
                PermissionMgr.getInstance().checkPermissions(activity, permissions, rs);
            }
        } catch (Throwable e) {
            // Any error is reported as code 1, with the whole requested array under
            // "deniedPermissions".
            e.printStackTrace();
            SsjjFNParams errParams = new SsjjFNParams();
            errParams.putObj("deniedPermissions", permissions);
            if (listener != null) {
                listener.onCallback(1, "权限申请异常", errParams);
            }
        }
    }

    private boolean needsPermissionDialog(UerPrivacyEntry entry, String... permissions) {
        if (entry == null) {
            return false;
        }
        boolean needShow = false;
        try {
            // No dialog is shown for the two listed UI types or when no permission names are
            // given.
            if (entry.isLieWangUiType() || entry.isWenMingUiType() || permissions == null || permissions.length <= 0) {
                return needShow;
            }
            // The first permission known to the entry decides.
            for (String perName : permissions) {
                if (!TextUtils.isEmpty(perName)) {
                    UerPrivacyEntry.SerPermission perms = entry.getPermission(perName);
                    if (perms != null) {
                        if (perms.isMustDisplay()) {
                            return true;
                        }
                        // The manifest check uses activity2, not an activity passed in as a
                        // parameter.
                        if (perms.isHasPermissionInManifest(this.activity2)) {
                            return true;
                        }
                        return needShow;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return needShow;
    }

    @Override
    public boolean invoke(Activity activity, String action, SsjjFNParams paramsObj, SsjjFNListener listener) {
        LogUtil.i("SsjjFNSDK.invoke -> " + action);
        // ApiDispatcher takes precedence. The superclass is tried only when it does not handle the
        // action. If neither handles it, the listener gets code 1 with null params and false is
        // returned.
        boolean ret = ApiDispatcher.dispatchAction(activity, action, paramsObj, listener);
        if (!ret) {
            ret = super.invoke(activity, action, paramsObj, listener);
        }
        if (!ret) {
            String errorMsg = "不支持此方法：" + action;
            LogUtil.i(errorMsg);
            if (listener != null) {
                listener.onCallback(1, errorMsg, null);
            }
        }
        return ret;
    }

    @Override
    public boolean isSurportFunc(String action) {
        // Reports support if either ApiDispatcher or the superclass accepts the action.
        boolean ret = ApiDispatcher.isSupportedAction(action);
        if (ret) {
            return ret;
        }
        return super.isSurportFunc(action);
    }

    /**
     * Delegates to isSurportFunc, so both spellings give the same answer.
     */
    public boolean isSupportFunc(String action) {
        return isSurportFunc(action);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The splash dialog is force-hidden after the superclass cleanup.
        SsjjFNSplashManager.hideSplashDialogForce();
    }

    /**
     * Code 1 is what checkThirdPlatPermission reports for an unsupported function.
     */
    interface PermissionResultCallback {
        void onResult(int requestCode, boolean isAgree, String desc);
    }

}
