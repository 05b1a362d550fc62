/*
 * Routes string-named SDK calls from the caller to handler methods, each of which reads its inputs
 * from an SsjjFNParams bag and answers through an SsjjFNListener callback. dispatchAction first
 * offers an action to the special module when the caller sets the "isHW" flag. It then tries its
 * own case-insensitive name table and, when nothing here claims the call, hands it in turn to the
 * policy, share, notification and download managers. isSupportedAction answers the matching "is
 * this name known" question over the same table and the same managers. Two static adapters, one
 * for display cutouts and one for foldable and multi-window state, carry state between calls, such
 * as the listener that later configuration and focus events report to.
 */
package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvelor.common.fn.web.base.WebViewHolder;
import com.lanvelor.fnsdk.core.commonNotification.FNNotification;
import com.lanvelor.fnsdk.core.commonweb.captcha.FNCaptchaManager;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.djpay.SsjjFNDjPayManager;
import com.lanvelor.fnsdk.core.download.FNDownloadManager;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.riskcheck.ContentCheck;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.ChannelGetter;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.realName.FNRealNameManager;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.price.SharePriceManager;
import com.lanvelor.fnsdk.core.share.process.ShareManager;
import com.lanvelor.fnsdk.core.tLog.TLogManager;
import com.lanvelor.fnsdk.core.update.FNUpdateManager2;
import com.lanvelor.fnsdk.core.util.ImageUtils;
import com.lanvelor.fnsdk.core.util.UpdUtils;
import com.lanvelor.fnsdk.core.util.VibratorCtrl;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.core.util.cutout.AbsFNCutoutAdapter;
import com.lanvelor.fnsdk.core.util.cutout.CutoutUtils;
import com.lanvelor.fnsdk.core.util.foldable.AbsFNFoldableAdapter;
import com.lanvelor.fnsdk.core.util.foldable.FoldableUtils;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

import java.util.List;

/**
 * The action-name fields are public static but not final, so any code that reassigns one changes
 * both dispatchAction and isSupportedAction at once.
 */
final class ApiDispatcher {
	/**
	 * Each name below is compared with equalsIgnoreCase in dispatchAction, so "SETCONFIG" and
	 * "setconfig" reach the same handler; saveImageToLocal is the one exception and is matched
	 * with equals.
	 */
	public static String actionSetConfig = "setConfig";

	public static String actionGetShareUrl = "getShareUrl";
	public static String actionGetInviteUrl = "getInviteUrl";
	public static String actionGetPuzzleUrl = "getPuzzleUrl";
	public static String actionGetShareData = "getShareData";

	public static String actionUploadImage = "uploadImage";
	public static String actionCheckImage = "checkImage";
	public static String actionReportIllegalImage = "reportIllegalImage";
	public static String actionEmpty = "";

	public static String actionPickImageFromCamera = "pickImageFromCamera";
	public static String actionPickImageFromLocal = "pickImageFromLocal";
	public static String actionPickFileFromLocal = "pickFileFromLocal";
	public static String actionPickImageFromCrop = "pickImageFromCrop";

	public static String actionLoadShareConfig = "loadShareConfig";
	public static String actionCreateShareImage = "createShareImage";
	public static String actionGetShareImageActionList = "getShareImageActionList";
	public static String actionGetShareImageActionKeyList = "getShareImageActionKeyList";
	public static String actionMergeTextToImage = "mergeTextToImage";
	public static String actionGetSharePriceConfig = "getSharePriceConfig";
	public static String actionOpSharePrice = "opSharePrice";
	public static String actionGetClickLinkFromBroswer = "getClickLinkFromBroswer";

	public static String actionDjPay = "djPay";
	public static String actionDjPayConfig = "djPayConfig";
	public static String actionDjCheckOrder = "djCheckOrder";
	public static String actionDjCheckOrderLoop = "djCheckOrderLoop";
	public static String actionDjConfirmOrder = "djConfirmOrder";
	public static String actionDjSetPayResultListener = "djSetPayResultListener";
	public static String actionDjGetHistoryOrders = "djGetHistoryOrders";

	public static String actionTlog = "tlog";
	public static String actionTlogSetDebug = "tlogSetDebug";
	public static String actionTlogSetEnable = "tlogSetEnable";

	public static String actionCheckUpdate = "checkUpdate";

	public static String actionLogGiftCodeActive = "logGiftCodeActive";

	public static String actionGetIpInfo = "getIpInfo";
	public static String actionSaveImageToLocal = "saveImageToLocal";

	public static String actionAdaptCutout = "adaptCutout";
	public static String actionUnAdaptCutout = "unAdaptCutout";
	public static String actionHasCutout = "hasCutout";
	public static String actionGetStatusBarHeight = "getStatusBarHeight";
	public static String actionGetCutoutSize = "getCutoutSize";

	public static String actionAddFNEventListener = "addFNEventListener";
	public static String actionRemoveFNEventListener = "removeFNEventListener";
	public static String actionNotifyFNEventListener = "notifyFNEventListener";
	public static String actionCheckPermissions = "checkPermissions";

	public static String actionGetServerTime = "getServerTime";
	public static String actionLogCustomEvent = "logCustomEvent";
	public static String actionLogCustomEventAdv = "logCustomEventAdv";
	public static String actionLogGameEvent = "logGameEvent";

	public static String actionLogFinishGuiderEvent = "logFinishGuiderEvent";

	public static String actionOpenAntiAddiction = "openAntiAddiction";
	public static String actionRealNameAntiAddiction = "realNameAntiAddiction";
	public static String actionSetCallbackAntiAddictionStateListener = "setCallbackAntiAddictionStateListener";
	public static String actionKillProcess = "killProcess";
	public static String actionSetAntiAddictionListener = "setAntiAddictionListener";
	public static String actionGetCfgData = "getCfgData";
	public static String actionOnAttachedToWindow = "onAttachedToWindow";
	public static String actionOnConfigurationChanged = "onConfigurationChanged";
	public static String actionOnWindowFocusChanged = "onWindowFocusChanged";
	public static String actionReboot = "reboot";
	public static String actionGetMetaData = "getMetaData";
	public static String actionGetMnqTag = "getMnqTag";
	public static String actionGetFNSDKVersion = "getFNSDKVersion";
	public static String actionIsFoldable = "isFoldable";
	public static String actionIsInMultiWindowMode = "isInMultiWindowMode";
	public static String actionSetCallBackScreenChangedListener = "setCallBackScreenChangedListener";
	public static String actionIsPcMode = "isPcMode";
	public static String actionGetWindowingMode = "getWindowingMode";
	public static String actionGetWindowSize = "getWindowSize";
	public static String actionShowCaptcha = "showCaptcha";
	public static String actionCloseCaptcha = "closeCaptcha";
	public static String actionCaptchaSecondVerify = "captchaSecondVerify";
	public static String actionUserJudge = "userJudge";
	public static String actionGetFnWebView = "getFnWebView";
	public static String actionVibrate = "vibrate";
	public static String actionLogCustomEventGame = "logCustomEventGame";
	public static String actionCheckMsgRiskCommon = "checkMsgRiskCommon";
	public static String actionTlogEvent = "tlogEvent";
	public static String actionInitLogCustomEvent = "initLogCustomEvent";
	public static String actionGetExternalStoragePath = "getExternalStoragePath";

	/**
	 * Created once when the class loads and shared by every cutout handler and
	 * onAttachedToWindowHandler, so whatever adaptCutout sets on it is still there for later
	 * getStatusBarHeight or getCutoutSize calls.
	 */
	private static AbsFNCutoutAdapter cutoutAdapter = CutoutUtils.createCutoutAdapter();
	/**
	 * Shared by every foldable and window handler; it also stores the listener registered through
	 * setCallBackScreenChangedListener, which onConfigurationChangedHandler and
	 * onWindowFocusChangedHandler later read back.
	 */
	private static AbsFNFoldableAdapter foldableAdapter = FoldableUtils.createFoldableAdapter();

