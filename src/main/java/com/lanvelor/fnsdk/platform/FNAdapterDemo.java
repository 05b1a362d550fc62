/*
 * Mock channel adapter. Calls are recorded by name in invokedFuncs, and many of them post a dialog
 * task to the activity's UI thread. The last activity passed to init, login, checkAndUpdateVersion
 * or checkUpdate is kept and used by later calls such as showPlatformExitDialog and the mock
 * delivery. Package-level static helpers that take the adapter let those tasks read and change its
 * private state. The mock delivery asks for a URL and sign key, remembers them in shared
 * preferences, and sends the request through FNHttp.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mock channel: every channel call opens a dialog whose buttons give the channel's answers,
 * so a game can try each callback without a real channel.
 */
public class FNAdapterDemo extends SsjjFNAdapter {

	/** Test accounts of the login chooser and the switch-user list. */
	private static final String[] TEST_USERS = {"fntest001", "fntest002", "fntest003"};
	/**
	 * A single preferences file holds the last chosen account index under name_which and the
	 * delivery URL and key.
	 */
	private static final String PREFS = "fntest";

	/**
	 * Null until one of the calls that store it has run. showMessage skips its dialog while it is
	 * null, and isPayHandled reports a pay as dropped.
	 */
	Activity activity;
	private SsjjFNUserListener userListener;
	/**
	 * An empty string means no one is logged in; logout resets it to that.
	 */
	private String uid = "";
	/**
	 * Becomes true only on initReal's success path; a failure leaves it unchanged.
	 */
	private boolean initialized = false;
	private boolean simpleExit = false;
	private String fnOrderId = "";
	/**
	 * Call names in call order, with duplicates kept. getInvokedFuncs returns this same list, so a
	 * holder sees later additions.
	 */
	private final List<String> invokedFuncs = new ArrayList<String>();

	/**
	 * Receives the outcome of the request made by requestMockDelivery.
	 */
	public interface PayResultCallback {
		void onPayResult(boolean success, String orderId);
	}

	/**
	 * Static accessors taking the adapter let the dialog and listener classes of this package
	 * reach its private fields.
	 */
	static SsjjFNUserListener getUserListener(FNAdapterDemo demo) {
		return demo.userListener;
	}

	static void setUid(FNAdapterDemo demo, String uid) {
		demo.uid = uid;
	}

	static void setLoginUid(FNAdapterDemo demo, String uid) {
		setUid(demo, uid);
	}

	static boolean isInitialized(FNAdapterDemo demo) {
		return demo.initialized;
	}

	static boolean isSimpleExit(FNAdapterDemo demo) {
		return demo.simpleExit;
	}

	static List<String> getInvokedFuncs(FNAdapterDemo demo) {
		return demo.invokedFuncs;
	}

	static void setFnOrderId(FNAdapterDemo demo, String orderId) {
		demo.fnOrderId = orderId;
	}

	static String[] getLoginItems() {
		return TEST_USERS;
	}

	static String[] getSwitchUserItems() {
		return TEST_USERS;
	}

	/** Test account which, remembered as the last account that the chooser offers again. */
	static SsjjFNUser getTestUser(FNAdapterDemo demo, Activity activity, int which) {
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("name_which", which).apply();
		return createUser(demo, activity, which);
	}

	static SsjjFNUser createUser(FNAdapterDemo demo, Activity activity, int which) {
		SsjjFNUser user = new SsjjFNUser();
		// An out-of-range index falls back to the first account. For example, which 2 gives
		// fntest003 with uid 10003, while which 5 or -1 gives fntest001 with uid 10001.
		int index = which >= 0 && which < TEST_USERS.length ? which : 0;
		user.name = TEST_USERS[index];
		user.uid = "" + (10001 + index);
		return user;
	}

