package com.lanvelor.fnsdk.core.util.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.core.util.ScreenUtil;

/**
 * Sizes and art for dialogs built in code. The dp conversion is ScreenUtil's; the art comes from
 * the SDK's assets folder "fnres/".
 */
public class Config {

	private static Context appContext;

	public static void init(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		ScreenUtil.init(context);
	}

	public static int dpiToPx(int dp) {
		return ScreenUtil.dpiToPx(dp);
	}

	/**
	 * The image fnres/<fileName> as a drawable, or null when it is missing or before init.
	 */
	public static Drawable getDrawableFromFnAssetsDefaultFile(String fileName) {
		if (appContext == null) {
			return null;
		}
		Bitmap bitmap = ShareUtil.getImageFromAssets(appContext, "fnres/" + fileName);
		return bitmap == null ? null : new BitmapDrawable(appContext.getResources(), bitmap);
	}
}