	/**
	 * Returns true once some handler has taken the call, and false only when neither this class
	 * nor any fallback manager accepts it. Most branches return true as soon as their handler is
	 * started, even when the handler answers asynchronously or not at all, so true means "taken",
	 * not "succeeded".
	 */
	protected static boolean dispatchAction(final Activity activity, String action, final SsjjFNParams params, final SsjjFNListener listener) {
		boolean ret = false;

		// A missing "isHW" key or null params counts as false. When it is true, the action name
		// gets "HW" appended (for example "getShareUrl" becomes "getShareUrlHW"), and only if the
		// special module reports support for that name does it take the call and end dispatch
		// here; otherwise normal dispatch goes on.
		boolean requestHw = params == null ? false : params.get("isHW", Boolean.valueOf(false)).booleanValue();
		if (requestHw) {
			String apiName = action + "HW";

			if (SsjjFNSpecial.getInstance().isSurportApi(apiName)) {
				SsjjFNSpecial.getInstance().invoke(activity, apiName, params, listener);
				return true;
			}
		}

		// The chain is checked top to bottom and the first match wins. Any Throwable raised by a
		// handler on the calling thread lands in the catch below; work posted to the UI thread or
		// done later by a manager is outside this try.
		try {
			if (actionSetConfig.equalsIgnoreCase(action)) {
				applyConfig(activity, params, listener);
				return true;
			} else if (actionGetShareUrl.equalsIgnoreCase(action)) {
				// The share and image calls wrap the listener in TLog.TLogListenerWrapper, each
				// with its own numeric code. Checks, dj payments and most other actions pass the
				// caller's listener unchanged.
				getShareUrl2(activity, params, new TLog.TLogListenerWrapper(211, listener));
				return true;
			} else if (actionGetInviteUrl.equalsIgnoreCase(action)) {
				getInviteUrl(activity, params, new TLog.TLogListenerWrapper(212, listener));
				return true;
			} else if (actionGetPuzzleUrl.equalsIgnoreCase(action)) {
				getPuzzleUrl(activity, params, new TLog.TLogListenerWrapper(213, listener));
				return true;
			} else if (actionGetShareData.equalsIgnoreCase(action)) {
				// The type is read here, null-safely, because the wrapper needs it before
				// getShareData2 runs its own null-params check.
				String type = params == null ? null : params.get("type");
				getShareData2(activity, params, new TLog.TLogListenerWrapper(type, 214, listener));
				return true;
			} else if (actionUploadImage.equalsIgnoreCase(action)) {
				uploadImage2(activity, params, new TLog.TLogListenerWrapper(201, listener));
				return true;
			} else if (actionCheckImage.equalsIgnoreCase(action)) {
				checkImage2(activity, params, listener);
				return true;
			} else if (actionReportIllegalImage.equalsIgnoreCase(action)) {
				reportIllegalImage2(activity, params, listener);
				return true;
			} else if (actionEmpty.equalsIgnoreCase(action)) {
				upFCode2(activity, params, new TLog.TLogListenerWrapper(202, listener));
				return true;
			} else if (actionPickImageFromCamera.equalsIgnoreCase(action)) {
				// The picker and save actions only post a task to the UI thread and return true at
				// once; permission prompts and the final result reach the listener later from
				// those tasks.
				activity.runOnUiThread(new RequestCameraPermissionTask(activity, params, listener, action));
				return true;
			} else if (actionPickImageFromLocal.equalsIgnoreCase(action)) {
				activity.runOnUiThread(new RequestAlbumPermissionTask(activity, params, listener, action));
				return true;
			} else if (actionPickFileFromLocal.equalsIgnoreCase(action)) {
				activity.runOnUiThread(new PickFileFromLocalTask(activity, params, listener, action));
				return true;
			} else if (actionPickImageFromCrop.equalsIgnoreCase(action)) {
				activity.runOnUiThread(new RequestCropPermissionTask(activity, params, listener, action));
				return true;
			} else if (actionSaveImageToLocal.equals(action)) {
				activity.runOnUiThread(new SaveImageToLocalTask(activity, params, listener, action));
				return true;
			} else if (actionLoadShareConfig.equalsIgnoreCase(action)) {
				loadShareConfig2(activity, params, new TLog.TLogListenerWrapper(221, listener));
				return true;
			} else if (actionCreateShareImage.equalsIgnoreCase(action)) {
				createShareImage2(activity, params, new TLog.TLogListenerWrapper(222, listener));
				return true;
			} else if (actionGetShareImageActionList.equalsIgnoreCase(action)) {
				getShareImageActionList2(activity, params, listener);
				return true;
			} else if (actionGetShareImageActionKeyList.equalsIgnoreCase(action)) {
				getShareImageActionKeyList2(activity, params, listener);
				return true;
			} else if (actionMergeTextToImage.equalsIgnoreCase(action)) {
				mergeTextToImage2(activity, params, new TLog.TLogListenerWrapper(223, listener));
				return true;
			} else if (actionGetSharePriceConfig.equalsIgnoreCase(action)) {
				getSharePriceConfig2(activity, params, new TLog.TLogListenerWrapper(226, listener));
				return true;
			} else if (actionOpSharePrice.equalsIgnoreCase(action)) {
				opSharePrice(activity, params, new TLog.TLogListenerWrapper(227, listener));
				return true;
			} else if (actionGetClickLinkFromBroswer.equalsIgnoreCase(action)) {
				getClickLinkFromBrowser(activity, params, listener);
				return true;
			} else if (actionDjPay.equalsIgnoreCase(action)) {
				djPay2(activity, params, listener);
				return true;
			} else if (actionDjPayConfig.equalsIgnoreCase(action)) {
				djPayConfig2(activity, params, listener);
				return true;
			} else if (actionDjCheckOrder.equalsIgnoreCase(action)) {
				djCheckOrder2(activity, params, listener);
				return true;
			} else if (actionDjCheckOrderLoop.equalsIgnoreCase(action)) {
				djCheckOrderLoop2(activity, params, listener);
				return true;
			} else if (actionDjConfirmOrder.equalsIgnoreCase(action)) {
				djConfirmOrder2(activity, params, listener);
				return true;
			} else if (actionDjSetPayResultListener.equalsIgnoreCase(action)) {
				djSetPayResultListener2(activity, params, listener);
				return true;
			} else if (actionDjGetHistoryOrders.equalsIgnoreCase(action)) {
				djGetHistoryOrders2(activity, params, listener);
				return true;
			} else if (actionTlog.equalsIgnoreCase(action)) {
				tlogLog(activity, params, listener);
				return true;
			} else if (actionTlogSetDebug.equalsIgnoreCase(action)) {
				setTLogDebug(activity, params, listener);
				return true;
			} else if (actionTlogSetEnable.equalsIgnoreCase(action)) {
				setTLogEnable(activity, params, listener);
				return true;
			} else if (actionCheckUpdate.equalsIgnoreCase(action)) {
				checkUpdate2(activity, params, listener);
				return true;
			} else if (actionLogGiftCodeActive.equalsIgnoreCase(action)) {
				logGiftCodeActive2(activity, params, listener);
				return true;
			} else if (actionGetIpInfo.equalsIgnoreCase(action)) {
				getIpInfo2(activity, params, listener);
				return true;
			} else if (actionHasCutout.equalsIgnoreCase(action)) {
				hasCutout(activity, params, listener);
				return true;
			} else if (actionAdaptCutout.equalsIgnoreCase(action)) {
				adaptCutout(activity, params, listener);
				return true;
			} else if (actionUnAdaptCutout.equalsIgnoreCase(action)) {
				unAdaptCutout(activity, params, listener);
				return true;
			} else if (actionGetStatusBarHeight.equalsIgnoreCase(action)) {
				getCutoutStatusBarHeight(activity, params, listener);
				return true;
			} else if (actionGetCutoutSize.equalsIgnoreCase(action)) {
				getCutoutSize(activity, params, listener);
				return true;
			} else if (actionAddFNEventListener.equalsIgnoreCase(action)) {
				addFNEventListener(activity, params, listener);
				return true;
			} else if (actionRemoveFNEventListener.equalsIgnoreCase(action)) {
				removeFNEventListener(activity, params, listener);
				return true;
			} else if (actionNotifyFNEventListener.equalsIgnoreCase(action)) {
				notifyFNEventListener(activity, params, listener);
				return true;
			} else if (actionCheckPermissions.equalsIgnoreCase(action)) {
				// The generic permission request is handled by invoke2, not by a method named
				// after the action.
				invoke2(activity, params, listener);
				return true;
			} else if (actionGetServerTime.equalsIgnoreCase(action)) {
				getServerTime2(activity, params, listener);
				return true;
			} else if (actionLogCustomEvent.equalsIgnoreCase(action)) {
				logCustomEvent2(activity, params, listener);
				return true;
			} else if (actionLogCustomEventAdv.equalsIgnoreCase(action)) {
				logCustomEventAdv2(activity, params, listener);
				return true;
			} else if (actionLogGameEvent.equalsIgnoreCase(action)) {
				logGameEvent2(activity, params, listener);
				return true;
			} else if (actionLogFinishGuiderEvent.equalsIgnoreCase(action)) {
				logFinishGuideEvent2(activity, params, listener);
				return true;
			} else if (actionOpenAntiAddiction.equalsIgnoreCase(action)) {
				openAntiAddiction2(activity, params, listener);
				return true;
			} else if (actionSetCallbackAntiAddictionStateListener.equalsIgnoreCase(action) || actionSetAntiAddictionListener.equalsIgnoreCase(action)) {
				setCallbackAntiAddictionStateListener2(activity, params, listener);
				return true;
			} else if (actionRealNameAntiAddiction.equalsIgnoreCase(action)) {
				// Recognised and reported as handled, but noOp does nothing and never calls the
				// listener.
				noOp(activity, params, listener);
				return true;
			} else if (actionOnAttachedToWindow.equalsIgnoreCase(action)) {
				// not counted as handled, so the other modules below still receive it
				onAttachedToWindowHandler(activity, params, listener);
			} else if (actionGetCfgData.equalsIgnoreCase(action)) {
				getCfgData2(activity, params, listener);
				return true;
			} else if (actionGetMetaData.equalsIgnoreCase(action)) {
				getMetaData(activity, params, listener);
				return true;
			} else if (actionGetMnqTag.equalsIgnoreCase(action)) {
				getMnqTag(activity, params, listener);
				return true;
			} else if (actionGetFNSDKVersion.equalsIgnoreCase(action)) {
				getFNSDKVersion(activity, params, listener);
				return true;
			} else if (actionIsFoldable.equalsIgnoreCase(action)) {
				isFoldable(activity, params, listener);
				return true;
			} else if (actionIsInMultiWindowMode.equalsIgnoreCase(action)) {
				// not counted as handled, so the other modules below still receive it
				isInMultiWindowMode(activity, params, listener);
			} else if (actionSetCallBackScreenChangedListener.equalsIgnoreCase(action)) {
				setFoldableListener(activity, params, listener);
				return true;
			} else if (actionIsPcMode.equalsIgnoreCase(action)) {
				isPcMode(activity, params, listener);
				return true;
			} else if (actionGetWindowingMode.equalsIgnoreCase(action)) {
				getWindowingMode(activity, params, listener);
				return true;
			} else if (actionOnWindowFocusChanged.equalsIgnoreCase(action)) {
				// Returning false on purpose lets the fallback managers below also see
				// window-focus events after the foldable listener has been told.
				onWindowFocusChangedHandler(activity, params, listener);
				return false;
			} else if (actionOnConfigurationChanged.equalsIgnoreCase(action)) {
				// Also returns false, so configuration changes go on to the fallback managers
				// after the foldable listener gets its callback.
				onConfigurationChangedHandler(activity, params, listener);
				return false;
			} else if (actionGetWindowSize.equalsIgnoreCase(action)) {
				getWindowSize(activity, params, listener);
				return true;
			} else if (actionShowCaptcha.equalsIgnoreCase(action)) {
				showCaptcha2(activity, params, listener);
				return true;
			} else if (actionCaptchaSecondVerify.equalsIgnoreCase(action)) {
				captchaSecondVerify2(activity, params, listener);
				return true;
			} else if (actionUserJudge.equalsIgnoreCase(action)) {
				userJudge2(activity, params, listener);
				return true;
			} else if (actionCloseCaptcha.equalsIgnoreCase(action)) {
				closeCaptcha2(activity, params, listener);
				return true;
			}else if (actionGetExternalStoragePath.equalsIgnoreCase(action)) {
				getExternalStoragePath(activity, params, listener);
				return true;
			} else if (actionGetFnWebView.equalsIgnoreCase(action)) {
				getFnWebView(activity, params, listener);
				return true;
			} else if (actionReboot.equalsIgnoreCase(action)) {
				rebootApp(activity, params, listener);
				return true;
			} else if (actionVibrate.equalsIgnoreCase(action)) {
				vibrate(activity, params, listener);
				return true;
			} else if (actionLogCustomEventGame.equalsIgnoreCase(action)) {
				logCustomEventGame(activity, params, listener);
				return true;
			} else if (actionCheckMsgRiskCommon.equalsIgnoreCase(action)) {
				checkMsgRiskCommon2(activity, params, listener);
				return true;
			} else if (actionTlogEvent.equalsIgnoreCase(action)) {
				sendTLogEvent2(activity, params, listener);
				return true;
			} else if (actionInitLogCustomEvent.equalsIgnoreCase(action)) {
				initLogCustomEvent2(activity, params, listener);
				return true;
			} else if (actionKillProcess.equalsIgnoreCase(action)) {
				killProcess(activity, params, listener);
				return true;
			}
		} catch (Throwable e) {
			// The caller receives code 1 with the action name and exception message. Setting ret
			// to true also keeps the fallback managers from running for an action that already
			// failed here.
			reportException(action, e, listener);
			// the failure was already reported, so the call counts as handled
			ret = true;
		}

		// The fallbacks run in a fixed order: policy, then share, then notification, then
		// download. Each one is tried only while ret is still false, so the first manager that
		// returns true ends the chain.
		if (!ret) {
			try {
				// Exceptions from the policy, notification and download managers are swallowed
				// without any log, so a failing manager looks the same as one that declined the
				// action.
				ret = FNPolicyManager.getInstance().invoke(activity, action, params, listener);
			} catch (Throwable e) {
			}
		}

		try {
			// The share manager is asked whether it supports the name before invoke is called. Its
			// exceptions are only printed, and the listener is not told.
			if (!ret && FNShare.getInstance().isSurportFunc(action)) {
				ret = FNShare.getInstance().invoke(activity, action, params, listener);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (!ret) {
			try {
				ret = FNNotification.getInstance().invoke(activity, action, params, listener);
			} catch (Throwable e) {
			}
		}

		if (!ret) {
			try {
				ret = FNDownloadManager.getInstance().invoke(activity, action, params, listener);
			} catch (Throwable e) {
			}
		}

		// The value is false when no branch claimed the action and every fallback declined it, or
		// when the action was one of the two deliberate pass-through events and no manager took
		// it.
		return ret;
	}

	/**
	 * Shared guard for handlers that need params. On null it logs, sends code 1 with a "params
	 * must not be empty" message and null data, and returns false so the caller stops.
	 */
	private static boolean checkParams(SsjjFNParams params, SsjjFNListener listener) {
		if (params == null) {
			LogUtil.e("ERR：params = null");
			if (listener != null) {
				listener.onCallback(1, "参数 params 不能为空", null);
			}
			return false;
		}
		return true;
	}

	/**
	 * Answers whether dispatchAction could route a name, without running anything. The local table
	 * is searched first, then the share, policy, notification and download managers. This order
	 * differs from dispatch, where policy comes before share, but any manager's yes is enough
	 * either way.
	 */
	protected static boolean isSupportedAction(String action) {
		boolean ret = containsIgnoreCase(action, //
				actionSetConfig, actionGetShareUrl, actionGetInviteUrl, actionGetPuzzleUrl, actionGetShareData, //
				actionUploadImage, actionCheckImage, actionReportIllegalImage, actionEmpty,//
				actionPickImageFromCamera, actionPickImageFromLocal, actionPickFileFromLocal, actionPickImageFromCrop, actionSaveImageToLocal,//
				actionLoadShareConfig, actionCreateShareImage, actionGetShareImageActionList,//
				actionGetShareImageActionKeyList, actionMergeTextToImage,//
				actionGetSharePriceConfig, actionOpSharePrice, actionGetClickLinkFromBroswer,//
				actionDjPay, actionDjPayConfig, actionDjCheckOrder, actionDjCheckOrderLoop,
				actionDjConfirmOrder, actionDjSetPayResultListener, actionDjGetHistoryOrders,//
				actionTlog, actionTlogSetDebug, actionTlogSetEnable,//
				actionCheckUpdate, actionLogGiftCodeActive,//
				actionGetIpInfo, actionAdaptCutout, actionUnAdaptCutout,//
				actionHasCutout, actionGetStatusBarHeight, actionGetCutoutSize,//
				actionCheckPermissions, //
				actionGetServerTime, actionLogCustomEvent, actionLogGameEvent, //
				actionOpenAntiAddiction, actionRealNameAntiAddiction, actionSetCallbackAntiAddictionStateListener, actionSetAntiAddictionListener, //
				actionGetCfgData, actionOnAttachedToWindow, actionGetMetaData, actionGetMnqTag, actionGetFNSDKVersion, //
				actionOnConfigurationChanged, actionOnWindowFocusChanged, //
				actionReboot, actionSetCallBackScreenChangedListener, //
				actionIsFoldable, actionIsInMultiWindowMode, actionIsPcMode, actionGetWindowingMode,
				actionGetWindowSize,//
				actionShowCaptcha, actionCaptchaSecondVerify, actionUserJudge, actionCloseCaptcha,//
				actionGetFnWebView, actionLogFinishGuiderEvent, actionVibrate, //
				actionCheckMsgRiskCommon,actionTlogEvent,actionInitLogCustomEvent,actionKillProcess,//
				actionAddFNEventListener, actionRemoveFNEventListener, actionNotifyFNEventListener,//
				actionLogCustomEventAdv, actionLogCustomEventGame, actionGetExternalStoragePath
		);

		// Only the share manager check is wrapped in try; an exception from the policy,
		// notification or download check goes up to the caller of isSupportedAction.
		if (!ret) {
			try {
				ret = FNShare.getInstance().isSurportFunc(action);
			} catch (Throwable e) {
			}
		}

		if (!ret) {
			ret = FNPolicyManager.getInstance().isSurportFunc(action);
		}

		if (!ret) {
			ret = FNNotification.getInstance().isSurportFunc(action);
		}

		if (!ret) {
			ret = FNDownloadManager.getInstance().isSurportFunc(action);
		}

		return ret;
	}

	/**
	 * Copies every string key through EnvConfig.setConfig and every object key through
	 * EnvConfig.setConfigObj. A key already set in EnvConfig is overwritten by the new value.
	 */
	private static void applyConfig(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (params != null) {
			List<String> keys = params.keys();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					EnvConfig.setConfig(key, params.get(key));
				}
			}
			List<String> keys2 = params.objKeys();
			if (keys2 != null && keys2.size() > 0) {
				for (String key : keys2) {
					EnvConfig.setConfigObj(key, params.getObj(key));
				}
			}

		}

		// The listener always gets code 0 with the same params echoed back, even when params was
		// null and nothing was stored.
		if (listener != null) {
			listener.onCallback(0, "succ", params);
		}
	}

