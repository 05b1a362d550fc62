/*
 * Checks for a newer app build through an update service and drives the dialogs around installing
 * it. checkUpdate validates its arguments and first tries a channel adapter's own checkUpdate
 * through reflection. Otherwise it checks the network, flushes cached stat events and passes a
 * CheckResultListener wrapper to getUpdateInfo. getUpdateInfo runs an UpdateTask that sends a GET
 * request, rejects empty or non-JSON replies, parses the reply into an FNDownloadItem and reports
 * a result code to the listener. The singleton holds the current dialog, the pending task and a
 * pause flag, so starting a new check cancels the earlier task.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.StatManager;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.util.ScreenUtil;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

/**
 * 渠道更新管理类
 */
public class FNUpdateManager {
	
	// 检测更新返回结果码集合
	public static final int CHECK_UPDATE_FAIL = -1;//检测更新失败
	/**
	 * Failure codes count down from CHECK_UPDATE_FAIL: -2 here, then -3 and -4, then UPDATING_FAIL
	 * is -6 and UPDATE_FINISH_FAIL is -7, so -5 is unused.
	 */
	public static final int CHECK_UPDATE_FAIL_NO_NET = CHECK_UPDATE_FAIL - 1;//无可用网络
	public static final int CHECK_UPDATE_FAIL_EXCEPTION = CHECK_UPDATE_FAIL - 2;//更新接口出错
	public static final int CHECK_UPDATE_FAIL_NET_ERROR = CHECK_UPDATE_FAIL - 3;//网络请求出错
	public static final int UPDATING_FAIL = CHECK_UPDATE_FAIL - 5;//更新失败
	public static final int UPDATE_FINISH_FAIL = CHECK_UPDATE_FAIL - 6;//安装失败
	public static final int NO_UPDATE = 1;//无更新
	public static final int HAS_NORMAL_UPDATE = 3;//普通更新
	public static final int HAS_FORCE_UPDATE = 4;//强制更新
	public static final int START_NORMAL_UPDATE = 5;//更新安装弹框：普通更新
	public static final int START_FORCE_UPDATE = 6;//更新安装弹框：强制更新
	public static final int CANCEL_NORMAL_UPDATE = 7;//取消普通更新
	public static final int CANCEL_FORCE_UPDATE = 8;//取消强制更新
	public static final int UPDATE_FAIL_CONTINUE = 9;//使用旧版本继续
	public static final int UPDATE_FINISH_SUCCESS = 10;//更新安装成功
	
	/**保存路径没有写入权限**/
	public static final int CHECK_UPDATE_NO_SD = 11;

	/**
	 * Keys in the callback params for the detailed code and message; the no-network path puts the
	 * detailed code here while passing CHECK_UPDATE_FAIL as the main code.
	 */
	public static final String PARAM_CODE = "param_code";
	public static final String PARAM_MSG = "param_msg";

	// result key
	public static final String PARAM_URL = "url";
	public static final String PARAM_SIZE = "size";
	public static final String PARAM_MD5 = "md5";
	public static final String PARAM_DESC = "desc";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_FORCE = "isForce";
	
	/** 更新结果类型：1：无更新，0：有新版本，2：检测更新失败，11：更新接口返回异常 */
	public static int CODE_CHECK_NO_UPDATE = 1;
	/**
	 * Has no initializer, so it is 0, the value the doc comment above gives for a new version.
	 */
	public static int CODE_CHECK_HAS_UPDATE;
	public static int CODE_CHECK_UPDATE_FAILED = 2;
	public static int CODE_CHECK_UPDATE_EXCEPTION = 11;

	private static FNUpdateManager instance;

	FNDialogUpdate dialog;
	
	SsjjFNListener listener;

	private boolean paused = false;
	
	/**
	 * Clears the field even when the dialog is already hidden, so later isShowing checks in
	 * onPause/onResume see no dialog.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	
	/**
	 * 显示强制更新界面
	 * @param activity
	 * @param downItem 更新配置对象
	 */
	void showForceUpdateDialog(Activity activity, FNDownloadItem downItem) {
		if(downItem == null) {
			Log.e("fnsdk", "显示强制更新接口时，downItem为null");
			return;
		}
		
		// Only one update dialog is kept; any earlier one is closed before the new one replaces
		// it.
		dismissDialog();
		
		boolean isSmartUpdate = downItem.isPatchMode();
		LogUtil.i("Is smart update ? " + isSmartUpdate);
		
		//如果是智能更新，则弹出智能更新对话框
		AbsUpdateModel updateModel = isSmartUpdate ? new FNSmartUpdateModel(): new FNUpdateModel();
		dialog = new UpdateDialogCallback(this, activity, downItem, updateModel, activity);
		
		dialog.show();
	}
	
