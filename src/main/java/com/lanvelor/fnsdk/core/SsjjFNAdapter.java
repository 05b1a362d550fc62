package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

/**
 * Base for platform adapters. Abstract methods must be implemented. All other methods default to
 * doing nothing, so a platform overrides only what it supports.
 */
public abstract class SsjjFNAdapter {
	protected String sdkName = "";
	protected String sdkVersion = "";

	/**
	 * 初始化 SDK
	 * @param act
	 * @param listener
	 */
	public abstract void init(Activity act, SsjjFNInitListener listener);

	/**
	 * 登录
	 * @param act
	 */
	public abstract void login(Activity act);

	/**
	 * 切换账号
	 * @param act
	 */
	public void switchUser(Activity act) {
	}

	/**
	 * 显示用户中心
	 * @param act
	 */
	public void showUserCenter(Activity act) {
	}

	/**
	 * 显示社区
	 * @param act
	 */
	public void showBBS(Activity act) {
	}

	/**
	 * 显示浮标
	 * @param act
	 */
	public void showFloatBar(Activity act) {
	}

	/**
	 * 隐藏浮标
	 * @param act
	 */
	public void hideFloatBar(Activity act) {
	}

	/**
	 * 用户登录完成
	 * @param openId 登陆用户openId
	 */
	public abstract void logLoginFinish(String openId);

	/**
	 * 日志-选服
	 * @param serverId 玩家登录的服务器编号
	 * @param serverName 玩家登录的服务器名称（区服名称）
	 * @param roleId 角色id
	 */
	public abstract void logSelectServer(String serverId, String serverName, String roleId);

	/**
	 * 进入游戏日志
	 * @param serverId 区服编码
	 * @param serverName 区服名称
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param roleLevel 角色等级
	 */
	public void logEnterGame(String serverId,String serverName,String roleId,String roleName,String roleLevel){
	}

	/**
	 * 设置游戏角色级别信息
	 * @param roleId 游戏中的角色id
	 * @param roleLevel 游戏角色的等级级别
	 */
	public abstract void logRoleLevel(String roleId, String roleLevel);

	/**
	 * 游戏角色创建日志
	 * @param serverId 区服编码
	 * @param serverName 区服名称
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 */
	public abstract void logCreateRole(String serverId, String serverName, String roleId, String roleName);

	/**
	 * 设置 OAuthData
	 */
	public void setOauthData(Activity act, String oauthData) {
	}

	/**
	 * 分享
	 * @param act
	 */
	public void share(Activity act) {
	}

	/**
	 * 支付
	 * @param act
	 * @param seller
	 * @param listener
	 */
	public abstract void pay(Activity act, SsjjFNProduct seller, SsjjFNPayListener listener);

	/**
	 * 打开游戏中心
	 * @param act
	 */
	public void showGameCenter(Activity act) {
	}

	/**
	 * 退出游戏
	 * @param listener
	 */
	public abstract void exit(SsjjFNExitListener listener);

	/**
	 * 检测更新
	 * @param act
	 * @param listener
	 */
	public void checkAndUpdateVersion(Activity act, SsjjFNUpdateListener listener) {
		Log.i("fnsdk", "fnsdk: fn, checkAndUpdateVersion");
		// Without a listener no update check is made at all.
		if (listener==null) {
			Log.i("fnsdk", "fnsdk: ### updateListener is null!");
			return;
		}
		// The game id comes from FNConfig and the platform id from SsjjFNLogManager. The caller's
		// listener is passed wrapped together with this adapter.
		SsjjFNUpdateManager updateManager = new SsjjFNUpdateManager();
		updateManager.checkUpdInfo(act, FNConfig.fn_gameId, SsjjFNLogManager.fnPlatId, new UpdateCallback(this, listener));
	}

	/**
	 * fn标准调用接口
	 * @param act
	 * @param methodName
	 * @param params
	 * @param listener
	 * @return
	 */
	public boolean invoke(Activity act, String methodName, SsjjFNParams params, SsjjFNListener listener) {
		// By default no method name is handled, and false is returned for every call.
		return false;
	}

	/**
	 * 设置用户自定义监听
	 * @param listener
	 */
	public abstract void setUserListener(SsjjFNUserListener listener);

	/**
	 * 获取用户自定义监听
	 */
	public SsjjFNUserListener getUserListener() {
		// No listener is kept here. A subclass that stores one in setUserListener must override
		// this to return it.
		return null;
	}

	/**
	 * 是否支持某个函数
	 * @param funName
	 * @return
	 */
	public abstract boolean isSurportFunc(String funName);

	/**
	 * 平台退出界面
	 * @param listener
	 */
	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
	}

	/**
	 * 登出
	 */
	public void logout(Activity act){
	}

	/**
	 * 生命周期：Destroy
	 */
	public void onDestroy() {
	}

	/**
	 * 生命周期：Pause
	 */
	public void onPause() {
	}

	/**
	 * 生命周期：Restart
	 */
	public void onRestart() {
	}

	/**
	 * 生命周期：Resume
	 */
	public void onResume() {
	}

	/**
	 * 生命周期：Start
	 */
	public void onStart() {
	}

	/**
	 * 生命周期：Stop
	 */
	public void onStop() {
	}

	/**
	 * 生命周期：SaveInstance
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * 生命周期：NewIntent
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
	}

	/**
	 * 生命周期：ActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 判断参数 mode 是否在 pre 里面（忽略大小写）
	 * @param mode
	 * @param pre
     * @return
     */
	public final boolean isIn(String mode, String ... pre) {

		// A blank mode never matches, even when pre holds blank entries. mode is compared
		// untrimmed, so " pay" does not match "pay". Example: isIn("Login", "login", "pay") is
		// true.
		if (mode == null || mode.trim().length() <= 0) {
			return false;
		}

		if (pre == null || pre.length <= 0) {
			return false;
		}

		// Null entries in pre never match.
		for (String s : pre) {
			if (mode.equalsIgnoreCase(s)) {
				return true;
			}
		}

		return false;
	}
}
