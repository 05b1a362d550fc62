/*
 * Adapter that reports a fixed cutout size and checks support through a platform feature class
 * found by reflection; its adaptCutout does nothing.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

class VivoCutoutAdapter extends AbsFNCutoutAdapter {
	@Override
	public int[] getCutoutSize(Activity activity)
	{
		// Fixed 100 × 27 dp converted to pixels, e.g. {300, 81} at density 3.0.
		return new int[]{
        	dpToPx(activity, 100), dpToPx(activity, 27)
		};

	}
	
	private int dpToPx(Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 27 dp at density 2.75 is 74.25
		// + 0.5 = 74.75, which gives 74.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	public boolean hasCutout(Activity activity)
	{
		try
		{
			Class<?> sfeatureclass = Class.forName("android.util.FtFeature");
			Method isfeatureSupport = sfeatureclass.getMethod("isFeatureSupport",int.class);
			// A static call, hence the null receiver; any failure, including a missing class,
			// yields false.
			boolean ret = ((Boolean) isfeatureSupport.invoke(null, 32));
			return ret;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void adaptCutout(Activity activity) {
		
	}


}
