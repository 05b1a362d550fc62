/*
 * Sets up Bugly crash reporting for the game SDK and marks crash reports with the most recent game
 * or lifecycle event. init saves the activity and its application context, then posts the Bugly
 * setup to the UI thread. That setup registers a channel built from the platform id and tag,
 * attaches channel and device details as user data, and then records a "tag" entry. Many of the
 * later overrides only replace that entry with their own event name, so a report shows the last
 * event seen. setTag writes through appContext, so init or login must run first.
 */
package com.lanvelor.fnsdk.tool.bugly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.tencent.bugly.crashreport.CrashReport;

public class FNToolAdapter extends SsjjFNAdapter {

	/**
	 * Starts as "0" and is replaced by the uid passed to logLoginFinish.
	 */
	private String mUid = "0";
	private Activity mActivity;
	/**
	 * Application context used by setTag; it stays null until init or login assigns it.
	 */
	private Context appContext;

	public FNToolAdapter() {

	}

	@Override
	public void init(final Activity activity, SsjjFNInitListener initListener) {
		LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);
		mActivity = activity;
		// Assigned before the runnable is posted, so setTag calls made before Bugly setup finishes
		// still have a context.
		appContext = activity.getApplicationContext();
		// Because the setup is posted to the UI thread, init can return before the setup has
		// finished.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity = activity;

				long st = System.currentTimeMillis();
				// Any Throwable from the setup is printed and swallowed, so a failed
				// crash-reporter setup does not stop the game. The elapsed time is logged either
				// way.
				try {
					initBugly(activity);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				LogUtil.i("initBugly -> " + (System.currentTimeMillis() - st) + "ms");
			}
		});
	}

	private void initBugly(Activity activity) {
		appContext = activity.getApplicationContext();
		Context ctx = appContext;
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
		// Joins the platform id and tag with an underscore; for example, id 5 and tag "abc" give
		// "5_abc".
		String channel = SsjjFNLogManager.fnPlatId + "_" + SsjjFNLogManager.fnPlatTag;
		strategy.setAppChannel(channel);
		LogUtil.i("setAppChannel -> " + channel);
		// Uses the app ID and debug flag from FNToolConfig together with the channel strategy
		// built above.
		CrashReport.initCrashReport(ctx, FNToolConfig.buglyAppID, FNToolConfig.isDebug, strategy);
		// 追加fnchannel信息：fnchannel和sychannel
		String fnchannel = SsjjFNLogManager.getInstance().getChannel();
		// Null, blank, whitespace-only or "0" values are skipped, so only a real channel is added
		// as user data.
		if (fnchannel != null && fnchannel.trim().length() > 0 && !fnchannel.equalsIgnoreCase("0")) {
			CrashReport.putUserData(ctx, "fnchannel", fnchannel);
		}
		String sychannel = SsjjFNLogManager.getInstance().getSyChannel();
		if (sychannel != null && sychannel.trim().length() > 0 && !sychannel.equalsIgnoreCase("0")) {
			CrashReport.putUserData(ctx, "sychannel", sychannel);
		}
		// 其他信息
		String info = "did:" + SsjjFNLogManager.getInstance().getmDid() + "|nm:" + SsjjFNUtility.getNM(activity)
				+ "|mno:" + SsjjFNUtility.getMno(activity) + "|sdkver:3.1.8.24.1";
		CrashReport.putUserData(ctx, "info", info);
		// 初始化场景
		this.setTag("init");
	}

	private void setScene(int scene) {

	}

	/**
	 * Overwrites the single "tag" entry, so only the latest event name remains. "" + msg turns a
	 * null msg into "null", and any failure is printed and swallowed.
	 */
	private void setTag(String msg) {
		try {
			CrashReport.putUserData(appContext, "tag", "" + msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exit(SsjjFNExitListener listener) {
		LogUtil.i("tool: exit");
		this.setTag("release");
	}

	@Override
	public void logLoginFinish(String uid) {

		// The uid is only stored here; the tag written below does not include it.
		this.mUid = uid;

		LogUtil.i("tool: logLoginFinish(" + uid + ")");

		// 登录完成
		this.setTag("logLoginFinish");
	}

	@Override
	public void login(Activity activity) {
		// Refreshes the activity and context so that setTag has a context even when login runs
		// before init.
		mActivity = activity;
		appContext = activity.getApplicationContext();
		this.setTag("login");
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {

	}

	@Override
	public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
		// Reports that no custom function was handled, which matches isSurportFunc returning
		// false.
		return false;
	}

	@Override
	public boolean isSurportFunc(String funcName) {
		return false;
	}

	@Override
	public void setOauthData(Activity activity, String data) {

	}

	@Override
	public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener updateListener) {
		this.setTag("checkAndUpdateVersion");
	}

	@Override
	public void hideFloatBar(Activity activity) {

	}

	@Override
	public void pay(Activity activity, SsjjFNProduct productInfo, SsjjFNPayListener listener) {
		this.setTag("pay");
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		this.setTag("logCreateRole");
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		this.setTag("logEnterGame");
	}

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		this.setTag("logRoleLevel");
	}

	@Override
	public void logout(Activity activity) {
		this.setTag("logout");
	}

	@Override
	public void showFloatBar(Activity activity) {

	}

	@Override
	public void showBBS(Activity activity) {

	}

	@Override
	public void showGameCenter(Activity activity) {

	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		this.setTag("showPlatformExitDialog");
	}

	@Override
	public void showUserCenter(Activity activity) {

	}

	@Override
	public void switchUser(Activity activity) {
		this.setTag("switchUser");
	}

	@Override
	public void logSelectServer(String roleLevel, String userName, String serverId) {
		this.setTag("logSelectServer");
	}

	@Override
	public void share(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

}