	/**
	 * 显示安装包已下载但未安装的提示对话框
	 * 
	 * @param activity
	 * @param item
	 */
	void showInstallDialog(final Activity activity, final FNDownloadItem item) {
		
		StatManager.getInstance().recordEvent(activity, "fn_update", "show", "dialog_install");

		// A null item is treated as a normal (non-forced) update rather than rejected.
		boolean hasForceUpdate = item != null && item.isForceUpdate();
		
		FNDialogTip dt = new InstallPromptTip(this, activity, 1, hasForceUpdate, activity, item);
		
		final String message = "　　您有最新版本更新包，请立即安装，一起来体验最新游戏内容吧~\n\n" + "（安装过程无需耗费流量）";

		SpannableString msgSpan = new SpannableString(message);
		// The span covers character offsets 33 to 44 of the message, so editing the text shifts
		// which characters get the hint color.
		msgSpan.setSpan(new ForegroundColorSpan(ViewTheme.colorTextHint), 33, 45, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		dt.setTitle("提示").setMsgSpan(msgSpan)
				.setLeftButtonText("重新下载").setRightButtonText("立即安装");

		dt.show();

	}

	void showExitDialog(Activity activity, FNDownloadItem item, FNDialogTip parent) {
		// Without a parent tip there is nothing to return to, so no exit prompt is shown.
		if(parent == null) {
			return;
		}
		
		// Unlike the other dialog helpers, item is not null-checked here and must be non-null.
		boolean hasForceUpdate = item.isForceUpdate();
		
		// A forced update cannot be skipped, so stopping it means quitting the game; a normal one
		// only quits the update.
		final String suffix = hasForceUpdate ? "退出游戏" : "退出更新";
		
		// The parent is hidden rather than dismissed, so the restart tip can bring it back when
		// the user picks the left button.
		parent.hide();
		
		FNDialogTip dt = new RestartTipDialog(this, activity, 1, hasForceUpdate, parent, activity, hasForceUpdate);
		
		String message = "终止更新将直接" + suffix + "，是否" + suffix + "？";
		dt.setTitle("提示").setMsg("　　" + message).setLeftButtonText("返回安装")
				.setRightButtonText(suffix);
		dt.show();
		
	}

	void showDeleteCacheDialog(Activity activity, FNDownloadItem item) {
		
		// 安装失败或者安装包损坏时提示：删除已下载的安装包并重新下载
		boolean hasForceUpdate = item != null && item.isForceUpdate();
		FNDialogTip dt = new RedownloadTip(this, activity, 1, hasForceUpdate, activity, item);
		
		String message = "您确定要删除缓存包并且重新下载吗？";
		dt.setTitle("提示").setMsg("　　" + message).setLeftButtonText("返回")
				.setRightButtonText("确定");
		dt.show();
	}
	
	/**
	 * 获取更新管理器的唯一实例对象
	 * 
	 * @return
	 */
	public static FNUpdateManager getInstance() {
		// Double-checked lazy creation; the field is not volatile, so the second check inside the
		// lock is what stops two threads from each creating an instance.
		if (instance == null) {
			synchronized (FNUpdateManager.class) {
				if (instance == null) {
					instance = new FNUpdateManager();
				}
			}
		}

		return instance;
	}


	/**
	 * 检测更新
	 * 
	 * @param context
	 * @param force
	 * @param updateListener
	 */
	public void checkUpdate(final Activity context, final boolean force, final SsjjFNListener updateListener) {

		ScreenUtil.init(context);
		
		if (context == null || updateListener == null) {
			LogUtil.e("checkUpdate err: activity or updateListener is null");
			return;
		}
		
		if(!(context instanceof Activity)) {
			LogUtil.e("checkUpdate err: activity param is not instanceof Activity");
			return;
		}
		
		// 检测渠道中是否有自己的检测更新方法
		try {
			// Class.forName throws when the class is absent, and the catch below then falls
			// through to the built-in check. When the reflective call succeeds the method returns
			// without storing the listener.
			if (Class.forName("com.lanvelor.fnsdk.platform.FNAdapterDemo") != null) {
				RefUtil.invoke(SsjjFNSDK.getInstance().getSsjjFNAdapter(), "checkUpdate", new Class<?>[]{Activity.class, SsjjFNListener.class}, new Object[]{context, updateListener});
				return;
			}
		} catch (Exception e) {
			// 没有该类或调用失败时使用默认的检测更新
		}
		
		listener = updateListener;
		
		// With no network the listener is called at once with CHECK_UPDATE_FAIL, the detailed code
		// -2 in PARAM_CODE and no request is made.
		if (!SsjjFNUtility.checkNet2(context.getApplicationContext())) {
			TLog.log(112, "onNetWorkError");
			SsjjFNParams params = new SsjjFNParams();
			params.put(PARAM_CODE, String.valueOf(CHECK_UPDATE_FAIL_NO_NET));
			params.put(PARAM_MSG, "没有连接网络");
			updateListener.onCallback(CHECK_UPDATE_FAIL, "没有连接网络", params);
			
			return;
		}

		// 检测更新前先发送已缓存的统计事件
		StatManager.getInstance().sendAllEvent(context);

		// Wraps the caller's listener, the force flag and the activity; UpdateTask reports its raw
		// codes to this wrapper, not to the caller.
		CheckResultListener ssjjFNCoreListener = new CheckResultListener(this, updateListener, force, context);
		getUpdateInfo(context.getApplicationContext(), ssjjFNCoreListener);
	}

	/**
	 * The only in-flight update request; getUpdateInfo replaces it each time it is called.
	 */
	private UpdateTask updateTask = null;
	/**
	 * 获取更新信息
	 * 
	 * @param context
	 * @param listener
	 *            回调接口
	 */
	public void getUpdateInfo(Context context, SsjjFNListener listener) {
		
		//如果之前有任务，取消
		if(updateTask != null) {
			// The flag is set as well as cancel(true) so that a superseded task which still
			// reaches onPostExecute returns without calling its listener.
			updateTask.cancelled = true;
			
			updateTask.cancel(true);
			updateTask = null;
		}
		
		updateTask = new UpdateTask(context, listener);
		SsjjFNLogManager.execAsyncTask(updateTask, new String[0]);
	}
	
	/**
	 * 获取更新信息的异步任务
	 * 
	 */
	private class UpdateTask extends AsyncTask<String, Integer, String> {
		
		/**
		 * 更新配置参数对象
		 */
		SsjjFNParameters params;
		
		/**
		 * 更新接口地址
		 */
		String url = SsjjFNLang.URL_UPDATE;
		
		String error = null;
		
		Context context;
		SsjjFNListener listener;
		boolean cancelled = false;

		private UpdateTask(Context context, SsjjFNListener listener) {
			this.context = context;
			this.listener = listener;

			// Query parameters are built on the calling thread when the task is created;
			// fillSmartUpdateParams adds more later on the background thread.
			params = new SsjjFNParameters();
			// default parameters
			params.add("client_id", SsjjFNLogManager.fnGameId);
			params.add("fnpid", SsjjFNLogManager.fnPlatId);
			params.add("pkg_name", context.getPackageName());
			params.add("app_version", SsjjFNLogManager.getInstance().getAppVersion());
			params.add("channel", SsjjFNLogManager.getInstance().getChannel());
			params.add("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
			params.add("did", SsjjFNLogManager.getInstance().getmDid());
			params.add("rid", ChannelEnv.rid);

			// 添加开发者设置的key-value
			String key = SsjjFNLogManager.getInstance().getCustomUpdateKey();
			String value = SsjjFNLogManager.getInstance().getCustomUpdateValue();
			// The developer's custom pair is sent only when both key and value are non-empty.
			if (key != null && key.length() > 0 && value != null && value.length() > 0)
				params.add(key, value);

			SsjjFNLogManager.getInstance().fillParam(params);

			params.add("cid", ChannelEnv.cid);
			params.add("oid", ChannelEnv.oid);
			params.add("aid", ChannelEnv.aid);
			params.add("ssrc", ChannelEnv.ssrc);
			params.add("skwid", ChannelEnv.skwid);
			params.add("projectId", ChannelEnv.projectId);
			params.add("loginType", ChannelEnv.loginType);
		}

		@Override
		protected String doInBackground(String... params) {

			String retStr = null;
			try {
				//用于智能更新接口的数据包信息拼写
				FNSmartUpdateMgr.getInstance().fillSmartUpdateParams(context, this.params);
				
				// The reply body as a string; any exception leaves retStr null and records the
				// message in error for onPostExecute.
				retStr = SsjjFNUtility.openUrl(context, url, "GET", this.params);

			} catch (Exception e) {
				e.printStackTrace();
				error = "exception:" + e.getMessage();
			}

			return retStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (cancelled) {
				return;
			}

			SsjjFNParams cbParams = new SsjjFNParams();
			// Every callback, success or failure, carries the full request URL and the raw reply
			// for diagnosis.
			cbParams.put(FNDownloadItem.PARAM_KEY_REQUEST_URL, SsjjFNUtility.toUrl(url, params));
			cbParams.put(FNDownloadItem.PARAM_KEY_RESULT, result);
			
			// A request exception gives code 2. The empty-result and non-JSON
			// cases below give code 11.
			if (error != null) {
				if (listener != null) {
					listener.onCallback(CODE_CHECK_UPDATE_FAILED, error, cbParams);
				}
				return;
			}

			//　检查数据合法性
			try {

				String url = SsjjFNUtility.toUrl(this.url, params);

				// 返回为空或空字符串时上报统计并回调异常
				if (result == null || result.trim().length() == 0) {
					
					String errMsg;
					
					String nm =  SsjjFNUtility.getNM(context);
					
					errMsg  = "更新接口错误，返回空#"+nm +"#：" + url;
					
					LogUtil.e(errMsg);
					
					StatManager.getInstance().sendEvent(context, "fn_update", "error", "check_update_error#" + errMsg);
					
					if(listener != null) {
						listener.onCallback(CODE_CHECK_UPDATE_EXCEPTION, errMsg, cbParams);
					}
					return;
				}
				
				// Any trimmed reply that does not begin with "{" is rejected as an HTML page. For
				// example "[1]" and "<!DOCTYPE html>" both give code 11 with the reply appended to
				// the message.
				if(result != null && (result.trim().startsWith("<!DOCTYPE") || !result.trim().startsWith("{"))) {
					String errMsg;
					
					String nm =  SsjjFNUtility.getNM(context);
					
					errMsg  = "更新接口错误，返回html页面#" + nm + "#：" + url + "\n\n" + result;
					
					LogUtil.e(errMsg);
					
					StatManager.getInstance().sendEvent(context, "fn_update", "error", "check_update_error#" + errMsg);
					
					if(listener != null) {
						listener.onCallback(CODE_CHECK_UPDATE_EXCEPTION, errMsg, cbParams);
					}
					return;
				}
			} catch (Exception e) {
				// An exception during these checks is only printed, and parsing goes on with the
				// unchecked reply.
				e.printStackTrace();
			}
			
			// 1.解析更新结果
			int resultCode = CODE_CHECK_NO_UPDATE;
			// The item parses the JSON itself. If it reports an update, the code becomes 0 and
			// savePath gives the item's new APK path; otherwise the code stays 1.
			FNDownloadItem item = new FNDownloadItem(context, result);
			if (item.hasUpdate()) {
				resultCode = CODE_CHECK_HAS_UPDATE;
				cbParams.put("savePath", item.getNewApk());
			}

			// 2.回调
			cbParams.putObj("item", item);
			if(listener != null)
				listener.onCallback(resultCode, "", cbParams);
		}

	}

	public void onPause() {
		// The pause is noted only while an update dialog is on screen.
		if (dialog != null && dialog.isShowing()) {
			paused = true;
			TLog.log(155, "");
		}
	}

	/**
	 * The resume event is logged only when that same dialog was showing at pause time. The flag is
	 * cleared in every case so that a later resume does not log again.
	 */
	public void onResume() {
		if (dialog != null && dialog.isShowing()) {
			if (paused) {
				TLog.log(156, "");
			}
		}

		paused = false;
	}

	

}
