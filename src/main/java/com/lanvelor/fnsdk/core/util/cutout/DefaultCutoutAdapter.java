/*
 * Fallback adapter for devices without vendor-specific handling. It reaches platform cutout APIs
 * by reflection, so it loads on any API level. Failures are quiet: errors leave a {0,0} size or an
 * unchanged window.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

class DefaultCutoutAdapter extends AbsFNCutoutAdapter {
	@Override
	public int[] getCutoutSize(Activity activity)
	{
        // Stays {0,0} on any failure: insets not yet available, no cutout, no rectangles, or a
        // reflective call that throws. getDisplayCutout throws below API 28, where the method does
        // not exist.
        int[] size = new int[2];
        try
        {
            if (Build.VERSION.SDK_INT >= 23)
            {
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets == null)
                    return size;

                Method boundingRect = WindowInsets.class.getDeclaredMethod("getDisplayCutout");
                Object displayCutout = boundingRect.invoke(windowInsets);
                if (displayCutout == null)
                    return size;

                Class<?> DisplayCutoutClass = Class.forName("android.view.DisplayCutout");
                Method bounds = DisplayCutoutClass.getDeclaredMethod("getBoundingRects");
                List<Rect> rects = (List<Rect>) bounds.invoke(displayCutout);
                if (rects == null || rects.size() == 0)
                    return size;

                Rect boundingRect1 = rects.get(0);
                // Takes the first rectangle's size as absolute differences, e.g. left 400 and
                // right 680 give a width of 280.
                size[0] = Math.abs(boundingRect1.left - boundingRect1.right);
                size[1] = Math.abs(boundingRect1.top - boundingRect1.bottom);
            }
        }
        catch (Throwable e)
        {
            //do nothing
        }
        LogUtil.i("width: " + size[0]);
        LogUtil.i("height: " + size[1]);
        return size;

	}

	@Override
	public boolean hasCutout(Activity activity) {
		   // Answers true on every API 28+ device without checking the display. superHasCutout
		   // reaches it only when the platform check found no rectangles or failed.
		   return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
	}

	@Override
	public void adaptCutout(Activity activity) {
		// Writes the integer 1 into layoutInDisplayCutoutMode by reflection and reapplies the
		// attributes. Where the field is absent, before API 28, the lookup throws and the window
		// is left as it was.
		try
		{
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			Field layoutInDisplayCutoutMode = params.getClass().getDeclaredField("layoutInDisplayCutoutMode");
			layoutInDisplayCutoutMode.setAccessible(true);
			layoutInDisplayCutoutMode.set(params, 1);
			activity.getWindow().setAttributes(params);
		}
		catch (Throwable e)
        {
            //do nothing
        }
	}
}
