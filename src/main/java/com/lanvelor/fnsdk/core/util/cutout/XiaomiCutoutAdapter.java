/*
 * Adapter that estimates the cutout as the screen's short side by the status bar height. It
 * detects a cutout by reading a system property through reflection, and adapts by setting extra
 * window flags through a hidden Window method.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Method;

class XiaomiCutoutAdapter extends AbsFNCutoutAdapter {
	@Override
	public int[] getCutoutSize(Activity activity)
	{
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        final boolean isLandscape = dm.widthPixels - dm.heightPixels > 0;
        LogUtil.i("isLandscape ? " + isLandscape);
        // Uses the shorter screen side as width so the result does not depend on orientation: 2340
        // × 1080 landscape and 1080 × 2340 portrait both give 1080.
        final int width = isLandscape ? dm.heightPixels : dm.widthPixels;
        final int height = getStatusBarHeight(activity);
        LogUtil.i("width: " + width);
        LogUtil.i("height: " + height);
		return new int[]{width, height};
	}

	@Override
	public boolean hasCutout(Activity activity) {
		boolean ret = false;
		try
		{
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method getInt = SystemProperties.getDeclaredMethod("getInt", String.class, int.class);
			// True only when the hidden SystemProperties.getInt returns 1 for this property; the
			// default 0 and any reflection failure give false.
			ret = (Integer)getInt.invoke(null, "ro.miui.notch", 0) == 1;
		} catch (Exception e)
		{
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void adaptCutout(Activity activity) {
		try
		{
			Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
			// Calls the hidden Window.addExtraFlags with three combined flag bits. If the method
			// is missing, the exception is printed and logged and the window is unchanged.
			addExtraFlags.invoke(activity.getWindow(), 0x00000100 | 0x00000400 | 0x00000200);
			Log.i("fnsdk","xm adaptCutout success");

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i("fnsdk","xm adaptCutout failed: " + e.getMessage());
		}
	}
}
