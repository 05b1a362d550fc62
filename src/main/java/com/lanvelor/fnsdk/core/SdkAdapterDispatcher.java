/*
 * Routes each SDK call made by the game to one main adapter and then to a list of plugin adapters,
 * so one facade drives several integrations at once. The main adapter is set through
 * setSsjjFNAdapter and must be in place before init. Init asks the main adapter to initialize,
 * then builds the plugin list by reflection from a pipe-separated key list and starts each plugin
 * once. Most lifecycle, login and logging calls go to the main adapter first and then to each
 * plugin in list order, and exceptions are mostly printed rather than thrown. Shared state (stored
 * activity, init state, logged-in uid, last entered role, log-step flags and last pay time) lets
 * the dispatcher log misuse such as calls before init or out of order, and lets pay pass through a
 * chain of gates before the real-name check takes over.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.bs.BsManager;
import com.lanvelor.fnsdk.core.commonNotification.FNNotification;
import com.lanvelor.fnsdk.core.djpay.SsjjFNDjPayManager;
import com.lanvelor.fnsdk.core.download.FNDownloadManager;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListenerImpl;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;
import com.lanvelor.fnsdk.core.log.GameActionLogStat;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventValueUtils;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.realName.FNRealNameManager;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.process.ShareManager;
import com.lanvelor.fnsdk.core.smt.SmtManager;
import com.lanvelor.fnsdk.core.util.FNSensorManager;
import com.lanvelor.fnsdk.core.util.UpdUtils;
import com.lanvelor.fnsdk.core.util.event.EVManager2;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * sdk 功能适配管理（调用者）。
 */
class SdkAdapterDispatcher extends SsjjFNAdapter {

    /**
     * 当前 Activity，初始化时设置
     */
    Activity activity;

    /**
     * 主要 adapter
     */
    SsjjFNAdapter mainAdapter = null;

    /**
     * 插件工具 adapter
     */
    final List<SsjjFNAdapter> pluginAdapters = new ArrayList<SsjjFNAdapter>();

    /**
     * 初始化状态。
     *
     * 0=没初始化，或者初始化没结束。
     * 1=初始化成功
     */
    
    private int initState = 0;
	/**
	 * Set once plugin init has begun, so initAdapters runs its loop only once per plugin list;
	 * loadPluginAdapters clears it whenever it rebuilds the list.
	 */
	private boolean pluginsInitStarted = false;

    /**
     * 用户监听。
     */
    SsjjFNUserListener userListener = null;

    /**
     * 记录是否已经登录完成。SDK 接入要求在登录完成后才允许调用相应接口。
     */
    private boolean loginFinished = false;


    /**
     * 用户 ID，登录成功后设置
     */
    private String uid = "";


    /**
     * 分享时需要，进入游戏后设置
     */
    private LoginData loginData = null;

    /**
     * 游戏行为日志统计。
     */
    private final GameActionLogStat logStat = new GameActionLogStat();


    /**
     * Read by isInitOK, which treats only the value 1 as initialized; onResume can also store -1
     * here.
     */
    int getInitState() {
		return initState;
	}
    
	/**
	 * Only a stored 1 makes isInitOK true; any other value reads as not initialized.
	 */
	void setInitState(int initState) {
		this.initState = initState;
	}


    /**
     * 检查充值开关，并发起充值
     *
     * @param cxt
     * @param productInfo
     * @param listener
     */
    private void checkSwitchAndPay(final Activity cxt, final SsjjFNProduct productInfo,
                                          final SsjjFNPayListener listener) {
        //如果支持 fncz_cz_checkSwitch 和 fncz_cz，则先通过 fncz_cz_checkSwitch 接口检查是否可以充值。
        if (SsjjFNSDK.getInstance().isSurportFunc("fncz_cz_checkSwitch")
                && SsjjFNSDK.getInstance().isSurportFunc("fncz_cz")) {
            // The check goes through invoke, which tries the main adapter and then the plugins.
            // PayResultListener carries this dispatcher, the activity, the product and the
            // caller's listener. Because of the return right after, this method itself never calls
            // the main adapter's pay in this branch.
            SsjjFNSDK.getInstance().invoke(cxt, "fncz_cz_checkSwitch", null, new PayResultListener(this,cxt,productInfo,listener));
            return;
        }

        //正常逻辑，没有特殊处理。
        payByMainAdapter(cxt, productInfo, listener);
    }

    /**
     * Calls the main adapter's pay directly with no checks of its own; a null mainAdapter throws a
     * NullPointerException here.
     */
    final void payByMainAdapter(Activity cxt, SsjjFNProduct productInfo, SsjjFNPayListener listener) {
        mainAdapter.pay(cxt, productInfo, listener);
    }

    /**
     * [充值关闭] 充值关闭处理
     *
     * @param activity 应用程序的 Activity 引用
     * @param listener 该接口包含支付成功和取消的回调方法
     */
    private void payWhenDisabled(final Activity activity, final SsjjFNPayListener listener) {
        // Reports the blocked pay as a pay_disable event tagged with the platform id before the
        // tip is shown.
        StatManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId,
                "pay_disable", "");

        // Default tip, replaced by the configured pay message only when that message has non-blank
        // text, so a message of only spaces keeps this default.
        String msg = "亲，系统维护，充值暂时关闭哦~~";
        if (SsjjFNConfig.getInstance().payItem.msg != null
                && SsjjFNConfig.getInstance().payItem.msg.trim().length() > 0) {
            msg = SsjjFNConfig.getInstance().payItem.msg;
        }

