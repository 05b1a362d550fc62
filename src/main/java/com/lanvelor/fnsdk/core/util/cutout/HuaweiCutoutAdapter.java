/*
 * Adapter that calls a vendor utility class and a vendor LayoutParams wrapper, both loaded by name
 * at runtime. Each method catches and logs its own errors and then returns a neutral result: size
 * {0,0}, no cutout, or no adaptation.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class HuaweiCutoutAdapter extends AbsFNCutoutAdapter {
	@Override
	public int[] getCutoutSize(Activity activity)
	{
        int[] size = new int[]{0,0};
        try
		{
			// Loads the utility class through the activity's class loader and calls its static
			// getNotchSize; the class object passed to invoke is ignored for a static method. On
			// an exception, size keeps {0,0}.
			ClassLoader classloader = activity.getClassLoader();
			Class<?> HwNotchSizeUtil = classloader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			size = (int[]) get.invoke(HwNotchSizeUtil);
		}
		catch (Exception e)
		{
			LogUtil.exceptionLog(e);
		}
		LogUtil.i("width: " + size[0]);
		LogUtil.i("height: " + size[1]);
		return size;
	}

	@Override
	public boolean hasCutout(Activity activity) {
			boolean ret = false;
			try
			{
				ClassLoader classloader = activity.getClassLoader();
				Class<?> HwNotchSizeUtil = classloader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				// Same class as above; a missing class or method leaves ret false.
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				ret = (Boolean) get.invoke(HwNotchSizeUtil);
			}     catch (Exception e)
			{
				LogUtil.exceptionLog(e);
			}
			return ret;
	}

	@Override
	public void adaptCutout(Activity activity) {
		try
		{
			// failures while hiding the system bars must not stop the Huawei flag below
			try
			{
				// API 12 to 18 hide the navigation and status bars. From API 19 the flags also add
				// sticky immersive mode and layout behind the status bar.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				{
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			}
			catch (Throwable e)
			{
			}

			// Wraps the current window LayoutParams in the vendor LayoutParamsEx and adds one
			// vendor flag to it. A missing class or method lands in the outer catch and is logged.
			WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

			Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
			Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
			Object layoutParamsExObj = con.newInstance(layoutParams);
			Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
			method.invoke(layoutParamsExObj, 0x00010000);
			Log.i("fnsdk","hw adaptCutout success");

		}
		catch (Exception e)
		{
			LogUtil.exceptionLog(e);
			Log.i("fnsdk","hw adaptCutout failed: " + e.getMessage());
		}
	}
}
