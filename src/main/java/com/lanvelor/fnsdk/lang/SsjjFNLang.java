/*
 * Holds the SDK's endpoint addresses and a few message strings as mutable static fields.
 * initInland fills the base hosts, and initSubUrl builds every derived endpoint from whatever the
 * bases hold at that moment. Loading the class runs initInland and then initSubUrl once.
 * checkNeedHideUrl and setFNSerTest replace some bases and then call initSubUrl so the derived
 * URLs follow them. setLang instantiates a subclass by reflection, rebuilds the derived URLs, and
 * then calls the instance's afterInit hook.
 */
package com.lanvelor.fnsdk.lang;

import android.util.Log;

import com.lanvelor.fnsdk.core.BgpMgr;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.lang.reflect.Constructor;

public class SsjjFNLang {

	public static String LANG_ZH_CN = "";

	public static String LANG_ZH_HK = "";

	public static String LANG_ZH_TW = "";

	public static String LANG_EN = "";

	/** 是否为华为 */
	public static boolean isHW = false;

	/**
	 * Base for URL_LOG, copied when initSubUrl runs; initInland gives URL_SHARE the same value.
	 */
	public static String URL_UDP;

    /**
     * Base for the invite, puzzle, share-data, share-price and post-link endpoints built in
     * initSubUrl.
     */
    public static String URL_FXD;

	/**
	 * Base for the _TEST variants of those endpoints; setFNSerTest leaves it unchanged.
	 */
	public static String URL_FXD_TEST;

	public static String URL_FNS;

	/**
	 * Base that initSubUrl joins with plain + to most derived endpoints.
	 */
	public static String URL_FNSS;

	public static String URL_FNAPI;

	/**
	 * Base that initSubUrl uses through concat for eight endpoints when enableMulti is true.
	 */
	public static String URL_FNAPIS;

	/**
	 * Base for URL_CHECK and URL_UP_FCODE.
	 */
	public static String URL_API;

	public static String URL_SHARE;
	/** 日志url */
	public static String URL_LOG;
	/** 环境url */
	public static String URL_INIT_INFO;
	/** 公告url */
	public static String URL_ENTER_GAME;
	/** 分享url */
	public static String URL_GET_SHARE;
	public static String URL_GET_SHARE_CFG;
	/** 分享信息统计url */
	public static String URL_SHARE_STAT;

	/** 配置url */
	public static String URL_CFG;
	/** 登录url */
	public static String URL_LON;
	/** 支付url */
	public static String URL_ORDER;
	/** 特殊支付URL */
	public static String URL_ORDER_SPECIAL;
	/** 自动更新url */
	public static String URL_UPDATE;
	/** 游客登录 */
	public static String URL_TEMPLOGIN;
	/** 游客绑定 */
	public static String URL_TEMPBIND;
	/** 线上数据server Url */
	public static String URL_UP;
	/** 角色信息 */
	public static String URL_ROLE;
	public static String URL_CHECK;
	/** 日志上报url */
	public static String URL_REPOET;
	/** 初始化配置 */
	public static String URL_INIT_CFG;
	/** 提示上传url */
	public static String URL_POP_STAT;
	/** 实名认证 */
	public static String URL_AUTHENTICATION;
	/** 在线时长记录 */
	public static String URL_ONLINE_TIME_RECORD;
	/** 支付验证 */
	public static String URL_CHECK_CHARGE;
	/** 实名审核状态 */
	public static String URL_AUTHENTICATION_EXAMINE;
	public static String URL_SMT_APPLY_STATE;
	public static String URL_SMT_APPLY;

	/** 初始化配置2 */
	public static String URL_CFG2;

	/** 单笔订单 */
	public static String URL_SINGLE_O;

	/** 获取邀请码 */
	public static String URL_GET_INVITE;
    public static String URL_GET_INVITE_TEST;

	public static String URL_GET_PUZZLE;
    public static String URL_GET_PUZZLE_TEST;

	public static String URL_GET_SHARE_DATA;
    public static String URL_GET_SHARE_DATA_TEST;

	public static String URL_GET_SHARE_PRICE_CFG;

	public static String URL_INIT_SHARE_PRICE;
    public static String URL_POST_LINK_TEST;
    public static String URL_POST_LINK;

	public static String URL_UP_FCODE;

    /** 获取IP列表 */
    public static String URL_GET_IP;

	public static String LOG_URL_FN_ERROR;

	public static String LOG_URL_YD_ERROR;

	public static String LOG_YD_URL;

	/** 自定义游戏日志URL */
	public static String LOG_TLOG_URL;

	public static final String UN_REQUEST_HOST_SYMBOL = "[CANCEL=###]";

	/**
	 * Declared before the static block, so it is already true when initSubUrl first runs, because
	 * static initializers run in textual order. A change takes effect only at the next initSubUrl
	 * call.
	 */
	public static boolean enableMulti=true;