	/** A finishing activity can show no pay dialog, so its pay is dropped here. */
	static boolean isPayHandled(FNAdapterDemo demo, SsjjFNProduct product) {
		// Returns true, meaning do not pay, when no activity is kept or the kept one is finishing.
		// The product is not looked at.
		return demo.activity == null || demo.activity.isFinishing();
	}

	/** After a paid order, the mock delivery asks for the delivery URL and its sign key. */
	static void handlePaySucceed(FNAdapterDemo demo, SsjjFNProduct product) {
		Activity act = demo.activity;
		SharedPreferences prefs = act.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		EditText urlInput = new EditText(act);
		urlInput.setHint("delivery url");
		// Both fields are prefilled with the values that saveInput last stored, or left empty the
		// first time.
		urlInput.setText(prefs.getString("delivery_url", ""));
		EditText keyInput = new EditText(act);
		keyInput.setHint("sign key");
		keyInput.setText(prefs.getString("delivery_key", ""));
		LinearLayout layout = new LinearLayout(act);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(urlInput);
		layout.addView(keyInput);
		// The positive button gets no listener here, and on an AlertDialog such a button just
		// closes the dialog. The show listener is given the dialog, both inputs, the product and
		// the activity so it can hook up the button once shown.
		AlertDialog dialog = SsjjFNUtility.getDialogBuilder(act).setTitle("模拟发货").setView(layout)
				.setPositiveButton("发货", null)
				.setNegativeButton("取消", new MockDeliveryCancelClickListener(demo, act)).create();
		dialog.setOnShowListener(new MockOrderDialogShowListener(demo, dialog, urlInput, keyInput, product, act));
		dialog.show();
	}

	static boolean isInputInvalid(FNAdapterDemo demo, String url, String signKey) {
		return !(url.startsWith("http://") || url.startsWith("https://")) || TextUtils.isEmpty(signKey);
	}

	static void saveInput(FNAdapterDemo demo, String url, String signKey) {
		demo.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("delivery_url", url)
				.putString("delivery_key", signKey).apply();
	}

	static void requestMockDelivery(FNAdapterDemo demo, SsjjFNProduct product, String url, String signKey,
			PayResultCallback callback) {
		// The product and sign key go to the before-request hook and the callback to the
		// after-request hook. The request runs against the kept activity.
		FNHttp.create().url(url).beforeRequestAsync(new PayOrderParamsListener(demo, product, signKey))
				.afterRequestAsync(new PayCheckListener(demo, callback, product)).exec(demo.activity);
	}

	void initReal(Activity act, final SsjjFNInitListener listener) {
		// The wrapper sets initialized before forwarding success. Both paths tolerate a null
		// caller listener.
		act.runOnUiThread(new InitDialogTask(this, act, new SsjjFNInitListener() {
			@Override
			public void onSucceed() {
				initialized = true;
				if (listener != null) {
					listener.onSucceed();
				}
			}

			@Override
			public void onFailed(String error) {
				if (listener != null) {
					listener.onFailed(error);
				}
			}
		}));
	}

	private void record(String func) {
		invokedFuncs.add(func);
	}

	private void showMessage(String func) {
		record(func);
		if (activity != null) {
			activity.runOnUiThread(new MessageDialogTask(this, func, func + "();"));
		}
	}

