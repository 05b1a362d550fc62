/*
 * Forwards app install and Activity resume/pause calls to the update library only when its
 * FNUpdateManager class can be loaded by name. Without that library, each call is skipped.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;

import com.lanvelor.fnsdk.core.update.FNUpdateManager;
import com.lanvelor.fnsdk.core.UpdateUtil;

public class UpdUtils {

	public static void insApp(Context context,String filepath){
		if(isHasUpdLib()){
			UpdateUtil.insApp(context, filepath);
		}
	}

	/**检测是否有更新的动态库*/
	public static boolean isHasUpdLib(){
		// Repeats the class lookup on every call; the result is not cached.
		try {
			//检测更新Manager类是否存在
			Class.forName("com.lanvelor.fnsdk.core.update.FNUpdateManager");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**activity onResume*/
	public static void updateOnResume(){
		if(isHasUpdLib()){
			FNUpdateManager.getInstance().onResume();
		}
	}

	/**activity onPause*/
	public static void updateOnPause(){
		if(isHasUpdLib()){
			FNUpdateManager.getInstance().onPause();
		}
	}
}
