/*
 * Runs the real-name (name and ID card) verification flow for a game session and routes its
 * results back to the game. `init` stores the context, type and user id, then initializes
 * `RealNameCore`, `ChenMiManager`, `EventSender` and `RealNameEnvironment`. After that, the login
 * and pay checks are handed to `RealNameCore` with callback objects that carry this manager, so
 * results come back into `handlePayCheck`, `handleRealNameStatus` and the dialog methods here.
 * Per-user flags live in one `SharedPreferences` file, and every key is suffixed with the static
 * `uid`, so `init` must run before any flag is read or written. Reports reach the game through
 * `RealNameCallback.onResult`: code 4 carries progress, and code 100 carries custom real-name
 * requests and errors.
 */
package com.lanvelor.fn.common.realname;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.RealNameCheckCallback;
import com.lanvelor.fn.common.realname.core.CustomRealNameParams;
import com.lanvelor.fn.common.realname.core.RealNameCore;
import com.lanvelor.fn.common.realname.core.RealNameEnvironment;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.model.RealNameStatus;
import com.lanvelor.fn.common.realname.core.ui.AuthRequest;
import com.lanvelor.fn.common.realname.core.ui.BaseDialog;
import com.lanvelor.fn.common.realname.core.ui.RealNameDialog;
import com.lanvelor.fn.common.realname.core.ydlog.YDLogManager;
import com.lanvelor.fn.common.realname.event.EventCallback;
import com.lanvelor.fn.common.realname.event.EventSender;
import com.lanvelor.fn.common.realname.util.LogUtil;
import com.lanvelor.fn.common.realname.util.ValidateUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 实名管理对外类 */
public class RealNameManager {

	/**
	 * Result codes handed to `RealNameCheckCallback.onSuccess`. `STATE_ALLOW_PAY` lets a payment
	 * proceed. `STATE_AGE_NOT_ALLOW_PAY`, `LOGIN_REAL_NAME_CACEL` and `CHEN_MI_CANCEL_REAL_NAME`
	 * are sent by `cancelCustomRealName`, chosen by where the cancelled request came from.
	 */
	public static int STATE_ALLOW_PAY = 1;
	public static int STATE_AGE_NOT_ALLOW_PAY = 2;
	public static int LOGIN_REAL_NAME_CACEL = 3;
	public static int CHEN_MI_CANCEL_REAL_NAME = 4;
	public static int STATE_OPEN_ADTI_ADDICTION = 5;
	
	/**
	 * Receiver for every `onResult` report. While it is null, `reportState`, `reportCustomState`,
	 * `reportProgress` and `showCustomRealNameUI` silently drop their reports.
	 */
	private RealNameCallback callback;// 实名回调
	/**
	 * Set only by `init`; most instance methods read preferences and build dialogs through this
	 * field, so `init` must have run first.
	 */
	Context context; // 上下文
	private IRealNameDataProvider dataProvider;
	/**
	 * All per-user flags share this private preferences file, and each key has `uid` appended.
	 * After `init` switches to a new uid, the previous user's flags are no longer read but are not
	 * deleted.
	 */
	private static String prefsName = "realname_file";
	private static String needAuthKey = " realname_file_key";
	private static String tempKey = "realname_is_temp";
	private static String visitorKey = "realname_is_visitor";
	private static String adultKey = "realname_is_ADULT";
	private static String noWarnKey = "";
	private static String infoKey = "realname_info";
	private static String preAuthingKey = "pre_is_authing";

	/**
	 * Created lazily by `getInstance`; this is the object every caller shares.
	 */
	private static RealNameManager instance;

	RealNameDialog realNameDialog; // SDK实名对话框界面
	BaseDialog currentDialog; // 充值限制界面
	GuestDialog guestDialog; // 游客引导界面
	/**
	 * Set by `init`. The values 0 and 1 select different branches in `logLogin`, `handlePayCheck`,
	 * `showLimitDialog`, `shouldUseSwitchUser` and `switchUser`.
	 */
	int type = 0; // 实名类型
	/**
	 * Seconds since the epoch at the last `init`, compared against the current time by
	 * `isJustLogin`.
	 */
	private long startTime = 0; // 初始化时间，用于判断是否刚登入
	/**
	 * Snapshot of the last custom real-name request, written by `showCustomRealNameUI`.
	 * `submitCustomRealNameInfo` reads it, and `cancelCustomRealName` reads it and then nulls it,
	 * so a second cancel does nothing.
	 */
	Map customParams; // 游戏自定义实名的参数
	private boolean customRealName = false; // 是否为游戏自定义实名
	/**
	 * When true, `getTempTag` returns "1" whenever auth is needed, and `refreshCache` marks the
	 * user as both visitor and temp on status 4.
	 */
	static boolean isTestMode;
	
	/** 当前用户id */
	private static String uid = "";
	private static ArrayList<String> tags = new ArrayList<String>();
	
	/** 单例模式 */
	private enum Singleton {
		/**
		 * Holds its own `RealNameManager`, distinct from the static `instance` field that
		 * `getInstance` returns.
		 */
		INSTANCE;
		private RealNameManager instance;

		Singleton() {
			instance = new RealNameManager();
		}

		public RealNameManager getInstance() {
			return instance;
		}
	};

	/**
	 * Double-checked creation: the second null test inside the lock stops two threads that both
	 * passed the first test from each constructing a manager.
	 */
	public static RealNameManager getInstance() {
		if (instance == null) {
			synchronized (RealNameManager.class) {
				if (instance == null) {
					instance = new RealNameManager();
				}
			}
		}
		return instance;
	}

	// Get & Set
	public String getUid() {
		return uid;
	}