	@Override
	public void init(Activity act, SsjjFNInitListener listener) {
		record("init");
		activity = act;
		try {
			ApplicationInfo info = act.getPackageManager().getApplicationInfo(act.getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads the boolean application meta-data fn_simple_exit. Missing meta-data or a
			// failed lookup leaves simple exit off.
			simpleExit = info.metaData != null && info.metaData.getBoolean("fn_simple_exit", false);
		} catch (Exception e) {
			simpleExit = false;
		}
		// run() is called directly, so whatever InitRunnable does starts on the calling thread
		// rather than being posted.
		new InitRunnable(new InitDialogTask(this, act, listener)).run();
	}

	@Override
	public void login(Activity act) {
		record("login");
		activity = act;
		act.runOnUiThread(new LoginChooserDialog(this, act));
	}

	@Override
	public void switchUser(Activity act) {
		record("switchUser");
		act.runOnUiThread(new SwitchUserDialogTask(this, act));
	}

	@Override
	public void logout(Activity act) {
		record("logout");
		// Clears the uid first, then tells the user listener, if one is set.
		uid = "";
		if (userListener != null) {
			userListener.onLogout();
		}
	}

	@Override
	public void pay(Activity act, SsjjFNProduct product, SsjjFNPayListener listener) {
		record("pay");
		act.runOnUiThread(new PayDialogTask(this, product, act, listener));
	}

	@Override
	public void exit(SsjjFNExitListener listener) {
		record("exit");
		if (listener != null) {
			// Completes at once without any dialog.
			listener.onCompleted();
		}
	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		record("showPlatformExitDialog");
		activity.runOnUiThread(new ExitDialogTask(this, listener));
	}

	@Override
	public void checkAndUpdateVersion(Activity act, SsjjFNUpdateListener listener) {
		record("checkAndUpdateVersion");
		activity = act;
		UpdateStatusDialogTask task = new UpdateStatusDialogTask(this, listener);
		// A finishing activity gets the status task wrapped in NotNewVersionTask instead of
		// running it directly.
		act.runOnUiThread(act.isFinishing() ? new NotNewVersionTask(task) : task);
	}

	/** Reached by reflection from the update manager's checkUpdate while this mock channel is packaged. */
	public void checkUpdate(Activity act, SsjjFNListener listener) {
		record("checkUpdate");
		activity = act;
		UpdateCheckDialogTask task = new UpdateCheckDialogTask(this, listener);
		act.runOnUiThread(act.isFinishing() ? new NotifyCallbackTask(task) : task);
	}

	@Override
	public boolean invoke(Activity act, String methodName, SsjjFNParams params, SsjjFNListener listener) {
		// Only func_logPayFinish is handled here. It records the call and shows the
		// delivery-success dialog for the product stored under param_pay_productinfo.
		if ("func_logPayFinish".equals(methodName)) {
			record(methodName);
			SsjjFNProduct product = (SsjjFNProduct) params.getObj("param_pay_productinfo");
			act.runOnUiThread(new DeliverySuccessDialog(this, act, product));
			return true;
		}
		// False for every other name tells the caller this channel did not handle it.
		return false;
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		userListener = listener;
	}

	@Override
	public SsjjFNUserListener getUserListener() {
		return userListener;
	}

	@Override
	public boolean isSurportFunc(String funName) {
		// An exact, case-sensitive match against nine names. For example, showBBS gives true and
		// showbbs gives false.
		return Arrays.asList("switchUser", "logout", "showPlatformExitDialog", "showUserCenter", "showBBS",
				"showFloatBar", "hideFloatBar", "showGameCenter", "FN_setChenMiListener").contains(funName);
	}

	@Override
	public void showUserCenter(Activity act) {
		// Records the call and, if an activity is kept, shows a dialog reading
		// "showUserCenter();".
		showMessage("showUserCenter");
	}

	@Override
	public void showBBS(Activity act) {
		showMessage("showBBS");
	}

	@Override
	public void showGameCenter(Activity act) {
		showMessage("showGameCenter");
	}

	@Override
	public void showFloatBar(Activity act) {
		// Only recorded; no bar is shown.
		record("showFloatBar");
	}

	@Override
	public void hideFloatBar(Activity act) {
		record("hideFloatBar");
	}

	@Override
	public void setOauthData(Activity act, String oauthData) {
		record("setOauthData");
	}

	@Override
	public void logLoginFinish(String openId) {
		record("logLoginFinish");
	}

	@Override
	public void logSelectServer(String roleLevel, String userName, String serverId) {
		record("logSelectServer");
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		record("logEnterGame");
	}

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		record("logRoleLevel");
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		record("logCreateRole");
	}
}