	/**
	 * Gathers the upload inputs and passes them unchecked to SsjjFNLogManager.uploadImage, which
	 * decides which of the data, path or buffer fields to use.
	 */
	private static void uploadImage2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}

		String imageData = params.get("imageData");
		String imagePath = params.get("imagePath");
		String imageName = params.get("fileName");
		// "fileBuf" must hold a byte[] or nothing. Any other object type throws
		// ClassCastException, which dispatchAction catches and reports as a failure of
		// uploadImage.
		byte[] imageBuf = (byte[]) params.getObj("fileBuf");
		String imageType = params.get("imageType");
		String imageSize = params.get("imageSize");
		String extJson = params.get("extJson");
		// A missing or empty extJson is normalised to "" so the log manager never receives null
		// for it.
		if (TextUtils.isEmpty(extJson)) {
			extJson = "";
		}

		SsjjFNLogManager.getInstance().uploadImage(activity, imageData, imagePath, imageBuf, imageName, imageType, imageSize, extJson, listener);
	}

	private static void checkImage2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}

		String imageUrl = params.get("imageUrl");
		// Both null and "" fail with code 1 and an empty result; a string of spaces passes this
		// check.
		if (imageUrl == null || imageUrl.equals("")) {
			if (listener != null) {
				listener.onCallback(1, "imageUrl不能为空!", new SsjjFNParams());
			}
			return;
		}
		String extJson = params.get("extJson");
		if (TextUtils.isEmpty(extJson)) {
			extJson = "";
		}
		SsjjFNLogManager.getInstance().checkImage(activity, imageUrl, extJson, listener);
	}

	private static void reportIllegalImage2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}

		String uid = params.get("uid");
		// checkNotEmpty sends the caller its own "parameter must not be empty" error, so a blank
		// uid or imageUrl ends the call with code 1.
		if (!checkNotEmpty(uid, "uid", listener)) {
			return;
		}

		String imageUrl = params.get("imageUrl");
		if (!checkNotEmpty(imageUrl, "imageUrl", listener)) {
			return;
		}

		String type = params.get("type");

		// The report type is kept only if it parses as an integer. For example "3" stays "3",
		// while "spam" or blank becomes "", with a log line in the first case.
		if (!isBlank(type)) {
			try {
				Integer.valueOf(type);
			} catch (Throwable e) {
				LogUtil.e("举报类型不存在");
				type = "";
			}
		} else {
			type = "";
		}

		String reason = params.get("reason");
		if (isBlank(reason)) {
			reason = "";
		}

		SsjjFNLogManager.getInstance().reportIllegalImage(activity, uid, imageUrl, type, reason, listener);
	}

	private static void getShareUrl2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}
		// LoginData is built from the caller's params, so the share URL request carries whatever
		// login fields the caller supplied.
		LoginData data = new LoginData(params);
		String callbackInfo = params.get("callbackInfo");
		// The kind "share" and a null invite type separate a plain share link from the invite and
		// puzzle variants, which call the same getShareUrl.
		SsjjFNLogManager.getInstance().getShareUrl("share", null, data, callbackInfo, listener);
	}

	private static void getInviteUrl(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}
		LoginData data = new LoginData(params);
		String headImage = params.get("headImage");
		// headImage is added only when present, so a missing key leaves LoginData unchanged
		// instead of storing null.
		if (headImage != null) {
			data.put("headImage", headImage);
		}
		String callbackInfo = params.get("callbackInfo");
		String inviteType = params.get("inviteType");
		// Uses the kind "invite" with the caller's inviteType, which may be null when not given.
		SsjjFNLogManager.getInstance().getShareUrl("invite", inviteType, data, callbackInfo, listener);
	}

	private static void getPuzzleUrl(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}
		LoginData data = new LoginData(params);
		String headImage = params.get("headImage");
		if (headImage != null) {
			data.put("headImage", headImage);
		}
		String puzzleType = params.get("puzzleType");
		if (puzzleType != null) {
			// The puzzle variant adds puzzleType on top of the invite fields and asks for the kind
			// "puzzle".
			data.put("puzzleType", puzzleType);
		}
		String callbackInfo = params.get("callbackInfo");
		String inviteType = params.get("inviteType");
		SsjjFNLogManager.getInstance().getShareUrl("puzzle", inviteType, data, callbackInfo, listener);
	}

	private static void getShareData2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}
		SsjjFNLogManager.getInstance().getShareData(params, listener);
	}

	/**
	 * Builds LoginData from params and sends the caller's "fCode" value, possibly null, to
	 * SsjjFNLogManager.upFCode.
	 */
	private static void upFCode2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}
		LoginData data = new LoginData(params);
		String fCode = params.get("fCode");
		SsjjFNLogManager.getInstance().upFCode(data, fCode, listener);
	}

	/**
	 * Called from the camera task posted in dispatchAction. Every explanation-dialog text can be
	 * overridden by the caller and otherwise falls back to the built-in Chinese defaults shown
	 * below.
	 */
	static void requestCameraPermission(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}

		// The custom explanation dialog is shown unless the caller explicitly passes false.
		boolean needShowCustomExplainDialog = params.get("needShowCustomExplainDialog", Boolean.valueOf(true)).booleanValue();

		String explainTitle = params.get("explainTitle", "权限说明");
		String explainMsg = params.get("explainMsg", "亲爱的玩家，拍照功能需要您授权相机权限。");
		String explainNegativeBtnText = params.get("explainNegativeBtnText", "取消");
		String explainPositiveBtnText = params.get("explainPositiveBtnText", "确认");

		// Only CAMERA is requested here; CameraPermissionHelper receives the params and listener
		// and carries on with the pick once the permission outcome is known.
		PermissionMgr.getInstance().checkPermissions(activity, Manifest.permission.CAMERA, //
				new CameraPermissionHelper(activity, params, listener, //
						needShowCustomExplainDialog, //
						explainTitle, explainMsg, explainNegativeBtnText, explainPositiveBtnText));
	}

	/**
	 * Unlike the camera and crop variants there is no checkParams call, so params must be non-null
	 * on entry.
	 */
	static void requestAlbumPermission(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		boolean needShowCustomExplainDialog = params.get("needShowCustomExplainDialog", Boolean.valueOf(true)).booleanValue();
		String explainTitle = params.get("explainTitle", "权限说明");
		String explainMsg = params.get("explainMsg", "亲爱的玩家，获取相册图片需要您授权手机读取权限。");
		String explainNegativeText = params.get("explainNegativeBtnText", "取消");
		String explainPositiveText = params.get("explainPositiveBtnText", "确认");

			PermissionMgr.getInstance().checkPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, //
					new LocalPickPermissionHelper(activity, params, listener, //
							needShowCustomExplainDialog, //
							explainTitle, explainMsg, explainNegativeText, explainPositiveText));
	}
	
	static void pickFileFromLocal2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNParams resultData = new SsjjFNParams();
		String fileType = params != null ? params.get("fileType") : null;
		if(fileType == null || fileType.trim().length() == 0) {
			fileType = "*/*";
		}
		// The result bag is created before the pick and handed to PickListenerAdapter, which fills
		// it and forwards it to the listener.
		FNImagePicker.getInstance().pickFileFromLocal(activity, fileType, new PickListenerAdapter(resultData, listener));
	}

	static void requestCropPermission(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}

		boolean needShowCustomExplainDialog = params.get("needShowCustomExplainDialog", Boolean.valueOf(true)).booleanValue();
		String explainTitle = params.get("explainTitle", "权限说明");
		String explainMsg = params.get("explainMsg", "亲爱的玩家，裁剪图片功能需要您授手机读写权限。");
		String explainNegativeText = params.get("explainNegativeBtnText", "取消");
		String explainPositiveText = params.get("explainPositiveBtnText", "确认");

			// Cropping asks for both READ and WRITE external storage; the album pick above only
			// asks for READ.
			PermissionMgr.getInstance().checkPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, //
					new CropPermissionHelper(params, activity, listener, //
							needShowCustomExplainDialog, //
							explainTitle, explainMsg, explainNegativeText, explainPositiveText));
	}

	/**
	 * Checks activity, params and imageData in that order, and each failure ends the call with
	 * code 1 and its own message.
	 */
	static void saveImageToLocal(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (activity == null) {
			if (listener != null) {
				listener.onCallback(1, "activity is null" , new SsjjFNParams());
			}
			return;
		}

		if (params == null) {
			if (listener != null) {
				listener.onCallback(1, "params is null" , new SsjjFNParams());
			}
			return;
		}

		String data = params.get("imageData");
		if (TextUtils.isEmpty(data)) {
			if (listener != null) {
				listener.onCallback(1, "data is null" , new SsjjFNParams());
			}
			return;
		}

		String dataType = params.get("dataType");
		String savePath = params.get("savePath");
		// Defaults to true. Only a caller that passes false skips the storage permission check and
		// writes directly through saveImageToAlbum.
		boolean needCheckPermission = params.get("needCheckPermission", Boolean.valueOf(true)).booleanValue();

		if (needCheckPermission) {
			String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE};

			boolean needShowCustomExplainDialog = params.get("needShowCustomExplainDialog", Boolean.valueOf(true)).booleanValue();
			String explainTitle = params.get("explainTitle", "权限说明");
			String explainMsg = params.get("explainMsg", "亲爱的玩家，保存图片需要您授权手机读写权限。");
			String explainNegativeText = params.get("explainNegativeBtnText", "取消");
			String explainPositiveText = params.get("explainPositiveBtnText", "确认");

			// The helper carries the image data, type and path so it can call saveImageToAlbum
			// itself once WRITE_EXTERNAL_STORAGE is settled.
			WriteStoragePermissionHelper helper = new WriteStoragePermissionHelper(activity, //
					data, dataType, savePath, listener, //
					needShowCustomExplainDialog, //
					explainTitle, explainMsg, explainNegativeText, explainPositiveText);

			PermissionMgr.getInstance().checkPermissions(activity, permissions, helper);
		} else {
			saveImageToAlbum(activity, data, dataType, savePath, listener);
		}
	}

	/**
	 * Requires uid, roleId, roleName and giftCode, and reports the first missing one as a long
	 * Toast rather than through the listener. serverId, serverName and roleLevel are passed on
	 * even when empty.
	 */
	private static void logGiftCodeActive2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		String tip = null;

		// The parameter is declared as Activity, so this instanceof test fails only when activity
		// is null.
		if (!(activity instanceof Activity)) {
			tip = "必须传入Activity的Context";
		} else if (params == null) {
			// Null params return silently, with neither a Toast nor a callback.
			return;
		} else {
			String uid = params.get("uid");
			String roleId = params.get("roleId");
			String roleName = params.get("roleName");
			String serverId = params.get("serverId");
			String serverName = params.get("serverName");
			String roleLevel = params.get("roleLevel");

			String giftCode = params.get("giftCode");
			if (TextUtils.isEmpty(uid)) {
				tip = "uid不能为空";
			} else if (TextUtils.isEmpty(roleId)) {
				tip = "roleId不能为空";
			} else if (TextUtils.isEmpty(roleName)) {
				tip = "roleName不能为空";
			} else if (TextUtils.isEmpty(giftCode)) {
				tip = "giftCode不能为空";
			} else {
				// The log manager gets the listener. After that the special module, if it reports
				// support for its API, gets its own copy of the gift code, role name and server id
				// with a separate LogActivationCodeListener.
				SsjjFNLogManager.getInstance().logGiftCodeActive(uid, roleId, roleName, serverId, serverName, roleLevel, giftCode, listener);

				if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNUtility.dd(""))) {
					SsjjFNParams specialParams = new SsjjFNParams();
					specialParams.put(SsjjFNUtility.dd(""), giftCode);
					specialParams.put(SsjjFNUtility.dd(""), roleName);
					specialParams.put(SsjjFNUtility.dd(""), serverId);
					SsjjFNSpecial.getInstance().invoke(activity, SsjjFNUtility.dd(""),  //
							specialParams, new LogActivationCodeListener()); //
				}

				return;
			}
		}

		// Reached only when validation set tip; a successful call returned above, so no Toast is
		// shown then.
		Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
	}

	private static void getIpInfo2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// ip stays "" both for null params and for a missing or empty "ip" key, so getIpInfo
		// always receives a non-null string.
		String ip = "";
		if (params != null) {
			ip = params.get("ip");
			if (TextUtils.isEmpty(ip)) {
				ip = "";
			}
		}
		SsjjFNLogManager.getInstance().getIpInfo(activity, ip, listener);
	}

	private static void hasCutout(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Query handlers return at once without a listener, since their only output is the
		// callback.
		if (listener == null) {
			return;
		}
		cutoutAdapter.superHasCutout(activity, listener);
	}

	private static void adaptCutout(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Applies the cutout adaptation and never calls the listener, even though dispatchAction
		// reports the action as handled.
		cutoutAdapter.superAdaptCutout(activity);
	}

	private static void unAdaptCutout(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		cutoutAdapter.unAdapteCutout(activity, params, listener);
	}

	private static void getCutoutStatusBarHeight(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener == null) {
			return;
		}

		SsjjFNParams result = new SsjjFNParams();
		// Numbers are sent as strings by appending "", so a height of 84 arrives as "84".
		result.put("statusBarHeight", cutoutAdapter.getStatusBarHeight(activity) + "");
		result.put("direction", CutoutUtils.getCutoutDirection(activity));

		listener.onCallback(0, "", result);
	}

	private static void getCutoutSize(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener == null) {
			return;
		}

		SsjjFNParams result = new SsjjFNParams();
		// The adapter's array is read as index 0 width and index 1 height, and is also returned
		// whole under "cutoutSize" for callers who want the raw values.
		int[] size = cutoutAdapter.superGetCutoutSize(activity);
		result.put("width", size[0] + "");
		result.put("height", size[1] + "");

		result.put("top", cutoutAdapter.getFnDisplayCutout().displayCutoutTop + "");
		result.put("left", cutoutAdapter.getFnDisplayCutout().displayCutoutLeft + "");

		result.putObj("cutoutSize", size);

		result.put("direction", CutoutUtils.getCutoutDirection(activity));

		// The screen array follows the same order: index 0 is width and index 1 is height.
		int[] screenHeightAndWidth = CutoutUtils.getScreenWH(activity);
		result.put("screenWidth", screenHeightAndWidth[0] + "");
		result.put("screenHeight", screenHeightAndWidth[1] + "");

		listener.onCallback(0, "", result);
	}

	private static void isInMultiWindowMode(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener == null) {
			return;
		}

		// The adapter answers the listener itself, so this method adds no result of its own.
		foldableAdapter.superIsInMultiWindowMode(activity, listener);

	}

	private static void isFoldable(Activity activity, SsjjFNParams params, SsjjFNListener ssjjFNListener) {
		if (ssjjFNListener == null) {
			return;
		}
		foldableAdapter.superIsFoldable(ssjjFNListener);
	}

	private static void isPcMode(Activity activity, SsjjFNParams params, SsjjFNListener ssjjFNListener) {
		if (ssjjFNListener == null) {
			return;
		}
		foldableAdapter.superIsPcMode(activity, ssjjFNListener);

	}

	private static void getWindowingMode(Activity activity, SsjjFNParams params, SsjjFNListener ssjjFNListener) {
		if (ssjjFNListener == null) {
			return;
		}
		SsjjFNParams result = new SsjjFNParams();
		// The adapter's windowing mode integer is passed back as a string under "windowingMode".
		result.put("windowingMode", foldableAdapter.getWindowingMode(activity) + "");
		ssjjFNListener.onCallback(0, "", result);

	}

	private static void getWindowSize(Activity activity, SsjjFNParams params, SsjjFNListener ssjjFNListener) {
		if (ssjjFNListener == null) {
			return;
		}

		SsjjFNParams result = new SsjjFNParams();
		// Width and height come from the foldable adapter, not the cutout adapter, so they reflect
		// its view of the current window size.
		result.put("widthPixels", foldableAdapter.getWidthPixels(activity) + "");
		result.put("heightPixels", foldableAdapter.getHeightPixels(activity) + "");

		ssjjFNListener.onCallback(0, "", result);
	}

	/**
	 * Treats null and "" alike: both log the key and return the default. For example a missing
	 * "title" gives the default title, while "  " is returned unchanged.
	 */
	private static String getStringParam(SsjjFNParams params, String key, String defaultValue) {
		String value = params.get(key);
		if(TextUtils.isEmpty(value)) {
			LogUtil.i("Request permission: Key[" + key + "]is empty");
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Generic permission request. It checks listener, activity and params in that order and
	 * returns early on the first null; without a listener it only logs, because there is no way to
	 * answer.
	 */
	public static void invoke2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener == null) {
			LogUtil.e("Listener can not be null!");
			return;
		}
		if (activity == null) {
			LogUtil.e("Activity can not be null!");
			listener.onCallback(1, "Activity can not be null!", null);
			return;
		}
		if (params == null) {
			LogUtil.e("SsjjFNParams can not be null!");
			listener.onCallback(1, "SsjjFNParams can not be null!", null);
			return;
		}

		// The object form must be a String[]. A ClassCastException from any other object type is
		// swallowed, and the string form is then tried.
		String[] permissions = null;
		try {
			permissions = (String[])params.getObj("permissions");
		} catch (Throwable e) {
		}

		if(permissions == null || permissions.length == 0) {
			String permissionStr = params.get("permissions");
			if(!TextUtils.isEmpty(permissionStr)) {
				// A pipe-separated string is split into separate permissions; for example
				// "CAMERA|RECORD_AUDIO" becomes two entries.
				permissions = permissionStr.split("\\|");
			}
		}

		if (permissions == null) {
			listener.onCallback(1, "param \"permissions\" should be type of \"String[]\" or \"String\"", null);
			return;
		}
		//使用FNApi获取权限 如果开启了 “只检测一次（checkOnlyOnce）” 开关，且权限被用户选择过则直接回调
		boolean isCheckOnlyOnce = params.get("checkOnlyOnce", Boolean.valueOf(false)).booleanValue();
		if(isCheckOnlyOnce && PermissionMgr.getInstance().hasCheckPermissions(activity, permissions)) {
			StringBuffer buffs = new StringBuffer();
			for (String permission : permissions) {
				// Below API 23 no permission is treated as missing, so the callback reports all
				// granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					if (!TextUtils.isEmpty(buffs.toString())) {
						buffs.append("|");
					}
					buffs.append(permission);
				}
			}
			// Code 1 returns only the missing permissions joined by "|", while code 0 returns the
			// original array under "permissions" as an object.
			if (!TextUtils.isEmpty(buffs.toString())) {
				SsjjFNParams paramsRepeat = new SsjjFNParams();
				paramsRepeat.put("permissions", buffs.toString());
				listener.onCallback(1, "permissions has check check only once permissions no agree", paramsRepeat);
			} else {
				SsjjFNParams paramsRepeat = new SsjjFNParams();
				paramsRepeat.putObj("permissions", permissions);
				listener.onCallback(0, "permissions has check check only once permissions is granted", paramsRepeat);
			}
			LogUtil.e(buffs + "===="+ permissions);
			return;
		}
		// Saved before the prompt, so a later checkOnlyOnce call for the same set answers from the
		// grant state instead of asking again.
		PermissionMgr.getInstance().saveHasCheckPermissions(activity, permissions);

		// 授权说明
		String explainTitle = getStringParam(params, "explainTitle", "");
		String explainMsg = getStringParam(params, "explainMsg", "");
		String explainNegativeBtnText = getStringParam(params, "explainNegativeBtnText", "");
		String explainPositiveBtnText = getStringParam(params, "explainPositiveBtnText", "");

		// True whenever a non-empty value other than "false" is given, so "true" or "yes" turn it
		// on; a missing key falls back to "false" and leaves it off.
		boolean needShowCustomExplainDialog = !getStringParam(params, "needShowCustomExplainDialog", "false").equalsIgnoreCase("false");

		// 请求权限
		String title = getStringParam(params, "title", "权限申请");
		String msg = getStringParam(params, "msg", "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。");
		String btnCancelTxt = getStringParam(params, "btnCancelTxt", "取消");
		String btnOkTxt = getStringParam(params, "btnOkTxt", "设置");

		// The opposite default: the custom request dialog is on unless the caller passes the
		// literal "false" in any letter case.
		boolean needShowCustomRequestDialog = !getStringParam(params, "needShowCustomRequestDialog", "true").equalsIgnoreCase("false");

		// All texts and both flags go into PermissionRequestHelper, which receives the outcome
		// from PermissionMgr and reports it to the listener.
		PermissionRequestHelper requestHelper = new PermissionRequestHelper(listener, //
				explainTitle, explainMsg, explainNegativeBtnText, explainPositiveBtnText, //
				needShowCustomExplainDialog, //
				title, msg, btnCancelTxt, btnOkTxt, //
				needShowCustomRequestDialog);

		PermissionMgr.getInstance().checkPermissions(activity, permissions, requestHelper);
	}

	private static void createShareImage2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().createShareImage(context, params, listener);
	}

	/**
	 * A null, empty or all-space key never matches, so isSupportedAction is false for such names
	 * unless a fallback manager accepts them.
	 */
	private static boolean containsIgnoreCase(String key, String... actions) {
		boolean ret = false;

		if (key != null && key.trim().length() > 0 //
				&& actions != null && actions.length > 0) {
			for (String action : actions) {
				if (key.equalsIgnoreCase(action)) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	private static void setFoldableListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Without a listener the previously registered one stays in place, so a null listener
		// cannot clear it.
		if (listener == null) {
			return;
		}

		// Only one screen-change listener is held; registering again replaces the earlier one.
		foldableAdapter.setSsjjFNListener(listener);
	}

	private static void onConfigurationChangedHandler(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Nothing happens until setCallBackScreenChangedListener has stored a listener. The
		// caller's own listener is not used here.
		if(foldableAdapter.getSsjjFNListener() != null) {
			Configuration newConfig = (Configuration)params.getObj("configuration");
			SsjjFNParams result = new SsjjFNParams();
			// changedType "1" marks a configuration change and "2" a focus change, so one
			// registered listener can tell the two events apart.
			result.put("changedType", "1");
			result.put("screenMode", foldableAdapter.getScreenMode(newConfig) + "");
			result.put("widthPixels", foldableAdapter.getWidthPixels(activity) + "");
			result.put("heightPixels", foldableAdapter.getHeightPixels(activity)+ "");
			foldableAdapter.getSsjjFNListener().onCallback(0,"", result);
		}
	}

	private static void onWindowFocusChangedHandler(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// "hasFocus" must hold a Boolean object; the cast unboxes it before the listener check.
		boolean hasFocus = (boolean)params.getObj("hasFocus");
		if(foldableAdapter.getSsjjFNListener() != null) {
			SsjjFNParams result = new SsjjFNParams();
			result.put("changedType", "2");
			result.put("widthPixels", foldableAdapter.getWidthPixels(activity) + "");
			result.put("heightPixels", foldableAdapter.getHeightPixels(activity)+ "");
			// Focus gained is reported as code 0 and focus lost as code 1, with the current window
			// size in both cases.
			foldableAdapter.getSsjjFNListener().onCallback(hasFocus?0:1  ,"", result);
		}
	}

	/**
	 * Tries to relaunch the app's launch activity with FLAG_ACTIVITY_CLEAR_TASK, then kills the
	 * process whether or not the launch intent was found or started. The listener is never called.
	 */
	private static void rebootApp(Activity mActivity, SsjjFNParams params, SsjjFNListener listener) {
		try {
			Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getApplication().getPackageName());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mActivity.getApplicationContext().startActivity(intent);
			}
		} catch (Throwable e) {
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}


	/**
	 * Registers the caller's listener for one or more events: "a|b" becomes {"a","b"}, and the
	 * same listener is added to both through FNEventManager.
	 */
	private static void addFNEventListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}

		String eventName = params.get("eventName");
		if (!checkNotEmpty(eventName, "eventName", listener)) {
			return;
		}
		LogUtil.i("addFNEventListener: " + eventName );
		String[] eventNames = eventName.split("\\|");

		FNEventManager.getInstance().addObserver(eventNames, listener);
	}

	private static void removeFNEventListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (listener == null) {
			return;
		}

		// Removal is by listener only, so a listener registered for several event names is removed
		// from all of them; the result is only logged.
		boolean was = FNEventManager.getInstance().removeObserver(listener);
		LogUtil.i("removeFNEventListener: " + was );
	}

	private static void notifyFNEventListener(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (!checkParams(params, listener)) {
			return;
		}

		String eventName = params.get("eventName");
		if (!checkNotEmpty(eventName, "eventName", listener)) {
			return;
		}

		LogUtil.i("notifyFNEventListener, eventName="+eventName);

		// The caller's whole params, including eventName, is passed to the observers as the event
		// payload. The notifying caller's listener is not called on success.
		FNEventManager.getInstance().notifyAll(eventName, params);
	}

	private static void getServerTime2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// The listener is registered first. If the log manager already has a positive server time
		// it is called back at once; otherwise nothing is called here.
		SsjjFNLogManager.getInstance().setGetServerTimeListener(listener);

		if (SsjjFNLogManager.getInstance().getServerTime() > 0) {
			SsjjFNLogManager.getInstance().callbackServerTime();
		}
	}

	private static void logCustomEvent2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// FNCustomEventMgr is initialised with the activity on every custom-event call, before the
		// event is logged.
		FNCustomEventMgr.getInstance().init(activity);
		SsjjFNLogManager.getInstance().logCustomEvent(activity, params, listener);
	}

	private static void logCustomEventAdv2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		FNCustomEventMgr.getInstance().init(activity);
		SsjjFNLogManager.getInstance().logCustomEventAdv(activity, params, listener);
	}

	private static void logGameEvent2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Each failed check only logs and returns, and the listener is never called, even on
		// success.
		if(params == null){
			LogUtil.e("logGameEvent SsjjFNParams cant be null!!");
			return;
		}
		String event = params.get("event");
		if(TextUtils.isEmpty(event)){
			LogUtil.e("logGameEvent event cant be empty!!");
			return;
		}
		String eventValue = params.get("event_value");
		if(TextUtils.isEmpty(eventValue)){
			LogUtil.e("logGameEvent eventValue cant be empty!!");
			return;
		}
		SsjjFNLogManager.getInstance().logGameEvent(event,eventValue);
	}

	private static void logFinishGuideEvent2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNLogManager.getInstance().logFinishGuideEvent();
	}

	/**
	 * Parses an integer parameter with a fallback: "12" gives 12, while a missing key, "" or "abc"
	 * gives defaultValue. Parse errors are swallowed.
	 */
	static int getIntParam(SsjjFNParams params, String key, int defaultValue) {
		String value = params.get(key);
		int ret = defaultValue;
		if (value != null) {
			try {
				if (value.length() > 0) {
					ret = Integer.valueOf(value);
				}
			} catch (Throwable e) {
			}
		}
		return ret;
	}

	/**
	 * Only "true" in any letter case is true; a missing key, "", "1" and "yes" all give false.
	 */
	static boolean getBooleanParam(SsjjFNParams params, String key) {
		String value = params.get(key);
		boolean ret = false;
		if (value != null) {
			try {
				if (value.length() > 0) {
					ret = value.equalsIgnoreCase("true");
				}
			} catch (Throwable e) {
			}
		}
		return ret;
	}

	/**
	 * Uses isBlank, so all-space values also fail. The error text names the key, and the callback
	 * gets null data.
	 */
	private static boolean checkNotEmpty(String value, String key, SsjjFNListener listener) {

		if (isBlank(value)) {
			String errorInfo = "参数[" + key + "]不能为空";
			LogUtil.e(errorInfo);
			if (listener != null) {
				listener.onCallback(1, errorInfo, null);
			}
			return false;
		}

		return true;
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static void loadShareConfig2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().loadShareConfig(activity, params, listener);
	}

	private static void getShareImageActionList2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().getShareImageActionList(activity,params,listener);
	}

	private static void getShareImageActionKeyList2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().getShareImageActionKeyList(activity,params,listener);
	}

	private static void mergeTextToImage2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		ShareManager.getInstance().mergeTextToImage(activity,params,listener);
	}

	private static void getSharePriceConfig2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		SharePriceManager.getInstance().getSharePriceConfig(activity,params,listener);
	}

	private static void opSharePrice(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		SharePriceManager.getInstance().initOrStopSharePrice(activity,params,listener);
	}

	private static void getClickLinkFromBrowser(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if(listener == null){
			return;
		}
		// A missing or non-Intent "intent" object and an Intent with no click link both end in
		// code 1 "no data" with an empty result.
		SsjjFNParams param = new SsjjFNParams();
		Intent intent = null;
		Object intentObj = params.getObj("intent");
		if(intentObj != null && intentObj instanceof Intent){
			intent = (Intent)intentObj;
		}
		if(intent == null){
			listener.onCallback(1,"no data",param);
			return;
		}
		String data = ShareManager.getInstance().getClickLink(intent);

		if(data != null && data.length() != 0){
			// On success the link from ShareManager is returned under "link" with code 0.
			param.put("link",data);
			listener.onCallback(0,"has data",param);
		}else {
			listener.onCallback(1,"no data",param);
		}
	}

	private static void sendTLogEvent2(Activity act, SsjjFNParams params, SsjjFNListener listener) {
		if (params == null) {
			if (listener != null) {
				listener.onCallback(1, "params is null", new SsjjFNParams());
			}
			return;
		}
		// Accepts both camel-case and lower-case keys; the camel-case one wins when both are
		// non-empty.
		String eventName = params.get("eventName", "");
		if(TextUtils.isEmpty(eventName)) {
			eventName = params.get("eventname", "");
		}
		String eventInfo = params.get("eventInfo", "");
		if(TextUtils.isEmpty(eventInfo)) {
			// A missing eventInfo becomes "{}", an empty JSON object, so the TLog manager always
			// receives JSON text.
			eventInfo = params.get("eventinfo", "{}");
		}
		String tlogGameTag = params.get("tlogGameTag");
		String tlogGamePlat = params.get("tlogGamePlat");
		// The custom event manager is initialised with the activity before the TLog event is sent.
		FNCustomEventMgr.getInstance().init(act);
		TLogManager.getInstance().sendTLogEvent(act, eventName, eventInfo, tlogGameTag,tlogGamePlat ,listener);
	}

	/**
	 * Builds one message from the action name and e.getMessage(), logs it, prints the stack trace
	 * and, when there is a listener, sends it as code 1 with null data.
	 */
	static void reportException(String action, Throwable e, SsjjFNListener listener) {
		String errorInfo = "调用 " + action + " 抛异常，exception: " + e.getMessage();
		LogUtil.e(errorInfo);
		e.printStackTrace();

		if (listener != null) {
			listener.onCallback(1, errorInfo, null);
		}
	}

	/**
	 * dataType chooses the source: "2" is a URL saved by ImageUtils, which answers the listener
	 * itself; "3" is base64 image data; any other value, including null, is a local file path. For
	 * the last two a non-empty returned path counts as success.
	 */
	static void saveImageToAlbum(Context context, String data, String dataType, String savePath, SsjjFNListener listener) {
		if ("2".equals(dataType)) {
			ImageUtils.saveUrlFileToAlbum(context, data, savePath, listener);
		} else {
			String ret = null;
			if ("3".equals(dataType)) {
				ret = ImageUtils.saveBase64ImageToAlbum(context, data, savePath);
				if (!TextUtils.isEmpty(ret)) {
					if (listener == null) {
						return;
					}
					SsjjFNParams resParams = new SsjjFNParams();
					// The path actually written is returned under "savePath", which may differ
					// from the savePath the caller asked for.
					resParams.put("savePath", ret);
					listener.onCallback(0, "保存成功", resParams);
					return;
				}
				if (listener == null) {
					return;
				}
				listener.onCallback(1, "保存失败", new SsjjFNParams());
			} else {
				ret = ImageUtils.saveImgFileToAlbum(context, data, savePath);
				if (!TextUtils.isEmpty(ret)) {
					if (listener == null) {
						return;
					}
					SsjjFNParams resParams = new SsjjFNParams();
					resParams.put("savePath", ret);
					listener.onCallback(0, "保存成功", resParams);
					return;
				}
				if (listener == null) {
					return;
				}
				listener.onCallback(1, "保存失败", new SsjjFNParams());
			}
		}
	}

	/**
	 * Finishes the activity when there is one, then kills the process and exits. The listener is
	 * never called.
	 */
	private static void killProcess(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if(activity != null && (activity instanceof Activity)){
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Forwards the whole params to FNCustomEventMgr and reports code 0 whenever a listener is
	 * given; the callback does not show what the init did.
	 */
	private static void initLogCustomEvent2(Activity act, SsjjFNParams params, SsjjFNListener listener) {
		FNCustomEventMgr.getInstance().initLogCustomEvent(act,params);
		if(listener != null) {
			SsjjFNParams retParams = new SsjjFNParams();
			listener.onCallback(0, "init log event succ",retParams);
		}
	}

	private static void djPay2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djPay(context,params,listener);
	}

	private static void checkMsgRiskCommon2(Activity activity,SsjjFNParams params, SsjjFNListener listener) {
		if(listener == null){
			return;
		}
		if(params == null){
			listener.onCallback(1,"param is null",new SsjjFNParams());
			return;
		}
		// Defaults: game comes from ChannelEnv.fngtag, scene "1" and platform "mix_cn". Only
		// content is required, and an empty one ends the call with code 1.
		String game = params.get("game", ChannelEnv.fngtag);
		String content = params.get("content");
		String type = params.get("scene","1");
		String platform = params.get("platform", "mix_cn");
		if(TextUtils.isEmpty(content)){
			listener.onCallback(1,"content is null",new SsjjFNParams());
			return;
		}
		// A new ContentCheck is made for each call, so no check state is kept between messages.
		ContentCheck contentCheck = new ContentCheck();
		contentCheck.checkMsgRiskCommon(activity,game,platform,content,type,listener);
	}

	private static void djPayConfig2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djPayConfig(context,params,listener);
	}

	private static void logCustomEventGame(Activity activity,SsjjFNParams params, SsjjFNListener listener) {
		// Works on a copy, so the caller's params are not changed. Missing lower-case keys are
		// filled from their camel-case forms, and event defaults to "game", before the shared
		// custom-event path runs.
		SsjjFNParams p = new SsjjFNParams(params);
		if(TextUtils.isEmpty(p.get("event"))){
			p.put("event","game");
		}
		if(TextUtils.isEmpty(p.get("eventname"))){
			p.put("eventname",p.get("eventName"));
		}
		if(TextUtils.isEmpty(p.get("eventvalue"))){
			p.put("eventvalue",p.get("eventValue"));
		}
		logCustomEvent2(activity,p,listener);
	}

	private static void djCheckOrder2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djCheckOrder(context,params,listener);
	}

	private static void vibrate(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (activity == null) {
			if (listener != null) {
				listener.onCallback(1, "activity is null", new SsjjFNParams());
			}
			return;
		}
		// Defaults to 1000 ms. A full-width comma is turned into an ASCII comma first, so
		// "100，200" becomes "100,200" and then the pattern {100, 200}.
		String mill = params.get("milliseconds", "1000");
		mill = mill.replace("，", ",").trim();
		if (mill.contains(",")) {
			String[] milliseconds = mill.split(",");
			long[] millisecondsL = new long[milliseconds.length];

			for(int i = 0; i < milliseconds.length; ++i) {
				// A part that is not a number, including one with spaces around it, throws
				// NumberFormatException, which dispatchAction reports as a failure of vibrate.
				millisecondsL[i] = Long.parseLong(milliseconds[i]);
			}

			VibratorCtrl.getInstance().vibrator(activity, millisecondsL);
		} else {
			// Without a comma the value is one duration, for example "500" gives a single 500 ms
			// vibration.
			long milliseconds = Long.parseLong(mill);
			VibratorCtrl.getInstance().vibrator(activity, milliseconds);
		}
	}

	private static void djCheckOrderLoop2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djCheckOrderLoop(context,params,listener);
	}

	// 获取内置的webView
	private static void getFnWebView(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNParams retmap = new SsjjFNParams();
		// WebViewHolder supplies the SDK's WebView for this activity, and it is returned as an
		// object under "webView" with code 0.
		WebView internalWebView = WebViewHolder.getInstance().getWebView(activity);
		retmap.putObj("webView",internalWebView);
		if (listener != null) {
			listener.onCallback(0, "", retmap);
		}
	}

	private static void djConfirmOrder2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djConfirmOrder(context,params,listener);
	}

	private static void closeCaptcha2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Closes the captcha for the activity; the listener is not called.
		FNCaptchaManager.getInstance().closeCaptcha(activity);
	}

	private static void djSetPayResultListener2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djSetPayResultListener(context,params,listener);
	}

	private static void getExternalStoragePath(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (activity == null) {
			if (listener != null) {
				listener.onCallback(1, "activity is null", new SsjjFNParams());
			}
			return;
		}
		// The root directory comes from FNFilePathUtils and is returned under "external-path" with
		// code 0.
		String sdCardRootDir = FNFilePathUtils.getSdCardRootDir(activity,"");
		if(listener != null){
			SsjjFNParams retmap = new SsjjFNParams();
			retmap.put("external-path",sdCardRootDir);
			listener.onCallback(0,"get path suc",retmap);
		}
	}

	private static void djGetHistoryOrders2(Context context, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNDjPayManager.getInstance().djGetHistoryOrders(context,params,listener);
	}

	private static void userJudge2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (params == null && listener != null) {
			listener.onCallback(1, "params is null", new SsjjFNParams());
		}
		FNCaptchaManager.getInstance().userJudge(activity,params,listener);
	}


	private static void setTLogDebug(Context activity, SsjjFNParams params, SsjjFNListener listener) {
		String tip = null;
		int nType = 0;
		// Sets the global TLog debug switch from "debug", default false, and echoes params back in
		// the callback: code 0 "succ" on success, code 1 when params was null.
		if (params != null) {
			boolean tlogDebug = params.get("debug", Boolean.valueOf(false)).booleanValue();
			TLog.setTLogDebug(tlogDebug);
		} else {
			tip = "params不能为null";
		}
		if (listener != null) {
			if (tip == null) {
				nType = 0;
				tip = "succ";
			} else {
				nType = 1;
			}
			listener.onCallback(nType, tip, params);
		}
	}

	private static void captchaSecondVerify2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (params == null && listener != null) {
			listener.onCallback(1, "params is null", new SsjjFNParams());
		}
		FNCaptchaManager.getInstance().captchaSecondVerify(activity,params,listener);
	}

	private static void setTLogEnable(Context activity, SsjjFNParams params, SsjjFNListener listener) {
		String tip = null;
		int nType = 1;
		if (params != null) {
			// "enable" defaults to true, so a call without it turns TLog on.
			boolean tlogEnable = params.get("enable", Boolean.valueOf(true)).booleanValue();
			TLog.setTLogEnable(tlogEnable);
		} else {
			tip = "params不能为null";
		}
		if (listener != null) {
			if (tip == null) {
				nType = 0;
				tip = "succ";
			}
			listener.onCallback(nType, tip, params);
		}
	}

	private static void showCaptcha2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNParams retmap = new SsjjFNParams();
		if (params == null && listener != null) {
			// A null params result carries state "-99" alongside code 1.
			retmap.put("state", "-99");
			listener.onCallback(1, "params is null", retmap);
		}
		FNCaptchaManager.getInstance().showCaptcha(activity,params,listener);
	}

	/**
	 * Three forms of log call: a positive "code" logs code, value and happenTime. Otherwise "id"
	 * and "position" are required. With both startTime and endTime above 0 a timed entry with
	 * happenCount is logged, and otherwise a point entry with value and happenTime.
	 */
	private static void tlogLog(Context activity, SsjjFNParams params, SsjjFNListener listener) {
		String tip = null;
		int nType = 0;
		if (params != null) {
			int nCode = params.get("code", Integer.valueOf(-1)).intValue();
			String value = params.get("value");
			String id = params.get("id");
			String position = params.get("position");
			long happenTime = params.get("happenTime", Long.valueOf(-1L)).longValue();
			// For example code=5 takes the first form and ignores id and position; a missing code
			// reads as -1 and falls through to the id and position forms.
			if (nCode > 0) {
				TLog.log(nCode, value, happenTime);
			} else {
				if (isBlank(id) || isBlank(position)) {
					tip = "缺少参数或参数错误，具体请看文档";
				} else {
					long startTime = params.get("startTime", Long.valueOf(-1L)).longValue();
					long endTime = params.get("endTime", Long.valueOf(-1L)).longValue();
					int finish = params.get("happenCount", Integer.valueOf(0)).intValue();
					if (startTime > 0 && endTime > 0) {
						TLog.log(id, position, startTime, endTime, finish);
					} else {
						TLog.log(id, position, value, happenTime);
					}
				}
			}
		} else {
			tip = "params不能为null";
		}
		if (listener != null) {
			if (tip == null) {
				nType = 0;
				tip = "succ";
			} else {
				nType = 1;
			}
			listener.onCallback(nType, tip, params);
		}
	}

	private static void getFNSDKVersion(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		SsjjFNParams retmap = new SsjjFNParams();
		// The version is a fixed string in this class, and the callback is always code 0.
		retmap.put("", "3.1.8.70.6");
		if (listener != null) {
			listener.onCallback(0, "获取版本号成功", retmap);
		}
	}

	private static void checkUpdate2(Context context, SsjjFNParams params, SsjjFNListener listener) {

		// A non-Activity context is rejected with a long Toast and no callback.
		if (!(context instanceof Activity)) {
			Toast.makeText(context, "必须传入Activity的Context", Toast.LENGTH_LONG).show();
			return;
		}

		boolean focusUseNormalUpdate = false;
		// Only the literal "true", in any letter case, forces the normal update flow.
		if (params != null && "true".equalsIgnoreCase(params.get("focusUseNormalUpdate"))) {
			focusUseNormalUpdate = true;
		}

		// Without the update library present, the call only logs and the listener is never called.
		if(UpdUtils.isHasUpdLib()){
			FNUpdateManager2.getInstance().checkUpdate((Activity) context, focusUseNormalUpdate, listener);
		} else {
			LogUtil.i("没有加upd库");
		}
	}


	private static void getMnqTag(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// The tag is loaded into ChannelEnv on first use when empty, and later calls read the
		// stored value.
		if(android.text.TextUtils.isEmpty(ChannelEnv.mnqTag)){
			ChannelGetter.getInstance().initMnqTag(activity);
		}
		SsjjFNParams retmap = new SsjjFNParams();
		retmap.put("mnqTag",ChannelEnv.mnqTag);
		if (listener != null) {
			listener.onCallback(0, "获取mnqTag成功", retmap);
		}
	}

	private static void getMetaData(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		if (params != null) {
			if(activity != null){
				try {

					SsjjFNParams retmap = new SsjjFNParams();
					// "key" holds one or more meta-data names separated by "|". Each one is looked
					// up in the app's manifest meta-data and returned under its own name.
					String key = params.get("key");
					String[] keys = key.split("\\|");
					if(keys != null && key.length() > 0 ){
						PackageManager packageManager = activity.getPackageManager();
						ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
						for(String partkey : keys){
							try {
								// A missing name makes get return null and toString throw, which
								// is caught per key, so it is stored as "". For example "A|B" with
								// only A present gives A's value and B as "".
								String temp = applicationInfo.metaData.get(partkey).toString();
								retmap.put(partkey,temp);
							} catch (Throwable e) {
								e.printStackTrace();
								retmap.put(partkey,"");
							}

						}
					}
					if (listener != null) {
						listener.onCallback(0, "获取mate成功", retmap);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onCallback(1, "获取mata报错", null);
					}
				}
			}

		}
	}

	private static void onAttachedToWindowHandler(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Lets the cutout adapter act once the window exists. dispatchAction does not count this
		// call as handled, so the fallback managers also receive it.
		cutoutAdapter.onAttachedToWindow(activity);
	}

	private static void getCfgData2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// The config singleton answers the listener directly; params are not used.
		SsjjFNConfig.getInstance().getCfgData(listener);
	}

	private static void noOp(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// no op
	}

	private static void setCallbackAntiAddictionStateListener2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// Both anti-addiction listener action names end up here, and the real-name manager keeps
		// or uses the listener.
		FNRealNameManager.getInstance().setCallbackAntiAddictionStateListener(activity,params,listener);
	}

	private static void openAntiAddiction2(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
		// The real-name manager receives activity, params and listener unchanged and handles the
		// result itself.
		FNRealNameManager.getInstance().openAntiAddiction(activity,params,listener);
	}
}
