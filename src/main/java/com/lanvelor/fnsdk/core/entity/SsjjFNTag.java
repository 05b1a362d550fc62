/*
 * Collects shared outcome codes and string tags: continue and exit markers, a login failure
 * message, and names that select channel extension calls, generic platform functions, and setting
 * and logging actions.
 */
package com.lanvelor.fnsdk.core.entity;

import com.lanvelor.fnsdk.lang.SsjjFNLang;

/**
 * 标签管理类
 */
public class SsjjFNTag {

	/**
	 * Outcome codes for callbacks: 0 success, 1 failure, 2 cancel.
	 */
	public static final int CODE_SUCCEED = 0;
	public static final int CODE_FAILED = 1;
	public static final int CODE_CANCEL = 2;

	/**
	 * These string tags are static but not final, so any code can reassign them, and later
	 * comparisons see the new value.
	 */
	public static String CONTINUE = "continue";
	public static String EXIT = "exit";

	/**
	 * Concatenating with an empty string makes a String of whatever MSG_LOGIN_FAIL holds, read
	 * once when this class initializes.
	 */
	public static String LOGIN_FAILED = SsjjFNLang.MSG_LOGIN_FAIL + "";

	/**
	 * API_ fields name extension calls, grouped by the channel prefix in each name.
	 */
	public static String API_momoGetUserInfo = "momoGetUserInfo";
	public static String API_momoGetFriendList = "momoGetFriendList";
	public static String API_momoHideUserCenterLogo = "momoHideUserCenterLogo";
	public static String API_momoShowUserCenterLogo = "momoShowUserCenterLogo";
	public static String API_momoShowUserCenter = "API_momoShowUserCenter";
	public static String API_momoShareToFriend = "momoShareToFriend";
	public static String API_momoShareToFeed = "momoShareToFeed";
	public static String API_momoGetShareWithUiItent = "momoGetShareWithUiItent";
	public static String API_momoFeedback = "momoFeedback";

	public static String API_yybShare = "yybShare";
	public static String API_yybShareWithPhoto = "yybShareWithPhoto";

	public static String API_ucShowVipPage = "ucShowVipPage";

	public static String API_qihooShare = "qihooShare";
	public static String API_qihooQueryAntiAddiction = "qihooQueryAntiAddiction";
	public static String API_qihooRegRealName = "qihooRegRealName";

	public static String API_gfanModifyUser = "gfanModifyUser";

	public static String API_cwNearbyUser = "cwNearbyUser";

	public static String API_gfanIsLoginGuest = "gfanIsLoginGuest";
	
	public static String API_wxLogin = "wxLogin";
	

	/**
	 * FUNC_ fields name generic platform functions such as the user center, logout and the float
	 * bar.
	 */
	public static String FUNC_showUserCenter = "showUserCenter";
	public static String FUNC_switchUser = "switchUser";
	public static String FUNC_logout = "logout";
	public static String FUNC_showFloatBar = "showFloatBar";
	public static String FUNC_hideFloatBar = "hideFloatBar";
	public static String FUNC_showBBS = "showBBS";
	public static String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
	public static String FUNC_showGameCenter = "showGameCenter";

	public static String SET_CHANNEL_INFO = "setChannelInfo";
	
	public static String DELAY_LOG_YD_APP_OPEN = "delayLogYdAppOpen";
	
	public static String CHANGE_YD_LOG_DATA = "changeYdLogData";
}
