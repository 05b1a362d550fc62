/*
 * Posts the runnable to the UI thread only when the context is an Activity and the runnable is
 * non-null; otherwise the call is dropped.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.content.Context;

public class ThreadUtils {

	public static void runOnUiThread(Context mContext, Runnable runnable) {
		if (mContext != null && (mContext instanceof Activity)) {
			if (null != runnable) {
				((Activity)mContext).runOnUiThread(runnable);
			}
		} 
	}
}
