/*
 * Static helpers for the cutout package. They choose an adapter from the device manufacturer
 * string, name the screen side a display rotation maps to, and read the screen size in pixels,
 * which is also kept in two shared static fields.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.lanvelor.fnsdk.core.LogUtil;

public class CutoutUtils
{
	
	/**
	 * Last size read by getScreenWH; it stays 0 until that method is called with a non-null
	 * activity.
	 */
	public static int screenWidth  = 0;
	public static int screenHeight = 0;
	
	public static String getCutoutDirection(Activity activity)
	{
		// Maps rotation 0° to top, 90° to left, 180° to bottom and 270° to right; any other value
		// yields left.
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation)
		{
			case Surface.ROTATION_0:
                    return "top";
			case Surface.ROTATION_90:
                    return "left";
			case Surface.ROTATION_180:
                    return "bottom";
			case Surface.ROTATION_270:
                    return "right";
		}
        return "left"; 
	}
	
	public static AbsFNCutoutAdapter createCutoutAdapter()
	{
		String manufactory = android.os.Build.MANUFACTURER;
        return createCutoutAdapter(manufactory);
	}

    /**
     * A null or empty name gives the default adapter. Otherwise the name is upper-cased and
     * matched by substring, the first matching branch wins, and unknown names also get the default
     * adapter.
     */
    public static AbsFNCutoutAdapter createCutoutAdapter(String manufactory)
    {

        LogUtil.i("Manufacturer is " + manufactory);
        if (TextUtils.isEmpty(manufactory))
		{
			return new DefaultCutoutAdapter();
		}
		
        manufactory = manufactory.toUpperCase();
		if (manufactory.contains("HUAWEI"))
		{
			return new HuaweiCutoutAdapter();
		}
		else if (manufactory.contains("XIAOMI"))
		{
			return new XiaomiCutoutAdapter();
		}
		else if (manufactory.contains("OPPO"))
		{
			return new OppoCutoutAdapter();
		}
		else if (manufactory.contains("VIVO"))
		{
			return new VivoCutoutAdapter();
		}
		else
		{
			return new DefaultCutoutAdapter();
		}
    }

    public  static int[] getScreenWH(Activity activity)
	{
		if (activity == null)
		{
			return new int[]{0,0};
		}
		else
		{
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			return new int[]{screenWidth, screenHeight};
		}
	}

}
