/*
 * Holds the update UI's dialog and toast texts as public, non-final statics, so they can be
 * reassigned at runtime. Next to them are fixed download status codes, the Bundle keys for update
 * type, progress, url, temp file and sizes, and the failure type codes.
 */
package com.lanvelor.fnsdk.core.update;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

public class UpdateConfig {
	public static String MSG_NEW_UPD = SsjjFNUtility.dd("");
	public static String MSG_FORCE_UPD = SsjjFNUtility.dd("");
	public static String MSG_VERSION_UPD = SsjjFNUtility.dd("");
	public static String MSG_FOUND_NEW_VER = SsjjFNUtility.dd("");
	public static String MSG_UPDING = SsjjFNUtility.dd("");
	public static String MSG_DOWN_FINISH = SsjjFNUtility.dd("");
	public static String MSG_PLEASE_INS = SsjjFNUtility.dd("");
	public static String MSG_I_KNOW = "";
	public static String MSG_NEXT_TIME = "";
	public static String MSG_INS = SsjjFNUtility.dd("");
	public static String MSG_UPD = SsjjFNUtility.dd("");
	public static String MSG_EXIT = "";
	public static String MSG_CANCEL = "";
	public static String MSG_NET_ERROR = "";
	public static String MSG_NET_BREAK = "";
	/**
	 * Shown as a toast by both download dialogs when external storage is not mounted.
	 */
	public static String MSG_NOT_FOUND_SDCARD = "没有找到可用的存储卡";

	/**
	 * The download states run from 4 to 7, one value per state.
	 */
	public static final int CODE_DOWNLOADING = 4;
	public static final int CODE_DOWNLOAD_CANCEL = 5;
	public static final int CODE_DOWNLOAD_SUCCESS = 6;
	public static final int CODE_DOWNLOAD_FAILURE = 7;

	public static final String PARAM_KEY_UPDATE_TYPE = "updatetype";
	public static final String PARAM_KEY_PROGRESS = "progress";
	public static final String PARAM_KEY_DWONLOAD_URL = "downurl";
	public static final String PARAM_KEY_DWONLOAD_FILE = "tempfile";
	public static final String PARAM_KEY_CURSIZE = "cursize";
	public static final String PARAM_KEY_TOTALSIZE = "totalsize";

	/**
	 * TYPE_NORMAL is 0, and each nonzero value names one failure kind: MD5 check, network or
	 * rename.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_CHECK_MD5_ERR = 1;
	public static final int TYPE_NET_ERR = 2;
	public static final int TYPE_RENAME_ERR = 3;
}
