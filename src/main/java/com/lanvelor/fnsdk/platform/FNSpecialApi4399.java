/*
 * Thin facade over SsjjFNSpecial.invoke for a set of named special APIs: each static method packs
 * its arguments into an SsjjFNParams under the PARAM_KEY_ constants and invokes the API named by
 * the matching API_ constant, passing the caller's listener through. Results come back on
 * SsjjFNListener.onCallback as an int code, a message and an SsjjFNParams, read with the CODE_ and
 * KEY_ constants. The class holds no state; AssiFunc maps helper function ids to display labels
 * and ShareItem carries the content sent by share.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;

public class FNSpecialApi4399 {
	
	//特殊功能的版本号
	public static final String Ssjj_ASSI_API_VERSION = "3.7.6.0";
	/**
	 * Both version strings are plain constants; none of the methods in this class sends them with
	 * a call.
	 */
	public static final String Ssjj_SDK_API_VERSION = "3.7.14.0";
	
	//分享
	public static final String API_4399Share = "4399Share";
	//图片路径,上传到服务器
	public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";
	//二维码登录入口
	public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
	//二维码登录 - 确认授权
	public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";
	//注册监听
	public static final String API_4399SetRegisterListener = "4399SetRegisterListener";
	//实名认证监听
	public static final String API_4399SetRealNameListener = "4399SetRealNameListener";
	//小助手支持的功能
	public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";
	//无感账号设置
	public static final String API_4399SenselessAccountSetFunc = "4399SenselessAccountSetFunc";
	//无感账号是否可充值
	public static final String API_4399SenselessIsSupportPay = "4399SenselessIsSupportPay";
	//无感账号绑定信息
	public static final String API_4399SenselessGetBindInfo = "4399SenselessGetBindInfo";
	//上报礼包码
	public static final String API_4399GiftcodeUpload = "4399GiftcodeUpload";
	//查询是否有小助手功能
	public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";

	
	
	/**
	 * The first two keys carry uploadPicture's arguments; the last two are read from the callback
	 * data while the code is CODE_LOADING to report progress.
	 */
	public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
	public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";
	public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";
	public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";
	/**
	 * 上传图片的接口。
	 * @param act
	 * @param picture 图片
	 * @param isShrink true:缩放上传, false:原图上传
	 * @param listener
	 */
	public static void uploadPicture(Activity act, Object picture, boolean isShrink, SsjjFNListener listener) {
		SsjjFNParams params = new SsjjFNParams();
		params.addObj(PARAM_KEY_UPLOAD_PICTURE, picture);
		// isShrink is autoboxed to a Boolean so it can travel through addObj alongside the
		// arbitrary picture object.
		params.addObj(PARAM_KEY_UPLOAD_IS_SHRINK, isShrink);
		SsjjFNSpecial.getInstance().invoke(act, API_4399UploadPictureFunc, params, listener);
	}
	
	/**
	 * 返回码定义
	 */
	public static final int CODE_FAILED = 0;
	/**
	 * Codes for the upload, QR login and confirm callbacks; CODE_LOADING marks an in-progress
	 * upload report rather than a final result.
	 */
	public static final int CODE_SUCCEED = 1;
	public static final int CODE_CANCLE = 2;
	public static final int CODE_LOADING = 3;
	/**返回是否支持小助手的功能 的返回码*/
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
	/**
	 * These reuse 0 and 1, the same numbers as CODE_FAILED and CODE_SUCCEED, so a code only has
	 * meaning together with the API that produced it.
	 */
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;
	/**返回是否支持充值 的返回码*/
	public static final int CODE_PAY_SUPPORT = 1;
	public static final int CODE_PAY_NOT_SUPPORT = 2;
	/**返回是否绑定无感账号的返回码*/
	public static final int CODE_SUCCESS_SENSELESS_UNBIND = 4;
	/**
	 * The bind-state codes use 4 and 5, outside the 0 to 3 range of the groups above.
	 */
	public static final int CODE_SUCCESS_SENSELESS_BINDED = 5;
	
	
	/**
	 * 小助手功能列表的key, 值为 SparseArray, key 见 AssiFunc, value 为 View.OnClickListener
	 */
	public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";
	/**
	 * 查询小助手支持的功能
	 * @param act
	 * @param listener
	 */
	public static void getAssiSupportFuncs(Activity act, SsjjFNListener listener) {
		//接口无参数
		SsjjFNSpecial.getInstance().invoke(act, API_4399CheckAssiSupportFunc, null, listener);
	}
	
	/**
	 * Parameter keys for the API_4399GiftcodeUpload call, which has no wrapper method here; a
	 * caller fills an SsjjFNParams with them directly.
	 */
	public static final String PARAM_KEY_GIFTCODE_VALUE = "4399_param_giftcode_value";
	public static final String PARAM_KEY_GIFTCODE_SERVERID = "4399_param_giftcode_serverId";
	public static final String PARAM_KEY_GIFTCODE_ROLENAME = "4399_param_giftcode_roleName";

	
	/**小助手上展示的功能*/
	public static class AssiFunc {
		/**
		 * Ids are grouped by their thousands digit: 1001 to 1002, 2001 to 2003, 3001 to 3006, 4001
		 * and 5001.
		 */
		public static final int SHARE_GAME = 1001; //分享游戏
		public static final int SHARE_IMG = 1002; //分享图片
		public static final int NOTICE = 2001; //通知
		public static final int SHOW_PIC = 2002; //图片
		public static final int SHOW_OCS = 2003; //客服中心
		public static final int WEB_USER = 3001; //个人中心
		public static final int WEB_BBS = 3002; //论坛
		public static final int WEB_CHARGE = 3003; //充值
		public static final int WEB_HOME = 3004; //官网
		public static final int WEB_ACTIVITY = 3005; //活动
		public static final int WEB_GIFT = 3006; //礼包
		public static final int SHOW_SOCIETY = 5001; //圈子
		public static final int MENU_HIDE = 4001; // 隐藏小助手
		
		
		/**
		 * A switch over the constants above; each constant has its own label, and any other id,
		 * for example a new 6001, keeps the fallback label set on the first line.
		 */
		public static String getNameById(int id) {
			String menuTxt = "新东西?";
			switch(id) {
			case SHARE_GAME:
				menuTxt = "分享游戏";
				break;
			case SHARE_IMG:
				menuTxt = "分享图片";
				break;
			case NOTICE:
				menuTxt = "通知";
				break;
			case SHOW_PIC:
				menuTxt = "图片";
				break;
			case SHOW_OCS:
				menuTxt = "客服";
				break;
			case WEB_USER:
				menuTxt = "个人中心";
				break;
			case WEB_BBS:
				menuTxt = "论坛";
				break;
			case WEB_CHARGE:
				menuTxt = "充值";
				break;
			case WEB_HOME:
				menuTxt = "官网";
				break;
			case WEB_ACTIVITY:
				menuTxt = "活动";
				break;
			case WEB_GIFT:
				menuTxt = "礼包";
				break;
			case SHOW_SOCIETY:
				menuTxt = "圈子";
				break;
			case MENU_HIDE:
				menuTxt = "隐藏";
				break;
			}
			return menuTxt;
		}
	}
	
	/**
	 * Sends the scanned code's URL under PARAM_KEY_QRC_URL, which is declared further down; the
	 * test dialog follows a CODE_SUCCEED result with confirmQRCodeLogin.
	 */
	public static void loginByQRCode(Activity act, String qrcUrl, SsjjFNListener listener) {
		SsjjFNParams params = new SsjjFNParams();
		params.add(PARAM_KEY_QRC_URL, qrcUrl);
		SsjjFNSpecial.getInstance().invoke(act, API_4399LoginByQRCodeFunc, params, listener);
	}
	
	/**扫码登录确认接口*/
	public static void confirmQRCodeLogin(Activity act, SsjjFNListener listener) {
		// Takes no parameters; the test dialog calls it only after loginByQRCode reports
		// CODE_SUCCEED and the user confirms.
		SsjjFNSpecial.getInstance().invoke(act, API_4399ConfirmQRCodeLoginFunc, null, listener);
	}
	
	/**显示无感账号设置*/
	public static void showSenselessAccountSet(Activity act) {
		//接口无参数
		SsjjFNSpecial.getInstance().invoke(act, API_4399SenselessAccountSetFunc, null, null);
	}
	
	public static final String PARAM_KEY_SENSELESS_GET_BINDINFO = "4399_param_get_bindinfo";
	/**
	 * Sends no parameters; the outcome arrives only through the listener's code and data.
	 */
	public static void getSenselessBindInfo(Activity act, SsjjFNListener listener) {
		SsjjFNSpecial.getInstance().invoke(act, API_4399SenselessGetBindInfo, null, listener);
	}
	
	private void doForFuncList(Object objFunc) {
		SparseArray<View.OnClickListener> array = null;
		if (objFunc instanceof SparseArray) {
			array = (SparseArray<View.OnClickListener>) objFunc;
		}
		if (array == null || array.size() <= 0) {
			return;
		}
		View.OnClickListener lis = array.get(AssiFunc.SHARE_GAME);
	}
	/**扫码登录的二维码地址*/
	public static final String PARAM_KEY_QRC_URL = "4399_param_qrc_url";
	/**
	 * 分享各个属性
	 */
	public static class ShareItem {
		/**
		 * Values for share's type argument; they are package-private, so callers outside this
		 * package pass the raw strings.
		 */
		static final String TYPE_WX_FRIEND = "wechat_friend";
		static final String TYPE_WX_TIME_LINE = "wechat_time_line";
		/**
		 * The fields are public and may stay null; share forwards each one unchanged under its own
		 * key.
		 */
		public String title;
		public String desc;
		public String link;
		public String imgUrl;
		public ShareItem(String title, String desc, String link, String imgUrl) {
			this.title = title;
			this.desc = desc;
			this.link = link;
			this.imgUrl = imgUrl;
		}
		public ShareItem() {
			super();
		}
	}
	
	/**
	 * 分享的参数key
	 */
	public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
	public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
	public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
	public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
	public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
	public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";
	/**
	 * 分享
	 * @param act
	 * @param item 分享内容, 为null时使用空的ShareItem
	 * @param type 分享平台类型，如：ShareItem.TYPE_***
	 * @param listener
	 */
	public static void share(Activity act, ShareItem item, String type, SsjjFNListener listener) {
		SsjjFNParams params = new SsjjFNParams();
		// A null item is replaced by a fresh ShareItem, so every item field goes out as null
		// instead of the call failing on item.title.
		item = (item==null?new ShareItem():item);
		params.add(PARAM_KEY_SHARE_ITEM_TITLE, item.title);
		params.add(PARAM_KEY_SHARE_ITEM_DESC, item.desc);
		params.add(PARAM_KEY_SHARE_ITEM_LINK, item.link);
		params.add(PARAM_KEY_SHARE_ITEM_IMAGE_PATH, item.imgUrl);
		params.add(PARAM_KEY_SHARE_TYPE, type);
		// The add-params flag is always sent as an empty string.
		params.add(PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS, "");
		SsjjFNSpecial.getInstance().invoke(act, API_4399Share, params, listener);
	}
}