	static {
		// Bases must be filled before initSubUrl reads them; in the reverse order, the plain +
		// joins would start with the text null.
		initInland();
		initSubUrl();
	}

	public static void initInland() {
		// 日志URL
		URL_SHARE = URL_UDP = SsjjFNUtility.dd("");

		URL_FNS = SsjjFNUtility.dd("");
		URL_FNSS = SsjjFNUtility.dd("");
		URL_FNAPI = SsjjFNUtility.dd("");
		URL_FNAPIS = SsjjFNUtility.dd("");

		URL_FXD = SsjjFNUtility.dd("");
        URL_FXD_TEST = SsjjFNUtility.dd("");

		URL_API = SsjjFNUtility.dd("");

		LOG_YD_URL = SsjjFNUtility.dd("");

		// 错误日志url
		LOG_URL_YD_ERROR = SsjjFNUtility.dd("");
		LOG_URL_FN_ERROR = SsjjFNUtility.dd("");

		// 自定义游戏日志URL
		LOG_TLOG_URL = SsjjFNUtility.dd("");
	}

	/**
	 * Its initializer runs after the static block above, in textual order; initSubUrl does not
	 * read it.
	 */
	public static String[][] URL_BGPS = new String[][] {
            { SsjjFNUtility.dd(""), SsjjFNUtility.dd(""), },
            { SsjjFNUtility.dd(""), SsjjFNUtility.dd(""), },
            { SsjjFNUtility.dd(""), SsjjFNUtility.dd(""), }, };

	public static void initSubUrl()
	{
		// Copies the current value, so a later change to URL_UDP reaches URL_LOG only through
		// another initSubUrl call.
		URL_LOG = URL_UDP;
		// 环境url
		URL_INIT_INFO = URL_FNSS + SsjjFNUtility.dd("");
		// 公告url
		URL_ENTER_GAME = URL_SHARE + SsjjFNUtility.dd("");
		// 分享url
		URL_GET_SHARE = URL_SHARE + SsjjFNUtility.dd("");
		URL_GET_SHARE_CFG = URL_SHARE + SsjjFNUtility.dd("");
		// 分享信息统计url
		URL_SHARE_STAT = URL_SHARE + SsjjFNUtility.dd("");

		// 配置url
		URL_CFG = URL_FNSS + SsjjFNUtility.dd("");
		// 登录url
		URL_LON = URL_FNSS + SsjjFNUtility.dd("");
		// 支付URL
		URL_ORDER = URL_FNSS + SsjjFNUtility.dd("");
		// 特殊支付URL
		URL_ORDER_SPECIAL = URL_FNSS + SsjjFNUtility.dd("");
		// 自动更新url
		URL_UPDATE = URL_FNSS + SsjjFNUtility.dd("");
		// 游客登录url
		URL_TEMPLOGIN = URL_FNSS + SsjjFNUtility.dd("");
		// 游客绑定账号url
		URL_TEMPBIND = URL_FNSS + SsjjFNUtility.dd("");
		// 上传线上数据url
		URL_UP = URL_FNSS + SsjjFNUtility.dd("");
		// 提交角色信息url
		URL_ROLE = URL_FNSS + SsjjFNUtility.dd("");
		URL_CHECK = URL_API + SsjjFNUtility.dd("");
		// 日志上报url
		URL_REPOET = URL_FNSS + SsjjFNUtility.dd("");
		// 初始化配置
		URL_INIT_CFG = URL_FNSS + SsjjFNUtility.dd("");
		// 提示上传url
		URL_POP_STAT = URL_FNSS + SsjjFNUtility.dd("");
		// 实名认证
		URL_AUTHENTICATION = URL_FNSS + SsjjFNUtility.dd("");
		// 在线时长记录
		URL_ONLINE_TIME_RECORD = URL_FNSS + SsjjFNUtility.dd("");
		// 支付验证
		URL_CHECK_CHARGE = URL_FNSS + SsjjFNUtility.dd("");
		// 实名审核状态
		URL_AUTHENTICATION_EXAMINE = URL_FNSS + SsjjFNUtility.dd("");
		URL_SMT_APPLY_STATE = URL_FNSS + SsjjFNUtility.dd("");
		URL_SMT_APPLY = URL_FNSS + SsjjFNUtility.dd("");
		// 初始化配置2
		URL_CFG2 = URL_FNSS + SsjjFNUtility.dd("");
		// 单笔订单
		URL_SINGLE_O = URL_FNSS + SsjjFNUtility.dd("");

		// 获取邀请码
		URL_GET_INVITE = URL_FXD + SsjjFNUtility.dd("");
        URL_GET_INVITE_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");

		URL_GET_PUZZLE = URL_FXD + SsjjFNUtility.dd("");
        URL_GET_PUZZLE_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");

		URL_GET_SHARE_DATA = URL_FXD + SsjjFNUtility.dd("");
        URL_GET_SHARE_DATA_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");

		URL_GET_SHARE_PRICE_CFG = URL_FXD + SsjjFNUtility.dd("");

		URL_INIT_SHARE_PRICE = URL_FXD + SsjjFNUtility.dd("");
        URL_POST_LINK_TEST = URL_FXD_TEST + SsjjFNUtility.dd("");
        URL_POST_LINK = URL_FXD + SsjjFNUtility.dd("");

		URL_UP_FCODE = URL_API + SsjjFNUtility.dd("");
		URL_GET_IP = SsjjFNUtility.dd("");
		// Runs after the plain assignments above, so these eight endpoints end on URL_FNAPIS and
		// overwrite their URL_FNSS values.
		if (enableMulti) {
			URL_CFG = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
			URL_CFG2 = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
			URL_UPDATE = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
			URL_LON = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
			URL_UP = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
			URL_ROLE = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
			URL_INIT_CFG = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
			URL_AUTHENTICATION_EXAMINE = concat(URL_FNAPIS,SsjjFNUtility.dd(""));
		}
	}

