/*
 * Runnable posted by unAdapteCutout that keeps window content out of the cutout area, using the
 * platform mode from API 28. It reports to an optional listener: 0 when the mode was applied, 1
 * when it threw or the device is below API 28.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class LetterboxCutoutTask implements Runnable{

  final AbsFNCutoutAdapter adapter;
  final Activity activity;
  final SsjjFNListener listener;

    LetterboxCutoutTask(AbsFNCutoutAdapter adapter, Activity activity,SsjjFNListener listener) {
        this.adapter = adapter;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 28)
        {
            try
            {
                LogUtil.i("=============统一的适配方案总黑边填充====================");
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // NEVER mode keeps the window layout clear of the cutout, and setAttributes
                // applies the change to the window.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                window.setAttributes(layoutParams);
                if (listener != null)
                    listener.onCallback(0, "", new SsjjFNParams());

            }
            catch(Throwable e)
            {
                if (listener != null)
                    listener.onCallback(1, "", new SsjjFNParams());

                e.printStackTrace();
            }
        }
        else
        {
            // Below API 28 there is no platform mode to set, so the call is reported as failed.
            if (listener != null)
                listener.onCallback(1, "", new SsjjFNParams());
            return;
        }
    }
}
