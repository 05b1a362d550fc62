/*
 * Tracks whether the app is, or has ever been, flagged with a BanShu state, through a lazily
 * created singleton. A flag is raised when an installed activity answers a given intent action, or
 * when the manifest meta-data FN_IS_BAN_SHU is true. Either case calls markBanShu, which writes
 * {"hasBanShu":true} both to shared preferences and to a file on external storage. checkHasBanShu
 * checks the intent first and then falls back to reading that stored record, so a flag once raised
 * keeps reading as true.
 */
package com.lanvelor.fnsdk.core.bs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能:单例. BS 状态管理.
 */

public class BsManager {

	private static BsManager instance;
	private BsManager(){}
	
	/**
	 * Holds one parsed record; hasBanShu stays false unless the JSON carries that key.
	 */
	private class BanShuInfo {
		public boolean hasBanShu = false;
		
		/**
		 * Parse errors are printed and leave hasBanShu as it was, so a malformed record on a fresh
		 * instance reads as false.
		 */
		public void parseJson(String json) {
			try {
				JSONObject jObject = new JSONObject(json);
				if (jObject.has("hasBanShu")) {
					hasBanShu = jObject.getBoolean("hasBanShu");
				}
			} catch (Throwable tt) {
				tt.printStackTrace();
			}
		}
	}
	
	private static String getBanShuFilePath() {
		// The path sits on shared external storage rather than under the app's own files
		// directory, so it is rebuilt on each call.
		String defBanShuFile = Environment.getExternalStorageDirectory() + "/Android/data/com.fngame.lp/files/YmFuc2h1SW5mbw==.0";
		return defBanShuFile;
	}

	/**
	 * 判断是否曾经是版树.
	 * @param ctx 上下文
	 * @return 判断成败
	 */
	public boolean checkHasBanShu(final Context ctx) {
		// A match also stores the flag, so later calls return true from the stored record even if
		// the action stops resolving.
		if (hasActionActivity(ctx, "com.fnsdk.game.action.BS")) {
		    return true;
        } else {
            BsManager.BanShuInfo info = readBanShuInfo(ctx);
            return info.hasBanShu;
        }
	}

    /**
     * 判断是否版树.
     */
    public boolean checkIsBanShu(final Context ctx) {
	    try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            try {
                /* 检查 meta-data 标签是否声明版树.*/
                if (appInfo.metaData != null && true == appInfo.metaData.getBoolean("FN_IS_BAN_SHU", false)) {
                    markBanShu(ctx);
                    return true;
                }
            } catch (final Throwable tt) {
                tt.printStackTrace();
            }
        } catch (final Throwable tt) {
            tt.printStackTrace();
        }
	    return false;
    }
	
	/**
	 * 判断是否存在指定的 action intent.
	 * @param ctx 上下文
	 * @param act action
	 * @return 判断成败
	 */
	private boolean hasActionActivity(Context ctx, String act) {
		PackageManager packageManager = ctx.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(act);
		List<ResolveInfo> acts = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (acts != null && acts.size() > 0) {
			markBanShu(ctx);
			return true;
		} 
		return false;
	}
	
	private BanShuInfo readBanShuInfo(Context ctx) {
		BanShuInfo info = new BanShuInfo();
		String bsInfo = SharePrefUtils.getStringParam(ctx, "sp_file_name_bsinfo", 
				"sp_bsinfo_key", "");
		// Preferences are read first and a stored true returns at once; otherwise the external
		// file is tried, and its value overwrites the flag.
		if (!TextUtils.isEmpty(bsInfo)) {
			info.parseJson(bsInfo);
			if (info.hasBanShu) {
				return info;
			}
		} 
		String filePath = getBanShuFilePath();
		bsInfo = SsjjFNUtility.readFile(filePath);
		if (!TextUtils.isEmpty(bsInfo)) {
			info.parseJson(bsInfo);
		} 
		return info;
	}

	private void markBanShu(Context ctx) {
		try {
			JSONObject object = new JSONObject();
			object.put("hasBanShu", true);
			String value = object.toString();
			SharePrefUtils.setStringParam(ctx, "sp_file_name_bsinfo", 
					"sp_bsinfo_key", value);
			String filePath = getBanShuFilePath();
			SsjjFNUtility.saveFile(filePath, value);
		} catch (Throwable tt) {
			tt.printStackTrace();
		}
	}

	/**
	 * Creates the shared instance on the first call.
	 */
	public static BsManager getInstance() {
		if (null == instance) {
			instance = new BsManager();
		}
		return instance;
	}
}