        LogUtil.i("pay close, " + msg);

        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; the listener travels with the task because this method returns nothing to the
        // caller.
        activity.runOnUiThread(new RechargeTipRunnable(this,activity, msg, listener));
    }

    /**
     * Checks each required product field and logs every problem through logApiInvokeError; it
     * never throws and returns no verdict, so the caller's pay continues either way. Fields are
     * checked independently, so one bad product can log several errors, and errorMsg ends up
     * holding only the last one.
     */
    private void checkPayParams(SsjjFNProduct info) {
        //金额
        String errorMsg = "";
        if (TextUtils.isEmpty(info.price)) {
            errorMsg = "price不能为空";
            logApiInvokeError("pay", "传参", errorMsg);
        } else if (info.price.contains(".") && !SsjjFNLogManager.getInstance().isOverseaPlatform()) {
            // A price containing a dot is an error unless the platform is marked overseas: "6.5"
            // logs here on a domestic platform, while "6" passes. Only the dot is looked for, so
            // other non-digit text is not caught by this check.
            errorMsg = "price不能为小数形式，当前传入值为小数：" + info.price;
            logApiInvokeError("pay", "传参", errorMsg);
        }

        //uid
        if (TextUtils.isEmpty(info.uid)) {
            errorMsg = "uid不能为空";
            logApiInvokeError("pay", "传参", errorMsg);
        } else if (!info.uid.equals(uid)) {
            // The product uid must equal the uid stored by the most recent logLoginFinish; the
            // comparison is exact and case-sensitive.
            errorMsg = "充值uid和登录uid不一致，请检查是否同一用户";
            logApiInvokeError("pay", "传参", errorMsg);
        }

        //productId
        if (TextUtils.isEmpty(info.productId)) {
            errorMsg = "productId不能为空";
            logApiInvokeError("pay", "传参", errorMsg);
        }

        //productDesc
        if (TextUtils.isEmpty(info.productDesc)) {
            errorMsg = "productDesc不能为空";
            logApiInvokeError("pay", "传参", errorMsg);
        }

        //productCount
        if (TextUtils.isEmpty(info.productCount)) {
            errorMsg = "productCount不能为空";
            logApiInvokeError("pay", "传参", errorMsg);
        } else if (!isNumber(info.productCount)) {
            // productCount must pass isNumber, so "10" passes while "1.0", "-1" or " 10" log this
            // error.
            errorMsg = "productCount需要传数字类型，当前传入值为非数字："+ info.productCount;
            logApiInvokeError("pay", "传参", errorMsg);
        }
    }

    /**
     * Only logs when initialization has not reported success; the call it guards still runs
     * afterwards.
     */
    private void assertInitialized(String name) {
        if (!isInitOK()) {
            logApiInvokeError(name, "时序", "请等初始化监听回调成功后才能调用此接口！！！否则可能会闪退");
        }
    }

    /**
     * Parses oauthStr as JSON and logs the same error once for each missing top-level key among
     * code, msg and content, so an object with none of them logs it three times. Any parse failure
     * lands in the catch and logs once. Nothing here stops setOauthData from forwarding the
     * string.
     */
    private void validateOauthData(String oauthStr) {
        try {
            JSONObject json = new JSONObject(oauthStr);
            if (!json.has("code")) {
                logApiInvokeError("setOauthData", "传参", "oauthStr错误。服务端进行http登录验证后返回的原始json字符串，原样传，不要拆散重组");
            }
            if (!json.has("msg")) {
                logApiInvokeError("setOauthData", "传参", "oauthStr错误。服务端进行http登录验证后返回的原始json字符串，原样传，不要拆散重组");
            }
            if (!json.has("content")) {
                logApiInvokeError("setOauthData", "传参", "oauthStr错误。服务端进行http登录验证后返回的原始json字符串，原样传，不要拆散重组");
            }
        } catch (Throwable e) {
            logApiInvokeError("setOauthData", "传参", "oauthStr错误。服务端进行http登录验证后返回的原始json字符串，原样传，不要拆散重组");
            e.printStackTrace();
        }
    }

    /**
     * 重新调用各 adapter 的 onResume。
     */
    void resumeAdapters() {
        LogUtil.i("== 重新调用了 adapter onResume ==");

        // A failure of the main adapter or of any plugin is only printed, and the rest still run.
        try {
            mainAdapter.onResume();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onResume();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    //初始化各个插件
    void initAdapters(final Activity cxt) {
    	// Guard against starting the same plugins twice; init calls loadPluginAdapters right
    	// before this, and that reload clears the flag, so a freshly built list is started again.
    	if(pluginsInitStarted){
    		return;
    	}
    	pluginsInitStarted = true;
    	for (SsjjFNAdapter adp : pluginAdapters) {
    		try{
    			final SsjjFNAdapter finalAdp = adp;
    			// Each plugin gets its own InitFailLogger bound to that plugin. A plugin whose
    			// init throws is printed and skipped, and the remaining plugins still start.
    			adp.init(cxt, new InitFailLogger(this,finalAdp));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
    }

    /**
     * 触发充值
     *
     * @param cxt
     * @param productInfo
     * @param listener
     */
    final void invokeRecharge(final Activity cxt, final SsjjFNProduct productInfo,
                                     final SsjjFNPayListener listener) {

        // Maps product fields onto the keys passed to fncz_cz: price becomes money, callbackInfo
        // becomes ext, productCount becomes count, and the role, server, uid and level fields keep
        // their meaning.
        SsjjFNParams pp = new SsjjFNParams();
        pp.put("money", productInfo.price);
        pp.put("ext", productInfo.callbackInfo);
        pp.put("name", productInfo.productName);
        pp.put("desc", productInfo.productDesc);
        pp.put("roleId", productInfo.roleId);
        pp.put("roleName", productInfo.roleName);
        pp.put("uid", productInfo.uid);
        pp.put("serverId", productInfo.serverId);
        pp.put("level", productInfo.level);
        pp.put("count", productInfo.productCount);
        // The boolean returned by invoke is ignored, so this method cannot tell its caller whether
        // any adapter accepted the command.
        SsjjFNSDK.getInstance().invoke(cxt, "fncz_cz", pp, new NoOpInitCallback(this));
    }

    /**
     * Only logs; the calling method always continues. A missing logLoginFinish is logged three
     * times, and for logEnterGame a missing logSelectServer is logged ten times, each line ending
     * with its loop index. The function name is compared ignoring case.
     */
    private void checkCallOrder(String functionName) {
        //检查调用前提条件：是否在登录完成后调用的
        if (!loginFinished) {
            for(int i=0; i<3; i++) {
                LogUtil.e("调用错误：" + functionName +
                        "() 接口调用顺序错误！请在 logLoginFinish(uid) 之后再调用！" + i);
            }
        }

        //检查调用前提条件：进入游戏前是否已选择区服
        if ("logEnterGame".equalsIgnoreCase(functionName)) {
            // logStat is reset in login and updated by each log method before it reaches this
            // check, so the result depends on that call order since the last login.
            if (!logStat.hasLogSelectServer()) {
                for(int i=0; i<10; i++) {
                    LogUtil.e("调用错误：" + functionName +
                            "() 接口调用顺序错误！请在 logSelectServer(roleLevel, userName, serverId) 之后再调用！" + i);
                }
            }
        }
    }

    /**
     * 资源释放。
     */
    private void releaseResources() {
        // Releases shared singletons, using the stored activity for share. Both exit and onDestroy
        // call this, so when both happen each release below runs twice and has to tolerate a
        // repeat.
        FNShare.getInstance().release(activity);

        SsjjFNCfg2.getInstance().release();
        BgpMgr.release();
        EVManager2.getInstance().release();

        FNNotification.getInstance().release();
        FNDownloadManager.getInstance().release();
    }

    /**
     * 是否数字
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        // An empty string returns true because the loop never runs, which is why the callers here
        // test isEmpty first; a null argument throws. Character.isDigit also accepts digits from
        // scripts other than 0-9.
        for (int i = 0; i < str.length(); i++){
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether a config filter covers a value. A null value, a null filter or a blank
     * filter all count as a match, as does "all" in any case. Otherwise the filter is split on "|"
     * and each part is compared ignoring case: "1|2|S3" matches "s3" but not "12". Parts are not
     * trimmed, so "1| 2" does not match "2".
     */
    private boolean matchesFilter(String filterValue, String dataValue) {
    	//没有设置过滤条件时，视为匹配
    	if(dataValue == null || filterValue == null || filterValue.trim().length() <= 0){
    		return true;
    	}
    	
    	//all 表示所有
    	if("all".equalsIgnoreCase(filterValue)){
    		return true;
    	}
    	
    	String[] fs = filterValue.split("\\|");
    	for (String cmp : fs) {
			if(dataValue.equalsIgnoreCase(cmp)){
				return true;
			}
		}
    	
    	return false;
    }
    
    /**
     * 加载 插件工具 adapter。
     *
     * 1、fn_plugin_tool_list 先从本地 strings.xml 中读取。并且本地配置优先。
     * 2、本地没有配置时，再从 assets 的 fnres/fn_plugin_tool.list 读取。
     */
    protected void loadPluginAdapters(Activity cxt) {
        // Starting from an empty list and re-arming initAdapters means a second call replaces the
        // plugins instead of appending to them.
        pluginAdapters.clear();
        pluginsInitStarted = false;

        String[] plugins = null;
        try {
            // The strings.xml entry takes priority; only a positive id is treated as a local
            // entry.
            int idx = SsjjFNUtility.getStringId(cxt, "fn_plugin_tool_list");

            if (idx > 0) {
                String temp = cxt.getText(idx).toString();
                // An empty resource string still splits into one empty key, so a local entry that
                // exists but is empty skips the assets fallback, and that empty key then fails to
                // load as a class.
                plugins = temp.split("\\|");
            }

            if (plugins == null || plugins.length == 0) {
                // Read only when no local keys were found; blank file content leaves plugins null,
                // and then no plugin is loaded.
                String sjsdkCfg = SsjjFNUtility.readTextFromAssets(cxt, "fnres/fn_plugin_tool.list");
                if (sjsdkCfg != null && sjsdkCfg.trim().length() > 0) {
                    plugins = sjsdkCfg.split("\\|");
                }
            }
        } catch (Throwable e) {
            LogUtil.e("plugin tool err: " + e.getMessage());
        }

        if (plugins != null && plugins.length > 0) {

            // Remembers keys already seen, so "a|b|a" loads a only once and logs the repeat; the
            // comparison is case-sensitive, so "a" and "A" both load.
            List<String> keys = new ArrayList<String>();

            for (String pluginKey : plugins) {
                if (!keys.contains(pluginKey)) {
                    keys.add(pluginKey);
                } else {
                    LogUtil.e("plugin tool has instance: " + pluginKey);
                    continue;
                }

                // The key names a package. For example, key "abc" loads
                // com.lanvelor.fnsdk.tool.abc.FNToolAdapter. The key is not trimmed, so stray
                // whitespace ends up in the class name.
                String toolClass = "com.lanvelor.fnsdk.tool." + pluginKey + ".FNToolAdapter";
                try {

                    // The plugin class needs a public no-argument constructor. Any failure from
                    // here on, including a missing FNToolConfig field, is caught and logged; an
                    // adapter that was already added to the list stays in it even if a later step
                    // here fails.
                    SsjjFNAdapter adapter = (SsjjFNAdapter) Class.forName(toolClass).getConstructor().newInstance();
                    pluginAdapters.add(adapter);

                    // sdkVersion receives the plugin key and sdkName the fn_pluginId static field
                    // read by reflection; that same name is the key under which SsjjFNCfg2 stores
                    // the adapter.
                    adapter.sdkVersion = pluginKey;
                    String name = (String) RefUtil.getStaticField("com.lanvelor.fnsdk.tool." + pluginKey + ".FNToolConfig", "fn_pluginId");
                    adapter.sdkName = name;
                    SsjjFNCfg2.getInstance().add(name, adapter);
                } catch (Throwable e) {
                    LogUtil.e("plugin tool err: " + e.getMessage());
                    LogUtil.e("plugin tool not found: " + toolClass);
                }
            }
        }
    }

    /**
     * Replaces only the stored activity; releaseResources, checkIsDisabledLogin, logLoginFinish,
     * onNewIntent, logEnterGame and pay later use it as their context.
     */
    final void initActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Logs out the adapters without the temp manager step or the event that logout records.
     * Nothing here catches exceptions, so one adapter throwing stops the remaining plugins and
     * reaches the caller.
     */
    protected void logoutAdapters(Activity activity) {
        LogUtil.i("logout adapter only");
        this.mainAdapter.logout(activity);
        for (SsjjFNAdapter pluginAdapter : this.pluginAdapters) {
            pluginAdapter.logout(activity);
        }
    }


    //*********************************************************************************************

    @Override
    public void init(Activity activity, SsjjFNInitListener listener) {
        LogUtil.log("init, lang = " + SsjjFNLang.TAG + "  sdkVersion = 3.1.8.70.6");

        // Wraps the caller's listener; the final copy below is what the main adapter's callback
        // receives.
        SsjjFNInitListener temp = new SsjjFNInitListenerImpl(listener);
        this.activity = activity;
        // Start time handed to InitCallback and used for the end-of-init timing log.
        long t = System.currentTimeMillis();

        // The config singleton is set up first; later in this method plugins are registered into
        // it and getCfg is called.
        SsjjFNCfg2.getInstance().init(activity);

        registerEventObservers();

        final SsjjFNInitListener initListener = temp;

        // This method does not block on InitCallback: share setup, plugin loading and plugin init
        // follow in the same call whatever the main adapter's outcome.
        if (this.mainAdapter != null) {
            this.mainAdapter.init(activity, new InitCallback(this,activity, t, initListener));
        } else {
            setInitState(1);
            // With no main adapter, failure is reported through the wrapped listener and the rest
            // of init still runs.
            initListener.onFailed("初始化失败，adapter为空");
        }

		FNShare.getInstance().init(this.activity);

        // Load, then start the plugins; initAdapters proceeds only because loadPluginAdapters has
        // just cleared its guard.
        loadPluginAdapters(activity);
        initAdapters(activity);

        //获取 cfg 参数
		SsjjFNCfg2.getInstance().getCfg();

        LogUtil.log("plat init end " + (System.currentTimeMillis() - t) + "ms");
    }

	@Override
	public boolean invoke(Activity cxt, String command, SsjjFNParams parameter, SsjjFNListener listener) {
		// The first true wins: the main adapter is asked first, then plugins in list order until
		// one returns true. A plugin that throws is printed and the next one is tried, but if the
		// main adapter throws, the outer catch skips all plugins and false is returned.
		boolean ret = false;

		try {
			ret = mainAdapter.invoke(cxt, command, parameter, listener);

			if(!ret){
				for (SsjjFNAdapter adp : pluginAdapters) {
					try {
						ret = adp.invoke(cxt, command, parameter, listener);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
					if(ret){
						break;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ret;
	}
	
    public boolean isInitOK() {
        return getInitState() == 1;
    }

    @Override
    public boolean isSurportFunc(String func) {
        // Same first-true order as invoke; with no main adapter it returns false without asking
        // the plugins. Unlike invoke, an exception from any adapter is not caught here and reaches
        // the caller.
        boolean ret = false;
        if (mainAdapter == null) {
            return ret;
        }
        ret = mainAdapter.isSurportFunc(func);

        if (!ret) {
            for (SsjjFNAdapter adp : pluginAdapters) {
                ret = adp.isSurportFunc(func);
                if (ret) {
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        LogUtil.log("exit");
        // Shared resources are released before the adapters exit and outside the try, so a throw
        // there ends exit before any adapter is told.
        releaseResources();
        // The main adapter and each plugin receive this same wrapped listener instance.
        final SsjjFNExitListener l = new SsjjFNExitListenerImpl(listener);
        try {
            SsjjFNTempManager.getInstance().release();

            // One try covers the main adapter and the plugin loop, so an adapter that throws skips
            // every plugin after it.
            this.mainAdapter.exit(l);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.exit(l);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.log("onNewIntent, " + intent);

        // The main adapter and share get the intent first under one try. Link posting has its own
        // try and uses the loginData saved by logEnterGame, which is null until a game has been
        // entered.
        try {
            this.mainAdapter.onNewIntent(intent);
            FNShare.getInstance().onNewIntent(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            ShareManager.getInstance().postLink(activity, intent, loginData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onNewIntent(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOauthData(Activity activity, String oauthStr) {
        // The raw oauth string is printed only when logging is on.
        LogUtil.log("setOauthData" + (LogUtil.isLog() ? ": " + oauthStr : ""));

        // Validation only logs, so malformed data still reaches every manager and adapter below.
        validateOauthData(oauthStr);

        try {
            // Managers see the data before the main adapter and plugins; one try covers all of
            // them, so a throw anywhere skips everything after it.
            SsjjFNTempManager.getInstance().onSetOauthData(activity, oauthStr);
            SsjjFNLogManager.getInstance().onSetOauthData(activity, oauthStr);
            SsjjFNDjPayManager.getInstance().onSetOauthData(activity, oauthStr);

            this.mainAdapter.setOauthData(activity, oauthStr);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.setOauthData(activity, oauthStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
        try {
            // A result the image picker claims ends dispatch there: the main adapter, share and
            // plugins never see it.
            if (FNImagePicker.getInstance().onActivityResult(requestCode, resultCode, data)) {
                return;
            }

            this.mainAdapter.onActivityResult(requestCode, resultCode, data);
            FNShare.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Each plugin has its own try, so one plugin failing does not stop the next; this also
        // runs when the main adapter or share threw above.
        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.log("onDestroy");
        try {
            this.mainAdapter.onDestroy();
            FNShare.getInstance().onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onDestroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Resources are released only after the main adapter, share and every plugin have handled
        // onDestroy.
        releaseResources();
    }

    @Override
    public void onPause() {
        LogUtil.log("onPause");

        try {
            // One try covers the main adapter, share, real-name, update, sensor, event and
            // background steps, so if the main adapter throws they are all skipped; plugins still
            // get onPause below.
            this.mainAdapter.onPause();

            FNShare.getInstance().onPause();
            FNRealNameManager.getInstance().onPause();

            UpdUtils.updateOnPause();
            FNSensorManager.getInstance().unRegisterListener();
            EVManager2.getInstance().add("op", "", "", "", false);
			BgpMgr.onPause();
		} catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onPause();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRestart() {
        LogUtil.log("onRestart");

        // onlineState is set to 1 on restart, resume and start and to 2 on stop.
        SsjjFNLogManager.getInstance().onlineState = 1; // 重新进入为前台状态

        try {
            this.mainAdapter.onRestart();
            FNShare.getInstance().onRestart();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onRestart();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Any state other than 1 becomes -1 on resume. Since isInitOK tests for 1 only, this still
        // reads as not initialized, and the sensor listener below is registered only when init has
        // succeeded.
        if (!isInitOK()) {
            setInitState(-1);
        }

        LogUtil.log("onResume");

        SsjjFNLogManager.getInstance().onlineState = 1; // 重新进入为前台状态
        SsjjFNLogManager.getInstance().checkServerTime();

        try {
            this.mainAdapter.onResume();

            FNShare.getInstance().onResume();
            FNRealNameManager.getInstance().onResume();

            UpdUtils.updateOnResume();
            if (isInitOK()) {
                FNSensorManager.getInstance().registerListener();
            }
            // The event is recorded only if every step before it in this try succeeded.
            EVManager2.getInstance().add("or", "", "", "", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onResume();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.log("onSaveInstanceState, " + outState);

        try {
            this.mainAdapter.onSaveInstanceState(outState);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onSaveInstanceState(outState);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        LogUtil.log("onStart");

        // The show event is logged before any adapter runs.
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_ON_SHOW);

        SsjjFNLogManager.getInstance().onlineState = 1; // 重新进入为前台状态

        try {
            this.mainAdapter.onStart();
            FNShare.getInstance().onStart();
            EVManager2.getInstance().add("ost", "", "", "", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onStart();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Downloads are told about onStart last, outside any try, after every plugin has had its
        // onStart.
        FNDownloadManager.getInstance().onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log("onStop");

        // The hide event is logged before the background state is set and before any adapter runs.
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_ON_HIDE);

        SsjjFNLogManager.getInstance().onlineState = 2; // 进入后台状态
        try {
            this.mainAdapter.onStop();

            FNShare.getInstance().onStop();
            EVManager2.getInstance().add("osp", "", "", "", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        for (SsjjFNAdapter adp : pluginAdapters) {
            try {
                adp.onStop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Downloads are told about onStop last, after every plugin, outside any try.
        FNDownloadManager.getInstance().onStop();
    }

    @Override
    public void login(Activity activity) {
        LogUtil.log("login");
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOGIN_START);
        // Login clears the finished flag and the log stats before the disabled check, so even a
        // blocked login leaves the session unfinished, and order warnings fire until
        // logLoginFinish runs again.
        loginFinished = false;

        logStat.resetLogStat(); //重置日志统计状态

        // When config closes login, no adapter is asked to log in; checkIsDisabledLogin has
        // already shown the message.
        if (checkIsDisabledLogin()) {
            return;
        }

        assertInitialized("login");
    
        // No try here: an exception from the main adapter or a plugin reaches the caller and stops
        // the remaining plugins.
        this.mainAdapter.login(activity);

        for (SsjjFNAdapter adp : pluginAdapters) {
            adp.login(activity);
        }
    }

	@Override
	public void logout(Activity activity) {
		LogUtil.log("logout");
		assertInitialized("logout");
		// The event is recorded before the try, so it is sent even when an adapter logout then
		// throws.
		EVManager2.getInstance().add("jk3", "", "", "", true);
		
		try {
            // The temp manager logs out before the adapters, under the same try.
            SsjjFNTempManager.getInstance().logout();

            mainAdapter.logout(activity);
			
			for (SsjjFNAdapter adp : pluginAdapters) {
				adp.logout(activity);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

    @Override
    public void showFloatBar(Activity activity) {
        LogUtil.log("showFloatBar");

        try {
            this.mainAdapter.showFloatBar(activity);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.showFloatBar(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideFloatBar(Activity activity) {
        LogUtil.log("hideFloatBar");

        try {
            this.mainAdapter.hideFloatBar(activity);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.hideFloatBar(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(final Activity activity, SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        LogUtil.i("pay, " + productInfo);

        assertInitialized("pay");
    
        // This only logs problems and never stops the payment. It is skipped for a null
        // productInfo, which the check further down reports.
        if (productInfo != null) {
            checkPayParams(productInfo);
        }
	    
	    // The wrapper gets productInfo as passed, which may be null, and onStartPay fires before
	    // any gate, so every attempt, including ones rejected below, is reported as started.
	    final SsjjFNPayListenerImpl payListener = new SsjjFNPayListenerImpl(listener, productInfo);
	    payListener.onStartPay(productInfo);
	    
	    //防止连续支付
	    if(System.currentTimeMillis() - lastPayTime < 1000){
	    	payListener.onFailed("请不要连续调用充值接口");
	    	return;
	    }
	    
	    // The time is stored only after passing the guard, so the 1000 ms window counts from the
	    // last accepted call: with an accepted pay at t=0, a call at t=600 fails, and one at
	    // t=1200 passes and moves the clock to 1200. A rejected call does not move the clock.
	    lastPayTime = System.currentTimeMillis();
	    // Null-safe: the event records the text "null" when productInfo is missing.
	    EVManager2.getInstance().add("jk4", productInfo == null ? "null" : productInfo.price,
				productInfo == null ? "null" : productInfo.uid, "", true);

        //[充值] 开关控制
        try {
            // Blocks only when pay is disabled in config and the product's server matches the
            // filter: servers "1001|1002" blocks serverId 1002 but not 1003, and a blank filter or
            // a null serverId blocks all. With productInfo null the field access throws, the catch
            // prints it and pay moves on to the later checks.
            if (SsjjFNConfig.getInstance().isDisabled(2)
                    && matchesFilter(SsjjFNConfig.getInstance().payItem.servers, productInfo.serverId)) {
                payWhenDisabled(activity, payListener);
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        //检查当前是否允许充值
        if (!SsjjFNTempManager.getInstance().checkCanPay()) {
            // ActivityInitTask runs on the UI thread and receives no listener, and this method
            // does not call the listener before returning.
            activity.runOnUiThread(new ActivityInitTask(this,activity));
            return;
        }

        if (productInfo == null) {
            LogUtil.e("productInfo 为 null");
            payListener.onFailed("productInfo 为 null");
            return;
        }

        // The uid is rejected when null, blank or the literal "0"; the message is shown as a toast
        // on the UI thread and also fails the wrapped listener.
        if (productInfo.uid == null || productInfo.uid.trim().length() == 0 || "0".equalsIgnoreCase(productInfo.uid)) {
            String msg = SsjjFNLang.MSG_UID_IS_INVAILID + ", 值为：" + productInfo.uid;

            activity.runOnUiThread(new ToastTask(this,activity, msg));
            LogUtil.e(msg);

            payListener.onFailed(msg);
            return;
        }

        if (productInfo.price == null || productInfo.price.trim().length() == 0) {
            // The default is written into the caller's own product object, so the caller sees "0"
            // in price after pay returns.
            productInfo.price = "0";
        }

        // Final gate: the real-name check gets the stored activity rather than the one passed in,
        // plus the price; PayCallbackListener carries the passed activity, the product and the
        // wrapped listener forward.
        FNRealNameManager.getInstance().checkPayRealName(this.activity, productInfo.price,
				new PayCallbackListener(this,activity, productInfo, payListener));
    }
    
    /**
     * 上次调用充值的时间，用于防止连续充值
     */
    private long lastPayTime;
    
    @Override
    public void showGameCenter(Activity activity) {
        LogUtil.log("showGameCenter");

        try {
            this.mainAdapter.showGameCenter(activity);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.showGameCenter(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBBS(Activity activity) {
        LogUtil.log("showBBS");

        try {
            this.mainAdapter.showBBS(activity);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.showBBS(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchUser(Activity activity) {
        LogUtil.log("switchUser");
        assertInitialized("switchUser");
        EVManager2.getInstance().add("jk2", "", "", "", true);

        try {
            this.mainAdapter.switchUser(activity);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.switchUser(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when login is blocked, after queueing the tip on the UI thread. The
     * general login switch is checked first, and the Bs check runs only when that switch is off.
     * Any exception is printed and returns false, which lets login proceed.
     */
    public boolean checkIsDisabledLogin() {
        try {
            // Recorded on every check, with the config load flag as "1" or "0" and the config tag.
            EVManager2.getInstance().add("jk1", "" + SsjjFNLogManager.getInstance().getmDid(),
                    SsjjFNConfig.getInstance().hasLoad ? "1" : "0", SsjjFNConfig.getInstance().tag + "",
                    true);
            if (SsjjFNConfig.getInstance().isDisabled(1)) {
                SsjjFNLogManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId,
                        "close_login", "");

                String msg = "亲，系统维护，登录暂时关闭哦~~";

                // Same rule as the pay tip: the configured text replaces the default only when it
                // is non-blank.
                if (SsjjFNConfig.getInstance().loginItem.msg  != null
                        && SsjjFNConfig.getInstance().loginItem.msg.trim().length() > 0) {
                    msg = SsjjFNConfig.getInstance().loginItem.msg ;
                }

                LogUtil.i("login close, " + msg);
                activity.runOnUiThread(new LoginFailDialogTask(this,msg));
                return true;
            } else if (SsjjFNConfig.getInstance().isDisableBsLogin()) {
                if (BsManager.getInstance().checkHasBanShu(activity)) {
                    SsjjFNLogManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId, "bs_close_login", "");
                    String msg = "亲，系统维护，登录暂时关闭哦2~~";
                    if (SsjjFNConfig.getInstance().getBsDisableMsg() != null
                            && SsjjFNConfig.getInstance().getBsDisableMsg().trim().length() > 0) {
                        msg = SsjjFNConfig.getInstance().getBsDisableMsg();
                    }
                    LogUtil.i("bs login close, " + msg);
                    activity.runOnUiThread(new LoginFailedDialog(this,msg));
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }
    
    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        LogUtil.log("setUserListener");
        // Each call wraps the new listener and replaces the stored one; the main adapter gets the
        // wrapper cast to SsjjFNUserListenerImpl and plugins get the same object. A null
        // mainAdapter throws before any plugin is set.
        this.userListener = new SsjjFNUserListenerImpl(listener);
        this.mainAdapter.setUserListener((SsjjFNUserListenerImpl)this.userListener);
        for (SsjjFNAdapter adp : pluginAdapters) {
            adp.setUserListener(this.userListener);
        }
    }
    
    @Override
    public SsjjFNUserListener getUserListener() {
    	LogUtil.i("getUserListener");
		// Prefers the main adapter's listener and falls back to the wrapper stored by
		// setUserListener only when the main adapter returns null.
		SsjjFNUserListener ret = mainAdapter.getUserListener();

		return ret == null ? userListener : ret;
	}

    /**
     * 登录结束后调用，记录 uid，并通知实名认证模块和各 adapter。
     */
    @Override
    public void logLoginFinish(String userName) {
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOG_LOGIN_FINISH,
                CustomEventValueUtils.getElementValue("uid", userName));

        // Flag 1 marks login finish in logStat; the other log methods use 2, 4, 8 and 16, one
        // distinct bit per step.
        this.logStat.updataLogStat(1);

        // The uid and the finished flag are stored before validation, so even an invalid name is
        // recorded and later pay checks compare against it.
        uid = userName;
        loginFinished = true;

        // Names shorter than two characters after trimming, such as "7", log a parameter error,
        // but the flow continues with the name as given.
        if (TextUtils.isEmpty(userName) || userName.trim().length() < 2) {
            LogUtil.log("logLoginFinish(" + userName +")");
            logApiInvokeError("logLoginFinish", "传参", "uid不能为空，请在服务端登录验证成功后，获取uid后再调用");
        } else {
            LogUtil.log("logLoginFinish");
        }

        try {
            // Real-name setup uses the stored activity and runs before the adapters hear of the
            // login; its failure is printed and does not stop them.
            FNRealNameManager.getInstance().initRealName(activity, userName, "");
            FNRealNameManager.getInstance().checkLoginRealName(new RealNameCallback(this));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            this.mainAdapter.logLoginFinish(userName);
            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.logLoginFinish(userName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The user is checked again only when the Smt manager reports a recheck is needed.
        if (SmtManager.getInstance().needCheckAgain()) {
            SmtManager.getInstance().checkUserSmtApply(userName, new SmtStateIgnorer(this));
        }

        EVManager2.getInstance().add("ori02", userName,
                SsjjFNConfig.getInstance().hasLoad ? "1" : "0", SsjjFNConfig.getInstance().tag + "",
                true);
    }
    
    /**
     * 记录选择服务器事件。
     *
     * @param roleLevel     角色等级。
     * @param userName      角色名。
     * @param serverId      区服 Id。
     */
    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
    	FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOG_SELECT_SERVER,
                CustomEventValueUtils.getElementValue("roleLevel", roleLevel),
                CustomEventValueUtils.getElementValue("userName", userName),
                CustomEventValueUtils.getElementValue("serverId", serverId));

        // Flag 2 is recorded before the order check; logEnterGame's check later depends on this
        // step having been logged.
        this.logStat.updataLogStat(2);

        checkCallOrder("logSelectServer");
        LogUtil.log("logSelectServer");

        String elementValidateMsg = "";
        // serverId must be non-empty and all digits: "12" passes, "s12" logs an error; either way
        // the call continues to the adapters.
        if (TextUtils.isEmpty(serverId)) {
            elementValidateMsg = "serverId不能为空";
            logApiInvokeError("logSelectServer", "传参", elementValidateMsg);
        } else if (!isNumber(serverId)) {
            elementValidateMsg = "serverId需传数字,当前传入值为非数字："+ serverId;
            logApiInvokeError("logSelectServer", "传参", elementValidateMsg);
        }

        String msg = "roleLevel = " + roleLevel
                + "\nuserName = " + userName
                + "\nserverId = " + serverId;
        LogUtil.i(msg);
        try {

            this.mainAdapter.logSelectServer(roleLevel, userName, serverId);
            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.logSelectServer(roleLevel, userName, serverId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        EVManager2.getInstance().add("ori03", serverId, "", "", true);
    }

    /**
     * 记录创建角色事件。
     *
     * @param roleId        角色 Id。
     * @param roleName      角色名。
     * @param serverId      区服 Id。
     * @param serverName    区服名。
     */
    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOG_CREATE_ROLE,
                CustomEventValueUtils.getElementValue("roleId", roleId),
                CustomEventValueUtils.getElementValue("roleName", roleName),
                CustomEventValueUtils.getElementValue("serverId", serverId),
                CustomEventValueUtils.getElementValue("serverName", serverName));

        this.logStat.updataLogStat(4);

        checkCallOrder("logCreateRole");
        LogUtil.log("logCreateRole");
        if (TextUtils.isEmpty(roleId)) {
            logApiInvokeError("logCreateRole", "传参", "roleId不能为空");
        }

        String msg = "roleId = " + roleId
                + "\nroleName = " + roleName
                + "\nserverId = " + serverId
                + "\nserverName = " + serverName;
        LogUtil.i(msg);
        try {
            // The role id reaches the log manager before any adapter. The real-name create-role
            // event shares this try, so it is skipped if the log manager or an adapter throws.
            SsjjFNLogManager.getInstance().setRoleId(roleId);
            this.mainAdapter.logCreateRole(roleId, roleName, serverId, serverName);
            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.logCreateRole(roleId, roleName, serverId, serverName);
            }
            // 角色信息设置后，发送实名认证的创建角色事件
            FNRealNameManager.getInstance().sendCreateRoleEvent();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        EVManager2.getInstance().add("ori04", roleId, "", "", true);
    }

    /**
     * 记录进入游戏事件。
     *
     * @param roleId        角色 Id。
     * @param roleName      角色名。
     * @param roleLevel     角色等级。
     * @param serverId      区服 Id。
     * @param serverName    区服名。
     */
    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel,
                             String serverId, String serverName) {
        FNCustomEventMgr.getInstance().logEvent(CustomEventName.FN_LOG_ENTER_GAME,
                CustomEventValueUtils.getElementValue("roleId", roleId),
                CustomEventValueUtils.getElementValue("roleName", roleName),
                CustomEventValueUtils.getElementValue("serverId", serverId),
                CustomEventValueUtils.getElementValue("roleLevel", roleLevel),
                CustomEventValueUtils.getElementValue("serverName", serverName));

        this.logStat.updataLogStat(8);

        // For this method checkCallOrder also checks that logSelectServer was recorded since the
        // last login.
        checkCallOrder("logEnterGame");
        LogUtil.log("logEnterGame");

        if (TextUtils.isEmpty(roleId)) {
            logApiInvokeError("logEnterGame", "传参", "roleId不能为空");
        }
        if (TextUtils.isEmpty(serverId)) {
            logApiInvokeError("logEnterGame", "传参", "serverId不能为空");
        }

        String msg = "roleId = " + roleId
                + "\nroleName = " + roleName
                + "\nroleLevel = " + roleLevel
                + "\nserverId = " + serverId
                + "\nserverName = " + serverName;

        LogUtil.i(msg);

        // A fresh LoginData is built on each call with the uid from logLoginFinish; onNewIntent
        // later hands it to share link posting.
        this.loginData = new LoginData();
        this.loginData.uid = uid;
        this.loginData.roleId = roleId;
        this.loginData.roleName = roleName;
        this.loginData.roleLevel = roleLevel;
        this.loginData.serverId = serverId;
        this.loginData.serverName = serverName;

        try {
            SsjjFNLogManager.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);

            // Unlike most forwarding methods, this one skips a null main adapter instead of
            // failing.
            if (this.mainAdapter != null) {
                this.mainAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
            // 发送实名认证的进入游戏事件
            FNRealNameManager.getInstance().sendEnterGameEvent();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // Posts share links with the activity's launch intent; a null stored activity sends a
            // null intent.
            ShareManager.getInstance().postLink(activity, activity == null ? null : activity.getIntent(), loginData);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        EVManager2.getInstance().add("ori06", uid, serverId, roleId, true);
    }

    /**
     * 记录角色升级事件。
     *
     * @param roleLevel 角色等级。
     * @param serverId  区服 Id。
     */
    @Override
    public void logRoleLevel(String roleLevel, String serverId) {

        // Flag 16 marks a level update; unlike the other log methods, no custom event is logged
        // here.
        this.logStat.updataLogStat(16);

        checkCallOrder("logRoleLevel");
        LogUtil.log("logRoleLevel");
        String msg = "roleLevel = " + roleLevel
                + "\nserverId = " + serverId;

        LogUtil.i(msg);
        try {
            this.mainAdapter.logRoleLevel(roleLevel, serverId);
            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.logRoleLevel(roleLevel, serverId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        EVManager2.getInstance().add("ori07", roleLevel, "", "", true);
    }

    public SsjjFNAdapter getSsjjFNAdapter() {
        return mainAdapter;
    }

    /**
     * Must be called before init and before any forwarding method, since most of them dereference
     * mainAdapter without a null check.
     */
    public void setSsjjFNAdapter(SsjjFNAdapter sdkAdapter) {
        this.mainAdapter = sdkAdapter;
    }

    @Override
    public void checkAndUpdateVersion(final Activity activity, final SsjjFNUpdateListener listener) {
        LogUtil.log("checkAndUpdateVersion");

        final DelegatingUpdateListener fnListener = new DelegatingUpdateListener(this,listener);

        // The update check is queued on the UI thread and receives both the caller's listener and
        // the delegating wrapper.
        activity.runOnUiThread(new UpdateCheckThread(this,listener,activity, fnListener));
    }

    public boolean checkHasLog(int logflag) {
        // Flag values match those passed to updataLogStat above: 1 login finish, 2 select server,
        // 4 create role, 8 enter game, 16 role level.
        return logStat.hasLog(logflag);
    }
    
    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        LogUtil.log("showPlatformExitDialog");

        // The main adapter and each plugin receive this same wrapped dialog listener.
        final SsjjFNExitDialogListener dl = new SsjjFNExitDialogListenerImpl(listener);

        try {
            this.mainAdapter.showPlatformExitDialog(dl);

            for (SsjjFNAdapter adp : pluginAdapters) {
                adp.showPlatformExitDialog(dl);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	@Override
	public void showUserCenter(Activity activity) {
		LogUtil.log("showUserCenter");
		
		try {
            this.mainAdapter.showUserCenter(activity);
			
			for (SsjjFNAdapter adp : pluginAdapters) {
				adp.showUserCenter(activity);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 提示接口调用错误。
     *
     * @param api
     * @param errType
     * @param detail
     */
    public void logApiInvokeError(String api, String errType, String detail) {
        // Each call prints a header plus three numbered copies of the detail. i + 1 is added as
        // numbers before string concatenation, so for api pay and type 传参 the lines read "1、pay
        // 接口调用传参错误。…" through "3、…".
        LogUtil.e("研发调用蜂鸟接口" + errType + "错误。重要错误打印3遍：");
        for (int i = 0; i < 3; i++) {
            LogUtil.e(i + 1 + "、"+ api +" 接口调用" + errType + "错误。" + detail);
        }
    }

    private void registerEventObservers() {
        //在init调用
        String[] gameEvent = new String[] {"sy_create_order", "create_order", "login"};
        // Called from init before the main adapter's init starts, registering one callback bound
        // to this dispatcher for all three event names.
        FNEventManager.getInstance().addObserver(gameEvent, new EventDispatchCallback(this));
    }

}