    /** 开启hide43Host时重设接口地址 */
    public static void checkNeedHideUrl() {
        // Does nothing unless hide43Host is set. LOG_YD_URL is reassigned directly because
        // initSubUrl does not derive it.
        if (EnvConfigRes.hide43Host) {
            URL_FNS = SsjjFNUtility.dd("");
            URL_FNSS = SsjjFNUtility.dd("");
            URL_FNAPI = SsjjFNUtility.dd("");
            URL_FNAPIS = SsjjFNUtility.dd("");
            LOG_YD_URL = SsjjFNUtility.dd("");
            initSubUrl();
        }
    }


    /** '/'补齐 */
    public static String concat(String a, String b) {
        // A null part counts as empty, and an empty part returns the other unchanged, so
        // concat(null, "v1") gives "v1".
        a = a == null ? "" : a;
        b = b == null ? "" : b;
        if (a.length() == 0) {
            return b;
        } else if (b.length() == 0) {
            return a;
        }
        // Exactly one slash joins the parts: concat("api/", "/v1") drops the second slash to give
        // "api/v1". concat("api/", "v1") and concat("api", "/v1") append directly, and
        // concat("api", "v1") inserts one to give "api/v1".
        boolean aBack = a.endsWith("/");
        boolean pre = b.startsWith("/");
        if (aBack && pre) {
            return a + b.substring(1);
        }
        if (aBack || pre) {
            return a + b;
        }
        return a + "/" + b;
    };

	/**
	 * Empty hook that both setLang overloads call on the new instance after initSubUrl, so changes
	 * made here are not overwritten by the rebuild.
	 */
	public void afterInit(){

	};
	/**
	 * Needs a public no-argument constructor, since getConstructor finds only public ones. A null
	 * class is ignored, and any exception, including one thrown by afterInit, is printed and
	 * swallowed.
	 */
	public static void setLang(Class<? extends SsjjFNLang> lang){
		if (lang != null) {
			LogUtil.i("setLang: "+lang.getSimpleName());
			try {
				Constructor<? extends SsjjFNLang> cons = lang
						.getConstructor();
				cons.setAccessible(true);
				SsjjFNLang sub = cons.newInstance();
				// The rebuild runs after construction, so base fields a subclass constructor sets
				// feed into the derived URLs.
				initSubUrl();
				sub.afterInit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setLang(String sublang){
		// A null argument becomes the class name "null", which Class.forName fails to find, and
		// the catch logs that.
		String subClass = ""+sublang;
		LogUtil.i("setLang: "+sublang);
		try {
			Constructor<?> cons = Class.forName(subClass).getConstructor();
			// A class that does not extend SsjjFNLang fails this cast before initSubUrl runs, and
			// the catch absorbs the ClassCastException.
			SsjjFNLang sub = (SsjjFNLang) cons.newInstance();
			initSubUrl();
			sub.afterInit();
		}catch(Exception e){
			Log.e("",
					"not found "+sublang);
		}
	};


	public static String TAG;

	public static String MSG_UID_IS_INVAILID;

	public static String MSG_LOGIN_FAIL;

	public static String MSG_NET_ERROR;

	static {
		// Runs after the URL static block because static blocks execute in textual order.
		TAG = "";
		MSG_UID_IS_INVAILID = "";
		MSG_LOGIN_FAIL = "";
		MSG_NET_ERROR = "";
	}

	/**
	 * 切换到测试服务器
	 */
	public static void setFNSerTest() {
		{
			// Only the four FN bases switch; URL_FXD, URL_API and URL_UDP keep their values.
			URL_FNS = SsjjFNUtility.dd("");
			URL_FNSS = SsjjFNUtility.dd("");
			URL_FNAPI = SsjjFNUtility.dd("");
			URL_FNAPIS = SsjjFNUtility.dd("");
			initSubUrl();
			// Test mode is also passed to BgpMgr, apart from the URL fields set here.
			BgpMgr.setTest(true);
		}
	}
}
