/*
 * Records share events in two ways. logShareEvent sends a text summary to FNLog2Manager when log2
 * is enabled. shareStat then builds a parameter map with an MD5 sign and passes it, with
 * SsjjFNLang.URL_SHARE_STAT, to a ShareStatTask. The STATUS_* constants are the status codes;
 * getStatusSuffix adds a readable label to each one it knows. The class is a singleton with a
 * private constructor.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.os.Build;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.List;

public class ShareStat {

	/**
	 * Created eagerly and returned by getInstance, the only way to obtain an instance.
	 */
	private static ShareStat instance = new ShareStat();


	/**
	 * 获取后缀
	 * @param status
	 * @return
	 */
	private String getStatusSuffix(int status) {
		// An unlisted code stays as the bare number, for example 7 gives "7", while a listed one
		// gets a label, for example 9 gives "9_分享成功".
		String onlyStatus = status + "";

		switch (status) {
            case ShareStat.STATUS_GET_CONFIG_FAIL: //获取自定义分享页面配置失败
                onlyStatus = status + "_获取自定义分享页面配置失败";
                break;
            case ShareStat.STATUS_GET_PRICE_CONFIG_FAIL: //获取减价分享配置失败
                onlyStatus = status + "_获取减价分享配置失败";
                break;
			case ShareStat.STATUS_SHARE_LIST:   // 打开默认分享列表对话框
				onlyStatus = status + "_打开默认分享列表对话框";
				break;
			case ShareStat.STATUS_SHARE_OUT:    // 点击分享
				onlyStatus = status + "_点击分享";
				break;
			case ShareStat.STATUS_SHARE_OUT_CANCEL: // 分享取消
                onlyStatus = status + "_分享取消";
                break;
            case ShareStat.STATUS_SHARE_OUT_CANCEL_NOT_INSTALL_APP: //分享没有对应的app
                onlyStatus = status + "_分享取消";
                break;
			case ShareStat.STATUS_SHARE_LIST_BACK: // 分享列表按返回取消分享
				onlyStatus = status + "_分享列表按返回取消分享";
				break;
			case ShareStat.STATUS_FAIL: // 分享失败
				onlyStatus = status + "_分享失败";
				break;
			case ShareStat.STATUS_SUCC: // 分享成功
				onlyStatus = status + "_分享成功";
				break;

			case ShareStat.STATUS_SAVE_IMAGE_TO_LOCAL: // 点击保存分享图片到本地
				onlyStatus = status + "_点击保存分享图片到本地";
				break;

			case ShareStat.STATUS_CLICK_INVITE_FRIEND_BUTTON: // 点击邀请好友按钮
				onlyStatus = status + "_点击邀请好友按钮";
				break;

			case ShareStat.STATUS_CLICK_COPY_LINK: 	// 点击复制链接
				onlyStatus = status + "_点击复制链接";
				break;

			case ShareStat.STATUS_OPEN_APP_FROM_BROSWER: // 从浏览器打开app
				onlyStatus = status + "_从浏览器打开app";
				break;
			default :
				break;
		}

		return onlyStatus;
	}



	public static ShareStat getInstance() {
		return instance;
	}


	private ShareStat() {

	}

	/**
	 * 分享失败
	 */

	public static final int STATUS_FAIL = -9;

	/**
	 * 分享成功
	 */

	public static final int STATUS_SUCC = 9;

	/**
	 * 分享列表点击返回取消
	 */
	public static final int STATUS_SHARE_LIST_BACK = -1;

	/**
	 * 默认的分享列表打开
	 */
	public static final int STATUS_SHARE_LIST      = 1;

	/**
	 * 版本现有分享点击
	 */
	public static final int STATUS_SHARE_OUT       = 2;

	/**
	 * 版本现有分享点击 - 取消
	 */
	public static final int STATUS_SHARE_OUT_CANCEL = -2;


	/**
	 * 点击保存分享图片到本地
	 */
	public static final int STATUS_SAVE_IMAGE_TO_LOCAL 		= 3;


	/**
	 * 点击邀请好友按钮
	 */
	public static final int STATUS_CLICK_INVITE_FRIEND_BUTTON = 4;


	/**
	 * 点击复制链接
	 */
	public static final int STATUS_CLICK_COPY_LINK = 5;

	/**
	 * 从浏览器打开app
	 */
	public static final int STATUS_OPEN_APP_FROM_BROSWER = 10;

	//获取配置失败
	public static final int STATUS_GET_CONFIG_FAIL = -101;

	//点击对应分享渠道 手机没有安装对应app
	public static final int STATUS_SHARE_OUT_CANCEL_NOT_INSTALL_APP = -102;

	//获取减价分享配置失败
	public static final int STATUS_GET_PRICE_CONFIG_FAIL = -103;

	private void logShareEvent(Context ctx, FNShareItem item, int status,
			String errMsg) {
		try {
			String eventValue = "";
			String itemValue  = "";

			// A null item gives an empty item part, but the event is still sent.
			if (item == null) {
				itemValue = "";
			} else {
				itemValue = item.toJson();
			}

			// Example: status -1, an empty errMsg and item JSON J give
			// "status:-1_分享列表按返回取消分享|msg:|item:J".
			eventValue = "status:" + getStatusSuffix(status) +
					"|msg:" + errMsg +
					"|item:" + itemValue;

			SsjjFNParams params = new SsjjFNParams();
			params.put("event" , "share");
			params.put("eventname", "share_event");
			params.put("eventvalue", eventValue);

			// The custom event is sent only when log2 is enabled; otherwise this method has no
			// effect.
			if (FNLog2Manager.getInstance().isEnableLog2()) {
				FNLog2Manager.getInstance().logCustomEvent("share", params);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param  ctx 	   上下文
	 * @param  item    FNShareItem 实例
	 * @param  status  统计状态
	 */
	public void shareStat(Context ctx,
			FNShareItem item, int status) {
		// Passes an empty error message.
		shareStat(ctx, item, status, "");
	}

	/**
	 *
	 * @param  ctx 	   上下文
	 * @param  item    FNShareItem 实例
	 * @param  status  统计状态
	 * @param  errMsg  错误信息
	 */
	public void shareStat(Context ctx,
			FNShareItem item, int status, String errMsg) {

		// The custom event is logged before the null check, so a call with a null item still
		// reaches the log2 path even though no stat request is sent.
		logShareEvent(ctx, item, status, errMsg);

		if (item == null) {
			LogUtil.e("shareStat cancel, item is null!!");
			return;
		}

		// 参数
		String uid      = item.uid;
		String roleId   = item.roleId;   // 角色id
		String roleName = item.roleName; // 角色名
		String serverId = item.serverId; // 登陆的服务器id
		String happenedTime ="";
		LogUtil.i("shareStat, uid = " + uid + ", share " + item.shareType + " to " +item.shareTo + " in " + item.shareScene );

		SsjjFNParameters paramMap = new SsjjFNParameters();

		try {

			String fnPid = FNInfo.getFNPid() ; // 应用分配的 pid
			String fnGid = FNInfo.getFNGid();  // 游戏id
			String did   = SsjjFNLogManager.getInstance().getmDid();

            // Whole seconds since the epoch, used both as happened_time and as the last part of
            // the sign string.
            long currentTime = System.currentTimeMillis()/1000;
            happenedTime += currentTime;
			paramMap.add("fnpid", fnPid);                                // pid
			paramMap.add("fnpidraw", FNInfo.getRawFNPid());              // 原始pid
			paramMap.add("game_id", fnGid);                              // game_id
			paramMap.add("uid", uid);                                    // uid
			paramMap.add("server_id", serverId);                         // server_id
			paramMap.add("role_id", roleId);                             // role_id
			paramMap.add("role_name", roleName);				         // role_name
			paramMap.add("share_to", item.shareTo + "");     	         // 分享至
			paramMap.add("share_type", item.shareType + "");  		     // 分享类型
			paramMap.add("share_scene", item.shareScene + "");   		 // 场景
			paramMap.add("share_action", item.action + "");  	         // 动作
			paramMap.add("status", status + "");             	         // 分享状态
			paramMap.add("happened_time", happenedTime);                 // 发生时间

			paramMap.add("did", did);

			// 签名
			String sign = fnGid +
					fnPid +
					serverId +
					did +
					uid +
					roleId +
					status +
					item.shareTo +
					item.shareType +
					item.shareScene +
					happenedTime;

			paramMap.add("sign", SsjjFNUtility.md5(sign));

			// 传递额外参数
			List<String> keys = item.keys();
			// Extra item entries are appended after the fixed fields; each key and value is
			// concatenated with "", so a null value is sent as "null".
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					paramMap.add(key + "", item.get(key) + "");
				}
			}

			// channelid
			paramMap.add("channel", FNInfo.getFNChannel());    // channelid
			paramMap.add("channelSy", FNInfo.getSYChannel());  // channelSY

			SsjjFNLogManager.getInstance().fillParam(paramMap);  // 填充device等参数
			paramMap.add("deviceType", "android");               // deviceType
			// A null errMsg is sent as an empty string.
			paramMap.add("err_msg", errMsg == null ? "" : errMsg);// 错误消息

			paramMap.add("mno", SsjjFNLogManager.getInstance().getMno());
			paramMap.add("nm", SsjjFNLogManager.getInstance().getNm());

			// Without a Context, the package name is sent as an empty string.
			paramMap.add("pkgName", ctx == null ? "" : ctx.getPackageName());   // 包名
			paramMap.add("device", Build.MODEL == null ? "" : Build.MODEL);     // 机型

			paramMap.add("appVersion", SsjjFNLogManager.getInstance().getAppVersion());

		}
		catch (Exception e) {}

		// A throw while filling the map is swallowed, and the request below is still sent with
		// whatever parameters were added before it.
		String url = SsjjFNLang.URL_SHARE_STAT;

		// 统计请求任务
		new ShareStatTask(this, ctx, url, paramMap).execute(new String[0]);
	}

}