	private RealNameManager() {
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Yields "0" when the stored need-auth flag is false. Otherwise it yields "1" for test mode or
	 * a visitor, "2" when the core reports temp auth, and "0" if neither applies. Example:
	 * need-auth true, not a visitor, test mode off, `isTempAuth` true gives "2".
	 */
	public String getTempTag() {
		boolean needAuth = needAuth(context);
		if (needAuth) {
			if( isTestMode || needAuth(context) && getIsVisitor(context) ) {
				return "1";
			}
			if( RealNameCore.getInstance().isTempAuth() ) {
				return "2";
			}
		} 
		return "0";
	}

	/** 判断数据数据是否为游客 */
	public static boolean getIsTemp(Context context) {
		// Returns false when nothing has been saved for the current uid.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(
				tempKey + uid, false);

	}
	
	/** 获取当前实名状态信息 */
	public static String getRealNameInfo(Context context) {
		// Returns the cached info string, or an empty string when none has been saved;
		// `reportState` re-parses it into the core config.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(infoKey + uid, "");
	}
	
	public static boolean getPreAuthing(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(
				preAuthingKey + uid, false);

	}
	
	/**
	 * `commit` writes synchronously and returns whether the write reached storage.
	 */
	public static boolean savePreAuthing(Context context, boolean isPreAuthing) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean(preAuthingKey + uid, isPreAuthing).commit();
	}
	
	/** 判断数据数据是否为游客 */
	public static boolean getIsVisitor(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(
				visitorKey + uid, false);

	}

	/** 判断数据数据是否成年 */
	public static boolean getIsAdult(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(
				adultKey + uid, false);

	}

	/** 是否不再提示 */
	public static boolean getIsNoWarn(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(
				noWarnKey + uid, false);
	}

	/** 保存实名是否为真实名还是预实名 */
	public static boolean saveIsTemp(Context context, boolean isTemp) {
		// Uses `commit`, so the flag is on disk before `refreshCache` or a caller reads it back.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean(tempKey + uid, isTemp).commit();
	}

	/** 保存实名是否为预实名 */
	public static boolean saveIsVisitor(Context context, boolean isVisitor) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean(visitorKey + uid, isVisitor).commit();
	}

	/** 保存实名是否为成年 */
	public static boolean saveIsAdult(Context context, boolean isAdult) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean(adultKey + uid, isAdult).commit();
	}

	/**
	 * 保存是否需要auth
	 * 
	 * @param needAuth
	 */
	public static void saveNeedAuth(Context context, boolean needAuth) {
		// The `commit` result is discarded, so a failed write goes unnoticed here.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean(needAuthKey + uid, needAuth).commit();
	}

	/** 保存实名信息 */
	public static void saveRealNameInfo(Context context, String info) {
		// `apply` updates the in-memory preferences at once and writes to disk in the background,
		// so an immediate `getRealNameInfo` already sees the new value.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putString(infoKey + uid, info).apply();
	}
	
	/**
	 * 是否需要实名
	 * 
	 * @return true是,false否
	 */
	public static boolean needAuth(Context context) {
		// Defaults to true: a user with no stored flag is treated as still needing auth until
		// `refreshCache` records status 5.
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(
				needAuthKey + uid, true);
	}

	/**
	 * 保存是否不再提示
	 * 
	 * @param saveNoWarn
	 * @return
	 */
	public static boolean saveIsNoWarn(Context context, boolean saveNoWarn) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean(noWarnKey + uid, saveNoWarn).commit();
	}

	/**
	 * 是否为半书版本
	 * 
	 * @return
	 */
	public boolean isBanShuVer(Context context) {
		// Reads a boolean from the app manifest's meta-data. It stays false if the package lookup
		// fails, or if reading the bundle throws, for example when the app has no meta-data.
		boolean value = false;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			try {
				value = info.metaData.getBoolean("", false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			value = false;
		}
		return value;
	}

	/**
	 * 获取实名类型
	 * 
	 * @return 实名类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * `init` passes this provider to `ChenMiManager`, so it must be set before `init` or
	 * `ChenMiManager` is initialized without it.
	 */
	public void setRealNameProvider(IRealNameDataProvider provider) {
		this.dataProvider = provider;
		RealNameCore.getInstance().setDataProvider(dataProvider);
	}

	/** 是个人账号设置入口 */
	public static void realNameFormAccountSet(Context context,
			final RealNameCheckCallback<Integer> callback) {
		// Opens the dialog in mode 1 with money 0 and source "assi". That source matches none of
		// the named branches in `setYDEventTag`, so outside custom mode the tag falls to
		// `REALNAME_ATHOR`.
		RealNameManager.getInstance().showRealNameDialog(context,
				1, "assi", 0,
				callback);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文环境
	 * @param type
	 *            实名类型
	 * @param uid
	 *            用户userid
	 * @param channel 
	 *            用户渠道
	 */
	public void init(Context context, int type, String uid, boolean isTestMode, String channel) {
		// The order matters: `release` closes the previous session's dialogs and stops
		// `ChenMiManager` before the context, type and uid are replaced. The static uid is set
		// before the core is initialized, and `ChenMiManager` receives whatever `dataProvider` is
		// set at this moment.
		LogUtil.init(context);
		LogUtil.info("");
		release();
		this.context = context;
		this.type = type;
		// Stored in seconds to match the arithmetic in `isJustLogin`.
		startTime = System.currentTimeMillis() / 1000;
		RealNameManager.uid = uid;
		RealNameManager.isTestMode = isTestMode;
		// 初始化sdk数据
		RealNameCore.getInstance().init(context, type, channel);
		// 初始化防沉迷
		ChenMiManager.getInstance2().init(context, dataProvider);
		//事件统计初始化
		EventSender.getInstance().init(context);
		RealNameEnvironment.getInstance().init(this.context);
	}

	/**
	 * 传递sdk日志回调
	 * 
	 * @param callback
	 */
	public void setIRealNameCallBack(RealNameCallback callback) {
		// The callback is stored even when `init` has not run, but the initial report is skipped
		// until a context exists.
		this.callback = callback;
		if (context == null) {// 调用失败
			return ;
		}
		// Reports 1 when the stored flag says auth is no longer needed and -1 otherwise; a uid
		// with no stored flag reports -1.
		boolean isNeedAuth = needAuth(context);
		// 进来先汇报一遍当前实名状态
		reportState(!isNeedAuth ? 1 : -1);
	}

	/** sdk上报状态 */
	void reportState(int status) {
		// Builds the report from the core's current status and config. Every map value is
		// converted to a string, and the message is always empty.
		if (callback == null)
			return;
		//缓存中没有实名信息时从本地读取
		if( status == 1 && RealNameCore.getInstance().getConfig().addictionInfo.infoState == -1 ) {
			LogUtil.info("从缓存中获取用户实名制信息");
			RealNameCore.getInstance().getConfig().parseRealNameInfo( getRealNameInfo(context) );
		}
		RealNameStatus eventInfo = RealNameCore.getInstance().getStatus();
		Map state = new HashMap();
		state.put("age", eventInfo.age + "");
		state.put("login_mode",
				RealNameCore.getInstance().getConfig().loginMode + "");
		state.put("pay_mode",
				RealNameCore.getInstance().getConfig().payMode + "");
		String msg = "";
		callback.onResult(status, msg, state);
	}

	/* 以下是防沉迷的接口
	 ================================================================ */
	/** 设置防沉迷接口 */
	public void setChenMiListener(IPlayChenMiListener listener) {
		// Forwards to `ChenMiManager`.
		ChenMiManager.getInstance2().setListener(listener);
	}
	
	/** 刷新防沉迷 */
	final void flushChenMi() {
		ChenMiManager.getInstance2().runTaskNow();
	}
	
	/** 通知游戏启动防沉迷计时 */
	final void startChenMiSession() {
		// Stops any running session first, so a restart never leaves two sessions counting. The
		// login time falls back to the current second when the config holds 0, and the session
		// type is "guest" whenever the temp flag is set.
		ChenMiManager.getInstance2().stop();
		long logInTime = RealNameCore.getInstance().getConfig().loginTime == 0 ? (System.currentTimeMillis() / 1000) : RealNameCore.getInstance().getConfig().loginTime;
		String type = getIsTemp(context) ? "guest" : "normal";
		ChenMiManager.getInstance2().start(type, uid, RealNameCore.getInstance().getConfig().chenMiConfig, logInTime);
	}
	
	/** 应游戏要求去启动防沉迷 */
	final void startChenMi() {
		// Sends an `AuthRequest` for the current uid; its `AntiAddictionListener` is bound to this
		// manager.
		AuthRequest request = new AuthRequest(context);
		request.setUid(uid);
		request.setListener(new AntiAddictionListener(this));
		request.send();
	}

	/** 实名从登入流程中上报 */
	final void logLogin(int loginStatus) {
		// Types 0 and 1 log the same event with the login status as text; any other type logs
		// nothing.
		if (type == 0) {
			YDLogManager.getInstance().logEvent("", YDLogManager.EventAction.UK, loginStatus + "");
		} else if (type == 1) {
			YDLogManager.getInstance().logEvent("", YDLogManager.EventAction.UK, loginStatus + "");
		}
	}

	/** 检测是否存在logEnterGame方法 */
	public final boolean hasLogEnterGame() {
		// Probes by reflection for a six-argument `logEnterGame` method. Any `Throwable` from the
		// class lookup or the method lookup yields false.
		try {
			Class clazz = Class.forName("");
			clazz.getMethod("logEnterGame",
					Context.class, String.class, String.class, String.class,
					String.class, String.class);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}
	
	/* 以下是实名流程相关的接口
	 ================================================================ */
	/** 检测在登入时，是否需要实名、防沉迷 */
	public void checkLoginRealName(final RealNameCheckCallback<Integer> callback) {
		// `LoginResultCallback` wraps the game callback so the core's login result returns through
		// this manager.
		RealNameCore.getInstance().checkLogin(context, new LoginResultCallback(this, callback));
	}
	
	/** 用户设置自定义实名信息, 有可能是真实名信息，有可能是预实名信息 */
	public void submitCustomRealNameInfo(String name, String idcard) {
		// 这里是提交实名
		CustomRealNameParams params = new CustomRealNameParams().fromMap(customParams);
		// Validation runs in a fixed order: empty name, empty ID, name format, the ID-card
		// checker's message, then `isInvalidIdCard`. The first failure saves the info string,
		// sends state 103 through `reportCustomState`, logs `SAVE_FAIL` and returns. The request
		// is submitted only when every check passes.
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_CLICK, "game submit custom real name info");
		if (TextUtils.isEmpty(name)) {
			saveRealNameInfo(context,  "");
			//回调游戏提示实名错误,将错误信息反馈到游戏
			reportCustomState(103, "name is null");
			YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "输入姓名为空");
			return;
		}
		if (TextUtils.isEmpty(idcard)) {
			saveRealNameInfo(context,  "");
			//回调游戏提示实名错误,将错误信息反馈到游戏
			reportCustomState(103, "idnumber is null");
			YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "输入身份证为空");
			return;
		}

		if (!ValidateUtil.isValidName(name)) {
			// 回调游戏提示实名错误
			saveRealNameInfo(context,  "");
			reportCustomState(103, "name format is err ");
			YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "");
			return;
		}

		// A non-empty result is a failure message. It is both stored as the info string and sent
		// to the game, so a message m produces `onResult(100, m, {state: 103})`.
		String res = ValidateUtil.checkIdCard(idcard);
		if( !TextUtils.isEmpty(res) ) {
			// 回调游戏提示实名错误
			saveRealNameInfo(context,  res);
			reportCustomState(103, res);
			YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "");
			return;
		}

		if (ValidateUtil.isInvalidIdCard(idcard)) {
			// 回调游戏提示实名错误
			saveRealNameInfo(context,  "");
			reportCustomState(103, "");
			YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SAVE_FAIL, "");
			return;
		}

		// `SaveResultCallback` receives the parameters snapshot taken before validation, so the
		// original request's mode, source and callback stay with the submission.
		RealNameCore.getInstance().submitRealName(context, name, idcard,
				new SaveResultCallback(this, params));
	}

	/**
	 * 上报实名的错误信息
	 * 
	 * @param errState
	 *            错误状态码
	 * @param errMsg
	 *            错误信息
	 */
	void reportCustomState(int errState, String errMsg) {
		// Unlike the other reports, "state" holds an Integer, not a String, and the result code is
		// always 100.
		Map map = new HashMap();
		map.put("state", errState);
		if (callback == null)
			return ;
		callback.onResult(100, errMsg, map);
	}

	/** 上报实名过程状态 */
	final void reportProgress(int state) {
		// Progress goes out with code 4; the state and both mode values are sent as strings.
		Map map = new HashMap();
		map.put("state", "" + state);
		map.put("login_mode", "" + RealNameCore.getInstance().getConfig().loginMode);
		map.put("pay_mode", "" + RealNameCore.getInstance().getConfig().payMode);
		if (callback != null) {
			callback.onResult(4, "实名过程回调", map);
		}
	}
	
	/** * 检测充值时，是否需要实名、防沉迷  @param type 用户类型 @param callback 回调接口 */
	public void checkPayRealName(final int type, final RealNameCheckCallback<Integer> callback) {
		// The user type and the game callback both travel inside `PayCheckCallback`.
		RealNameCore.getInstance().checkPay(context, new PayCheckCallback(this, type, callback));
	}

	/** 根据充值配置处理充值检测结果 */
	void handlePayCheck(Context context, int type, int money,
			RealNameCheckCallback<Integer> callback, int flag) {
		// Because `&&` binds tighter than `||`, the payment is allowed at once in two cases. The
		// first is when auth is not needed and the core status exists with addiction 0; the second
		// is when the core reports pay unrestricted, whatever the other flags say.
		if (!needAuth(this.context) && RealNameCore.getInstance().getStatus() != null
				&& RealNameCore.getInstance().getStatus().addiction == 0 || RealNameCore.getInstance().isPayUnrestricted()) {
			callback.onSuccess(STATE_ALLOW_PAY);
			return;
		}
		// The branches form a table over the real-name switch R and the limit switch L. With R and
		// L both on: `loadAuth`, or the real-name dialog when auth is needed and `popType` is 4.
		// With only L: the temp-user or non-temp path below. With only R: the real-name dialog
		// under that same condition, otherwise allow. With neither: allow.
		if (RealNameCore.getInstance().isPayRealNameEnabled() || RealNameCore.getInstance().isPayLimitEnabled()) {
			// This test is false only when R is on and L is off, which sends that case to the
			// else-if on the need-auth and `popType` condition.
			if (!RealNameCore.getInstance().isPayRealNameEnabled() || RealNameCore.getInstance().isPayLimitEnabled()) {
				if (RealNameCore.getInstance().isPayRealNameEnabled() && RealNameCore.getInstance().isPayLimitEnabled()) {
					if (!needAuth(this.context) || RealNameCore.getInstance().getConfig().addictionInfo.popType != 4) {
						loadAuth(this.context, type, money, callback);
						return;
					}
					showRealNameDialog(context, type, "pay", money, callback);
					return;
				}
				if (!RealNameCore.getInstance().isPayRealNameEnabled() && RealNameCore.getInstance().isPayLimitEnabled()) {
					if (getIsTemp(this.context)) {
						// Temp users under type 0 get the pay-auth dialog in mode 1; under any
						// other type they get the limit dialog with tip 10 as its message.
						if (getInstance().getType() == 0) {
							showPayDialog(this.context, 1, money, "pay", callback);
							return;
						}
						showLimitDialog(context, type, money, "", RealNameCore.getInstance().getTips(10), callback);
						return;
					}
					// Branches on the manager's own `init` type, not on the `type` parameter,
					// which is only passed on to the checks. Type 1 goes to the money check, and
					// type 0 goes to `loadAuth`.
					int realNameType = this.type;
					if (realNameType != 0) {
						if (realNameType == 1) {
							checkPayLimit(context, type, money, callback);
						}
						return;
					}
					loadAuth(this.context, type, money, callback);
					return;
				}
			} else if (needAuth(this.context) && RealNameCore.getInstance().getConfig().addictionInfo.popType == 4) {
				showRealNameDialog(context, type, "pay", money, callback);
				return;
			}
		}
		// Reached when neither switch is on, or when only R is on and the dialog condition fails.
		callback.onSuccess(STATE_ALLOW_PAY);
	}
	
	/** 显示所有防沉迷的弹框 */
	final void showLimitDialog(Context context, int type, int payMoney,
			String limitTips, String btnTips, RealNameCheckCallback<Integer> listener) {
		// Any earlier `currentDialog` is dismissed first, so at most one pay-related dialog is
		// held at a time.
		YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.CZ_LIMIT);
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");
		if( currentDialog != null ) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		currentDialog = new PayLaterDialog(this, context, type, listener, payMoney);
		// Shows one button unless the `buttonType` from the addiction info is 1.
		if (RealNameCore.getInstance().getConfig().addictionInfo.buttonType == 0
				|| RealNameCore.getInstance().getConfig().addictionInfo.buttonType != 1) {
			currentDialog.setStyle(1);// 显示一个按键
		} else {
			currentDialog.setStyle(2);// 显示两个按钮
		}
		// Type 1 overrides the button style above: two buttons only in mixed mode while auth is
		// still needed. Example: `buttonType` 1, type 1, not mixed mode gives one button.
		if (getInstance().getType() == 1) {
			if( RealNameCore.getInstance().isMixedMode() && needAuth(this.context) ) {
				currentDialog.setStyle(2);
			} else {
				currentDialog.setStyle(1);
			}
		}
		// The `limitTips` argument becomes the title and `btnTips` becomes the message.
		currentDialog.setTitle(limitTips) // 设置标题
		.setMessage(btnTips) // 设置提示文字
		.setLeftText("") // 左按钮文本
		.setRightText("");// 右按钮文本
		currentDialog.show();
	}

	/** 弹出充值限制框 */
	void showPayDialog(Context context, int type, int money, String from,
			RealNameCheckCallback<Integer> callback) {
		YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.CZ_LIMIT);
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");

		if( currentDialog != null ) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		
		// The dialog is built with the manager's stored context, not the `context` argument.
		currentDialog = new PayAuthDialog(this, this.context, type, money, callback);
		
		// Tip 8 is used only when the source is "pay" (ignoring case); other sources get an empty
		// message.
		String tips = from.equalsIgnoreCase("pay")? RealNameCore.getInstance().getTips(8) : "";//充值提示
		currentDialog.setStyle(2); //双按钮样式
		// When `loginMode` is 1 the dialog cannot be cancelled.
		if (RealNameCore.getInstance().getConfig().loginMode == 1) {
			currentDialog.setCancelable(false);
		}
		currentDialog.setTitle("") //标题
		.setMessage(tips)//提示信息
		.setLeftText("") //左边按钮文字信息
		.setRightText("");//右边按钮文字信息
		currentDialog.show();
	}

	/** 弹出充值限制提示框 */
	final void showPayDialogWithCallback(Context context, int type, int money, String title,
			String tips, RealNameCheckCallback<Integer> callback) {
		if( currentDialog != null ) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.CZ_LIMIT);
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");
		// The source is fixed to "pay" for this guide dialog.
		currentDialog = new RealNameGuideDialog(this, context, type, callback, "pay", money);
		currentDialog.setStyle(2);
		currentDialog.setTitle(title).setMessage(tips).setLeftText("").setRightText("");
		currentDialog.show();
	}

	/** 检测充值，是否需要实名 */
	private void loadAuth(final Context context, final Integer type, final int payMoney, final RealNameCheckCallback<Integer> callback) {
		// A `payType` of 1 skips the real-name query and goes straight to the money check;
		// otherwise `ChargeCheckCallback` handles the query result with the same money and
		// callback.
		if( RealNameCore.getInstance().getConfig().addictionInfo.payType == 1) {
			checkPayLimit(context, type.intValue(), payMoney, callback);
		} else {
			RealNameCore.getInstance().queryRealName(context, new ChargeCheckCallback(this, callback, context, type, payMoney));
		}
	}

	
	/** 检测充值额度 */
	void checkPayLimit(final Context context, final int userType, final int money, final RealNameCheckCallback<Integer> callback) {
		// `ChargeMoneyCallback` carries the user type and amount for the core's money-check
		// result.
		RealNameCore.getInstance().checkPayMoney(context, money, new ChargeMoneyCallback(this, callback, context, userType, money));
	}

	/** 检测是否需要实名 */
	void checkRealName(final Context context,final int type, final RealNameCheckCallback<Integer> callback) {
		// `VisitorCheckCallback` receives the real-name query result together with the type and
		// the game callback.
		RealNameCore.getInstance().queryRealName(context, new VisitorCheckCallback(this, context, type, callback));
	}

	/** 显示实名强提示框 */
	public void showRealNameDialog(Context context, int type, String from, int money,
			RealNameCheckCallback<Integer> callback) {
		// The tag is set and `SHOW` is logged before branching, so the custom path is logged too.
		// The custom path runs even with a null callback, while the SDK dialog is skipped when the
		// callback is null.
		setYDEventTag(from, type);
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");
		if( isCustomRealName() ) {
			showCustomRealNameUI(context, type, from, money, callback);
			return ;
		}
		if( callback == null )
			return ;
		if( realNameDialog != null ) {
			realNameDialog.dismiss();
			realNameDialog = null;
		}
		// Progress 5 is sent to the game before the SDK dialog appears.
		reportProgress(5);
		RealNameDialogListener tmpCallback = new RealNameDialogListener(this,
				context, from, type, money, callback);
		// `RealNameDialogListener` carries the source, type, money and game callback back into
		// this manager when the dialog finishes.
		realNameDialog = new CancelableRealNameDialog(this, context,  tmpCallback);
		realNameDialog.setMode(type);
		realNameDialog.setFrom(from);
		// A "pay" source forces mode 1, replacing the mode set from `type` just above.
		if( from.equalsIgnoreCase("pay") ) {
			realNameDialog.setMode(1);
		}
		if( shouldUseSwitchUser() ) {
			realNameDialog.setSwitchUserVisible(true);
		}
		realNameDialog.show();
	}

	/** 个人账号设置入口 */
	public void showRealNameDialogFromAccountSet(Context context, RealNameCheckCallback<Integer> callback) {
		// Source "accountset" is not one of `setYDEventTag`'s named branches, so outside custom
		// mode it is tagged `REALNAME_ATHOR`.
		getInstance().showRealNameDialog(context, 1, "accountset", 0, callback);
	}
	
	/** 显示游戏自己实名信息 */
	public void showCustomRealNameUI(Context context, int type, String from,
			int money, RealNameCheckCallback<Integer> callback) {
		// The game receives the request through `onResult(100, "", map)`, with state 101, mode,
		// source, money, the callback object and the context.
		LogUtil.info("" + type);
		Map map = new HashMap();
		map.put("state", 101);
		map.put("mode", type);
		map.put("from", from);
		map.put("money", money);
		map.put("callBack", callback);
		map.put("context", context);
		// The snapshot is copied before mode is rewritten for "pay". Example: type 2 from "pay"
		// sends mode 1 to the game but keeps mode 2 here, which sends `cancelCustomRealName` to
		// the stricter path.
		customParams = new HashMap( map );
		if( "pay".equals(from) ) {
			map.put("mode", 1);
		}
		//回调游戏自己实名
		if( this.callback != null ) {
			this.callback.onResult(100, "", map);
		}
	}
	
	/** 处理实名状态 */
	void handleRealNameStatus(final Context context,final int type, RealNameStatus eventInfo){
		// Status 4 in mixed mode for a non-temp user leads to a guide dialog or the real-name
		// dialog. Status 5 either stops `ChenMiManager` (quick auth passed) or starts it when
		// `shouldShowChenMi` holds. Status 2 shows the review notice and stops `ChenMiManager`.
		// Every other case, including temp users on status 4 in mixed mode, falls through to
		// `handleChenMi`.
		if( eventInfo.status != 4 || !RealNameCore.getInstance().isMixedMode() ) {
			if(eventInfo.status == 5){
				if(RealNameCore.getInstance().isQuickAuthPassed()){
					ChenMiManager.getInstance2().stop();
					return;
				}
				if( shouldShowChenMi(context) ){
					startChenMi();
					return;
				}
			} else if( eventInfo.status == 2 ) { 
				//处于审核状态
				String tips ;
				if( !TextUtils.isEmpty(eventInfo.message) ) { //有文字提示
					tips = eventInfo.message;
				} else {
					tips = "实名信息提交成功，等待系统认证\n认证结果返回之前，您可正常游戏";
				}
				showWarning(this.context, tips);
				ChenMiManager.getInstance2().stop();
				return;
			}
		} else if (!getIsTemp(this.context)) {// 不是游客
			// `LoginStateCallback` is shared by the guide dialog, its timer and the real-name
			// dialog, so either path reports through the same object.
			LoginStateCallback tmpCallback = new LoginStateCallback(this, context, type);
			// The guide dialog appears only when the status carries a message and the pre-authing
			// flag is set for this uid; otherwise the real-name dialog opens from "login".
			if( !TextUtils.isEmpty(eventInfo.message)  && getPreAuthing(this.context) ) {//有文字提示
				YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.RE_REALNAME_GUIDE);
				YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");

				BaseDialog dialog = new LoginGuideDialog(this, context,
						type, tmpCallback);
				dialog.setStyle(1);
				dialog.setTitle("") //标题隐藏处理
				.setMessage(eventInfo.message);//提示
				dialog.show();
				// A `LoginGuideCountdownTimer` is started with 3000 and 1000 and given the dialog,
				// type and shared callback.
				new LoginGuideCountdownTimer(this, 3000, 1000,
						dialog, type, tmpCallback).start();
				return;
			}
			showRealNameDialog(this.context, type, "login", 0,
					tmpCallback);
			return;
		}
		handleChenMi(eventInfo);
	}

	/** 显示正在审核提示框 */
	void showWarning(Context context, String tips) {
		// This notice dialog is not stored in a field, so `dismissAllDialog` cannot close it; its
		// `ViewCountdownTimer` is given the dialog instead.
		BaseDialog dialog = new TipDialog(this, context);
		dialog.setStyle(1);
		dialog.setTitle("") // 标题隐藏处理
		.setMessage(tips);// 提示内容
		dialog.show();
		new ViewCountdownTimer(this, 3000, 1000, dialog).start();
	}

	/** 检测防沉迷信息，进行分流 */
	void handleChenMi(RealNameStatus eventInfo) {
		// A session starts for addiction 1, or for a temp user in mixed mode; temp users also see
		// the guest guide when the config enables it. Addiction 0 stops `ChenMiManager`. Any other
		// value changes nothing.
		if( eventInfo.addiction == 1 || 
				(getIsTemp(context) && RealNameCore.getInstance().isMixedMode()) ) { 
			if( getIsTemp(context) && RealNameCore.getInstance().getConfig().isGuestGuideEnabled() ) {
				showGuestDialog(eventInfo, 1);
			}
			// 开启防沉迷
			startChenMiSession();
		} else if (eventInfo.addiction == 0) {
			//不受防沉迷影响
			LogUtil.info("===用户不受防沉迷限制===");
			ChenMiManager.getInstance2().stop();
		}
	}

	/**
	 * 显示游客引导界面
	 * @param eventInfo 审核状态
	 * @param style 显示类型
	 */
	private void showGuestDialog(RealNameStatus eventInfo, int style) {
		// The `style` argument is not read. The style is 2 unless the type is 1 outside mixed
		// mode, which gives 1.
		YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.GUEST_GUIDE);
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.SHOW, "");
		guestDialog = new GuestDialog(this, context);
		guestDialog.setTitle(""); // 没有标题
		guestDialog.setMessage(RealNameCore.getInstance().getTips(2)); //设置提示文字
		guestDialog.setLeftText("");// 左按钮文字信息
		guestDialog.setRightText("");// 右按钮文字信息
		guestDialog.setStyle(2);// 设置选择按钮类型为两个按钮
		if (getInstance().getType() == 1 && !RealNameCore.getInstance().isMixedMode()) {
			guestDialog.setStyle(1);
		}
		guestDialog.show();//显示弹窗界面
		// A `GuestGuideTimer` is started with 3000 and 1000 alongside the guest dialog.
		new GuestGuideTimer(this, 3000, 1000).start();
	}

	/* 统计事件名借口
	 * ======================================= */

	/**
	 * SDK初始化完成事件
	 */
	public void sendOpenEvent(Context context) {
		// The cast picks the `sendOpenEvent` overload that takes an `EventCallback`.
		EventSender.getInstance().sendOpenEvent(context, (EventCallback) null);
	}

	/** 游戏登陆完成事件 */
	public void sendLoginFinishEvent() {
		EventSender.getInstance().sendLoginFinishEvent(null);
	}
	
	/**
	 * 实名完成事件
	 */
	public void sendRealNameFinishEvent() {
		EventSender.getInstance().sendRealNameFinishEvent(null);
	}
	
	/**
	 * 进入游戏事件
	 */
	public void sendEnterGameEvent() {
		EventSender.getInstance().sendEnterGameEvent(null);
	}

	/** 创建角色事件 */
	public void sendCreateRoleEvent() {
		EventSender.getInstance().sendCreateRoleEvent(null);
	}
	
	/** 是否刚登入（15秒内） */
	public boolean isJustLogin() {
		// Compares whole seconds. Example: `init` at second 1000 gives true at 1014 (14 < 15) and
		// false from 1015 on.
		return System.currentTimeMillis() / 1000 - startTime < 15;
	}
	
	boolean shouldShowChenMi(Context context) {
		// All three must hold: the manifest flag is on, the user is not temp, and the adult flag
		// is not set.
		return isBanShuVer(context) && !getIsTemp(context) && !getIsAdult(context);
	}
	
	/**
	 * 设置是否为自定义实名
	 * @param flag true,自定义实名, false,老实名流程
	 */
	public void setCustomRealName(boolean flag) {
		customRealName = flag;
	}
	
	public boolean isCustomRealName() {
		return customRealName;
	}
	
	/** 是否显示奖励提示 */
	public boolean isShowAwardTips() {
		// True only when the award flag string is exactly "1".
		return RealNameCore.getInstance().getConfig().awardInfo.flag.equals("1");
	}
	
	/**
	 * 反射调用SDK的登出接口
	 */
	public void logoutFromFN() {
		// Gets a singleton through its static `getInstance`. It then scans the declared fields of
		// that class's superclass for the first field of a matching type, and calls `onLogout` on
		// the object it holds. Any reflection failure is logged and swallowed.
		try {
			LogUtil.info("chenMi", "防沉迷生效，调用星云logout接口");
			Class sysClass = Class.forName("");
			Method getInstance = sysClass.getDeclaredMethod("getInstance");
			Object sysObject = getInstance.invoke(null);
			
			Class fnClass = Class.forName("");
			Method guiiLogout = fnClass.getDeclaredMethod("onLogout");
			Field[] fields = sysClass.getSuperclass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if (field.getType().getName().equals("")) {
					field.setAccessible(true);
					Object guiiLogoutClass = field.get(sysObject);
					guiiLogout.invoke(guiiLogoutClass);
					LogUtil.info("chenMi", "反射回到游戏界面");
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.error("chenMi", e.getMessage() + "");
			e.printStackTrace();
		}
	}
	
	/** 是否调用切换账号 */
	private boolean shouldUseSwitchUser() {
		// Type 0 always shows the switch-user option; other types ask the platform class by
		// reflection.
		if( type == 0 ) {
			return true;
		}
		return isSwitchUserSupported();
	}

	/** 切换用户 */
	final void switchUser() {
		// Type 0 looks up `switchUser(Context)`. Other types look up `switchUser(Activity)`, so
		// there the stored context must be an `Activity`, or `invoke` throws and the catch only
		// prints it.
		int type = this.type;
		try {
			if (type == 0) {
				Class sysClass = Class.forName("");
				Method getInstanceMethod = sysClass.getMethod("getInstance");
				Object sysObject = getInstanceMethod.invoke(sysClass);
				Method switchMethod = sysClass.getMethod("switchUser",
						Context.class);
				if (switchMethod != null) {
					switchMethod.invoke(sysObject, context);
				}
			} else {
				Class sysClass = Class.forName("");
				Method getInstanceMethod = sysClass.getMethod("getInstance");
				Object sysObject = getInstanceMethod.invoke(null);
				Method switchMethod = sysClass.getMethod("switchUser", Activity.class);
				switchMethod.invoke(sysObject, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 检测是否支持SWITCH USER功能 */
	private boolean isSwitchUserSupported(){
		// Any reflection failure leaves the result false, including a null `Boolean` result, whose
		// unboxing throws inside the try.
		boolean flag = false;
		try {
			Class<?> guiiCore = Class.forName("");
			Object sdkInstance = guiiCore.getMethod("getInstance").invoke(null);
			flag = (Boolean) guiiCore.getMethod("isSurportFunc",
					String.class).invoke(sdkInstance, "switchUser");
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * Pauses the `ChenMiManager` session and event sending together; `onResume` undoes both.
	 */
	public void onPause() {
		ChenMiManager.getInstance2().pause();
		EventSender.getInstance().onPause();
	}

	public void onResume() {
		ChenMiManager.getInstance2().resume();
		EventSender.getInstance().onResume();
	}

	/** 根据实名状态刷新本地缓存 */
	public void refreshCache(Context context, RealNameStatus eventInfo) {
		// The null check guards the argument, but most writes go through the stored context. The
		// reviewing flag is cleared first, so only status 2 leaves it set.
		if (context == null) {
			return;
		}
		RealNameCore.getInstance().setReviewing(false);
		// Status 4 marks auth as needed. In test mode the user becomes visitor and temp. Core temp
		// auth sets temp. Otherwise temp is cleared unless test mode is on or the user is a
		// visitor.
		if (eventInfo.status == 4) {
			saveNeedAuth(this.context, true);
			if (isTestMode) {
				saveIsVisitor(this.context, true);
				saveIsTemp(this.context, true);
			}
			if (RealNameCore.getInstance().isTempAuth()) {
				saveIsTemp(this.context, true);
			} else if (!isTestMode && !getIsVisitor(this.context)) {
				saveIsTemp(this.context, false);
			}
		} else if (eventInfo.status == 5) {
			saveNeedAuth(this.context, false);
			saveIsTemp(this.context, false);
			saveIsVisitor(this.context, false);
			savePreAuthing(this.context, false);
			// Adult is only ever set here, never cleared: a status 5 with age 17 leaves any
			// earlier adult flag as it was.
			if (eventInfo.age >= 18) {
				saveIsAdult(context, true);
			}
		} else if (eventInfo.status == 2) {
			RealNameCore.getInstance().setReviewing(true);
		}
	}

	/** 释放所有资源 */
	public void release() {
		// Dismisses the held dialogs and stops `ChenMiManager`; `init` calls this before setting
		// up a new session.
		dismissAllDialog();
		ChenMiManager.getInstance2().stop();
	}

	/** 关闭所有弹出界面 */
	public void dismissAllDialog() {
		//实名界面
		if( realNameDialog != null ) {
			if( realNameDialog.isShowing() ) {
				YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.DISMISS_AUTO, "程序关闭，非用户操作关闭");
			}
			realNameDialog.dismiss();
			realNameDialog = null;
		}
		if( currentDialog != null ) {
			if( currentDialog.isShowing()) {
				YDLogManager.getInstance().logEventWithTag("realname", YDLogManager.EventTag.CZ_LIMIT, YDLogManager.EventAction.DISMISS_AUTO, "程序关闭，非用户操作关闭");
			}
			currentDialog.dismiss();
			currentDialog = null;
		}
		if( guestDialog != null ) {
			if( guestDialog.isShowing() ) {
				int type = RealNameCore.getInstance().getConfig().loginMode;
				YDLogManager.getInstance().logEventWithTag("realname", YDLogManager.EventTag.GUEST_GUIDE, YDLogManager.EventAction.DISMISS_AUTO, "程序关闭，非用户操作关闭");
			}
			guestDialog.dismiss();
			guestDialog = null;
		}
	}
	
	/** 取消实名，用于游戏方关闭实名界面 */
	public void cancelCustomRealName() {
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.LATER_CLICK, "");
		if( customParams == null )
			return ;
		// The request snapshot is consumed here, so later cancels return early at the null check.
		CustomRealNameParams params = new CustomRealNameParams().fromMap(customParams);
		customParams = null;
		//进行实名统计
		YDLogManager.getInstance().logEvent("realname", YDLogManager.EventAction.LATER_CLICK, "");
		if( "pay".equalsIgnoreCase(params.from) ) {
			// For pay: any mode other than 2, with a `payType` other than 1, simply allows the
			// payment. Otherwise a user who still needs auth gets the pay-auth dialog (temp user)
			// or the guide dialog with tip 7. A user who no longer needs auth receives
			// `STATE_AGE_NOT_ALLOW_PAY`.
			if( 2 != params.mode && RealNameCore.getInstance().getConfig().addictionInfo.payType != 1  ) {
				if( params.callBack == null )
					return ;
				else
					params.callBack.onSuccess(STATE_ALLOW_PAY);
				return ;
			}
			
			
			if (needAuth(context)) {
				if (getIsTemp(context)) {// 游客情况
					showPayDialog(context, params.mode, params.money, "pay", params.callBack);
				} else {// 有身份证
					String tips = RealNameCore.getInstance().getTips(7);
					showPayDialogWithCallback(context, params.mode, params.money, "", tips, params.callBack);
				}
			} else {
				if( params.callBack == null )
					return ;
				else
					params.callBack.onSuccess(STATE_AGE_NOT_ALLOW_PAY);
			}
		} else if( "chenmi".equalsIgnoreCase(params.from) ) {
			if( params.callBack == null )
				return ;
			else
				params.callBack.onSuccess(RealNameManager.CHEN_MI_CANCEL_REAL_NAME);
		} 
		else  if("login".equalsIgnoreCase(params.from) ) {
			if( params.callBack == null )
				return ;
			else
				params.callBack.onSuccess(RealNameManager.LOGIN_REAL_NAME_CACEL);
		}
	}
	
	/** 设置实名统计标签 */
	public void setYDEventTag(String from, int type) {
		// `from` must be non-null, as it is compared with `equals`. Custom mode tags "force" when
		// `payMode` (for "pay") or `loginMode` (otherwise) is 2. For "login", temp users are
		// tagged by `loginMode`, but other users by the `type` argument being 2. For "chenmi" and
		// "pay", users who no longer need auth are tagged `REALNAME_MODIFY`.
		if (isCustomRealName()) {
			if (from.equals("pay")
					? (RealNameCore.getInstance().getConfig().payMode == 2) //强制
							: RealNameCore.getInstance().getConfig().loginMode == 2) {
				YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_GAME_FORCE);
			} else {
				YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_GAME_UNFORCE);
			}
		}
		//玩家实名
		else if (from.equals("login")) {
			if (getIsTemp(context)) { //游客
				if (RealNameCore.getInstance().getConfig().loginMode == 2) {//游客-强制弹出
					YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_GUEST_FORCE);
				} else {
					YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_GUEST_UNFORCE);
				}
			} else { //玩家
				if (type == 2) { //强制
					YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_LOGIN_FORCE);
				} else { //可以稍后
					YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_LOGIN_UNFORCE);
				}
			}
		}
		//防沉迷
		else if (from.equals("chenmi")) {
			if( needAuth(context) ) {
				if(getIsTemp(context)) {
					if( RealNameCore.getInstance().getConfig().loginMode == 2 ) {
						YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_ADDICTION_GUEST_FORCE);
					} else {
						YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_ADDICTION_GUEST_UNFORCE);
					}
				} else {
					if( RealNameCore.getInstance().getConfig().loginMode == 2 ) { //强制
						YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_ADDICTION_FORCE);
					} else { //可以稍后
						YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_ADDICTION_UNFORCE);
					}
				}
			} else {
				YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_MODIFY);
			}
		}
		//充值
		else if (from.equals("pay")) {
			if (needAuth(context)) {//需要实名显示
				if (RealNameCore.getInstance().getConfig().payMode == 2) { //强制
					YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_PAY_FORCE);
				} else { //可以稍后
					YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_PAY_UNFORCE);
				}
			} else {
				YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_MODIFY);
			}
		} else {
			YDLogManager.getInstance().setDefaultTag("realname", YDLogManager.EventTag.REALNAME_ATHOR);
		}
	}
	
}
