/*
 * Runnable posted by superAdaptCutout that lets content extend into the cutout. On API 28+ it sets
 * the platform short-edges mode and immersive fullscreen flags. It falls back to the adapter's
 * vendor adaptCutout when that throws or the device is older. Nothing is reported back.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.LogUtil;

class ShortEdgesCutoutTask implements Runnable {

    final AbsFNCutoutAdapter adapter;
    final Activity activity;

    ShortEdgesCutoutTask(AbsFNCutoutAdapter adapter,Activity activity)
    {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void run() {

        if (Build.VERSION.SDK_INT >= 28)
        {
            try
            {
                LogUtil.i("=============统一的适配方案1111====================");
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // SHORT_EDGES lets the window draw into a cutout on the screen's short edges.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);
                //刷新布局
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // Returning here skips the vendor fallback, which runs only when a step above
                // throws.
                return;
            }
            catch(Throwable e)
            {
                LogUtil.i("==用厂商的适配方案==");
                adapter.adaptCutout(activity);
                e.printStackTrace();
            }
        }
        else
        {
            LogUtil.i("==9.07以下，用厂商的适配方案==");
            adapter.adaptCutout(activity);
            return;
        }
    }
}
