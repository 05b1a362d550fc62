/*
 * Deferred half of AbsFNCutoutAdapter.superHasCutout, registered on the decor view when root
 * insets are not yet available. Once the view is attached it finishes the check, writes into the
 * adapter's shared cache through updateCutoutInfo, and calls the listener. It uses the same codes:
 * 0 for a cutout, 1 for none.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class WindowAttachListener implements View.OnAttachStateChangeListener   {

    final AbsFNCutoutAdapter  adapter;
    final SsjjFNListener listener;
    final Activity activity;

    WindowAttachListener(AbsFNCutoutAdapter adapter,SsjjFNListener listener,Activity activity) {
        this.adapter = adapter;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        try
        {
            int hascutout = 0;
            // Any throwable here, including from a null getRootWindowInsets result, goes to the
            // catch block, which still answers through the vendor hasCutout.
            DisplayCutout cutout = v.getRootWindowInsets().getDisplayCutout();
            if (cutout != null)
            {
                adapter.updateCutoutInfo(cutout.getBoundingRects());
                // True only if this or an earlier update saw at least one rectangle; otherwise the
                // vendor check decides.
                if (adapter.displayCutout.isDisplayCutout)
                {
                    if (listener != null)
                        listener.onCallback(0, "", new SsjjFNParams());
                    return;
                }
                else
                {
                    if (listener != null)
                    {
                        hascutout = adapter.hasCutout(activity) ? 0 : 1;
                        listener.onCallback(hascutout, "",new SsjjFNParams());
                    }

                }
                return;
            }
            else
            {
                if (listener != null)
                {
                    hascutout = adapter.hasCutout(activity) ? 0 : 1;
                    listener.onCallback(hascutout, "",new SsjjFNParams());
                }
            }

        }catch (Throwable e)
        {

            e.printStackTrace();
            if (listener != null)
                listener.onCallback(adapter.hasCutout(activity) ? 0 : 1, "",new SsjjFNParams());

        }
    }

    /**
     * Nothing to do on detach.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
