/*
 * Detects and adapts the screen cutout for an activity. It combines the platform DisplayCutout API
 * on API 28 and later with abstract vendor hooks that subclasses implement. Platform results are
 * cached in one FNDisplayCutout, filled by updateCutoutInfo from onAttachedToWindow,
 * superHasCutout or WindowAttachListener. Once isDisplayCutout is true, superHasCutout and
 * superGetCutoutSize answer from the cache instead of querying again. Adapting and un-adapting are
 * posted to the UI thread as ShortEdgesCutoutTask and LetterboxCutoutTask. Detection callbacks
 * report 0 for a cutout and 1 for none.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.List;

public abstract class AbsFNCutoutAdapter
{
	private boolean attached = false;
	
	/**
	 * Shared cache holding the first cutout rectangle. WindowAttachListener reads it directly, and
	 * it changes only through updateCutoutInfo, which only ever sets isDisplayCutout to true.
	 */
	FNDisplayCutout displayCutout = new FNDisplayCutout();
	
	/**
	 * Vendor hooks used as fallbacks: getCutoutSize returns {width, height} in pixels, hasCutout
	 * says whether a cutout exists, and adaptCutout lets content extend into it.
	 */
	public abstract int[] getCutoutSize(Activity activity);
	public abstract boolean hasCutout(Activity activity);
    public abstract void   adaptCutout(Activity activity);


    /**
     * Reports through listener code 0 for a cutout and 1 for none; a null listener only skips the
     * callback. On API 28+ it reads the root window insets, which are null before the decor view
     * is attached. In that case it registers a WindowAttachListener and returns without calling
     * back, leaving the answer to that listener. An error on this path, and every device below API
     * 28, falls back to the vendor hasCutout.
     */
    public void superHasCutout(Activity activity,SsjjFNListener listener)
	{
		
		// The cache is already filled, for example by onAttachedToWindow, so a cutout is reported
		// without touching the window.
		if (displayCutout.isDisplayCutout) 
		{
			LogUtil.i("=已经在生命周期中提前判断，直接返回=");
			if (listener != null) 
			{
				listener.onCallback(0, "",new SsjjFNParams());
			}
			return;
		}
		
        int hascutout = 0;
		if (Build.VERSION.SDK_INT >= 28)
		{
			try
			{
				LogUtil.i("==用统一的判断接口==");
				final View decorView = activity.getWindow().getDecorView();
				final WindowInsets windowInsets = decorView.getRootWindowInsets();
	            if (windowInsets == null)
	            {
	                LogUtil.i("调用时间在onAttachedToWindow之前，设置监听获取");
	                decorView.addOnAttachStateChangeListener(new WindowAttachListener(AbsFNCutoutAdapter.this, listener, activity));
	                return;
	            }

                DisplayCutout cutout = windowInsets.getDisplayCutout();
                if (cutout != null)
                {
                    updateCutoutInfo(cutout.getBoundingRects());
                    if (displayCutout.isDisplayCutout)
                    {
                        if (listener != null)
                            listener.onCallback(0, "", new SsjjFNParams());
                        return;
                    }
                    else
                    {
                        if (listener != null)
                        {
                            // A non-null DisplayCutout with no rectangles leaves the cache unset,
                            // so the vendor hook decides: true maps to 0 and false to 1.
                            hascutout = hasCutout(activity) ? 0 : 1;
                            listener.onCallback(hascutout, "",new SsjjFNParams());
                        }
                    }
                    return;
                }
                else
                {
                    if (listener != null)
                    {
                        hascutout = hasCutout(activity) ? 0 : 1;
                        listener.onCallback(hascutout, "",new SsjjFNParams());
                    }
                    return;
                }
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				LogUtil.i("==统一判断报错，用产商的==");
				if (listener == null)
				{
					return;
				}
				hascutout = hasCutout(activity) ? 0 : 1;
			}
			
		}
		else
		{
			LogUtil.i("==9.0以下系统，用产商的判断方案==");
			if (listener == null)
			{
				return;
			}
			hascutout = hasCutout(activity) ? 0 : 1;
		}
		
		// Reached only from the catch block or the pre-28 branch, and both have already returned
		// when listener is null.
		if (listener != null) 
		{
			listener.onCallback(hascutout, "",new SsjjFNParams());
		}
	}
	
	/**
	 * Returns the cached first-rectangle size when the cache is set, otherwise the vendor
	 * getCutoutSize result.
	 */
	public int[] superGetCutoutSize(Activity activity)
	{
	    if (displayCutout.isDisplayCutout) 
	    {
            int[] size = new int[2];
            size[0] = displayCutout.displayCutoutwidth;
            size[1] = displayCutout.displayCutoutHeight;
            return size;
	    }
	    
		return getCutoutSize(activity);
	}
	
	/**
	 * Posts the work to the UI thread, where window attributes are changed; this call returns at
	 * once.
	 */
	public void superAdaptCutout(Activity activity)
	{
        activity.runOnUiThread(new ShortEdgesCutoutTask(this, activity));
	}

    /**
     * LetterboxCutoutTask reports 0 on success and 1 on failure or below API 28; fparams is not
     * used.
     */
    public void unAdapteCutout(Activity activity, SsjjFNParams fparams, SsjjFNListener listener) {
        activity.runOnUiThread(new LetterboxCutoutTask(this, activity, listener));
    }

    public FNDisplayCutout getFnDisplayCutout() {
        return displayCutout;
    }
	
	/**
	 * Looks up the platform status_bar_height dimension by name. It returns 0 when the identifier
	 * lookup yields 0, meaning the resource was not found.
	 */
	public int getStatusBarHeight(Context context) 
	{
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

    /**
     * Caches only the first rectangle's size and position, plus the rectangle count; a null or
     * empty list leaves the cache untouched. Example: left 440, top 0, right 640, bottom 80 stores
     * width 200, height 80, left 440, top 0.
     */
    void updateCutoutInfo(List<Rect> rects)
    {
        if (rects != null && rects.size() > 0)
        {
            displayCutout.displayCutoutCount = rects.size();
            displayCutout.isDisplayCutout = true;
            displayCutout.displayCutoutHeight = rects.get(0).height();
            displayCutout.displayCutoutwidth = rects.get(0).width();
            displayCutout.displayCutoutLeft = rects.get(0).left;
            displayCutout.displayCutoutTop = rects.get(0).top;
            LogUtil.i("height:"+rects.get(0).height()+" width:"+rects.get(0).width()+
                    " left:"+rects.get(0).left + " right:"+rects.get(0).right+
                    " top:"+rects.get(0).top+" bottom:"+rects.get(0).bottom);

        }

    }

    //生命周期中提前判断获取
    public void onAttachedToWindow(Activity activity) {
        // Fills the cache once the window is attached so later superHasCutout calls can return
        // early. Exceptions are only printed, and attached is set to true either way.
        LogUtil.i("===onAttachedToWindow===");

        try
        {
            if (Build.VERSION.SDK_INT >= 28)
            {
                final View decorView = activity.getWindow().getDecorView();
                final WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null)
                {
                    DisplayCutout  cutout = windowInsets.getDisplayCutout();
                    if (cutout != null)
                    {
                        updateCutoutInfo(cutout.getBoundingRects());
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        attached = true;
    }

    /**
     * Plain holder of the cached values, all zero or false until updateCutoutInfo sees a non-empty
     * list. Being a non-static inner class, each instance belongs to one adapter.
     */
    public class FNDisplayCutout
    {
        public  boolean isDisplayCutout = false;
        public  int displayCutoutHeight = 0;
        public  int displayCutoutwidth  = 0;
        public  int displayCutoutCount = 0;
        public  int displayCutoutLeft = 0;
        public  int displayCutoutTop = 0;

    }

}
