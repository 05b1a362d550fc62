/*
 * Answers screen and window queries: display size, screen layout changes, windowing mode, a
 * fold-type system property and a uiMode bit. init keeps a static copy of the starting
 * configuration, which getScreenMode compares against and then updates. The super* methods turn
 * yes/no answers into listener callbacks with code 0 for yes and 1 for no. Errors are printed and
 * give 0 or false.
 */
package com.lanvelor.fnsdk.core.util.foldable;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 折叠屏适配器
 **/
public class AbsFNFoldableAdapter {

    /**
     * Static, so all adapters share it; null until init succeeds.
     */
    private static Configuration baseConfiguration;

    private static Context appContext;

    private SsjjFNListener listener;

    public static void init(Context context) {
        try {
            // Copied so that later updateFrom calls change this snapshot and not the live
            // configuration.
            baseConfiguration = new Configuration(context.getResources().getConfiguration());
            appContext = context;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public int getHeightPixels(Activity activity) {
        if (activity == null) {
            return 0;
        }
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            return dm.heightPixels;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return 0;
    }

    public int getScreenMode(Configuration configuration) {
        int type = 0;
        if (configuration != null) {
            try {
                // updateFrom copies the new values into the snapshot and returns a mask of changed
                // fields; 1024 is ActivityInfo.CONFIG_SCREEN_SIZE. When that bit is set, the
                // screen size class (screenLayout & SCREENLAYOUT_SIZE_MASK) is returned. Because
                // the snapshot is updated, a repeat call with the same configuration returns 0.
                // Before init the null snapshot throws, and the method returns 0.
                if ((baseConfiguration.updateFrom(configuration) & 1024) != 0) {
                    type = configuration.screenLayout & 15;
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return type;
    }

    public SsjjFNListener getSsjjFNListener() {
        return this.listener;
    }

    public int getWidthPixels(Activity activity) {
        if (activity == null) {
            return 0;
        }
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            return dm.widthPixels;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return 0;
    }

    public int getWindowingMode(Activity activity) {
        int mode = 0;
        if (activity != null) {
            try {
                // Found by reflection on the runtime class. getMethod sees only public methods, so
                // if none exists the error is printed and 0 is returned.
                mode = (Integer) activity.getClass().getMethod("getWindowingMode").invoke(activity);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return mode;
    }

    public boolean isFoldable() {
        boolean isFoldable = false;
        try {
            // SystemProperties is a hidden platform class. Only a property value of 2 counts as
            // foldable, and any failure leaves false.
            isFoldable = SystemProperties.getInt("persist.sys.muiltdisplay_type",0) == 2;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return isFoldable;
    }

    public boolean isInMultiWindowMode(Activity activity) {
        // isInMultiWindowMode exists from API 24; older releases report false.
        if (Build.VERSION.SDK_INT >= 24) {
            return activity.isInMultiWindowMode();
        }
        return false;
    }

    public boolean isPcMode(Context context) {
        boolean isPcMode = false;
        if (context != null) {
            try {
                // Tests a single bit (8192) of uiMode; any error leaves false.
                if ((context.getResources().getConfiguration().uiMode & 8192) != 0) {
                    isPcMode = true;
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return isPcMode;
    }

    public void setSsjjFNListener(SsjjFNListener listener) {
        this.listener = listener;
    }

    public void superIsFoldable(SsjjFNListener listener) {
        if (listener != null) {
            // Code 0 means yes and 1 means no, sent with an empty message and empty params.
            listener.onCallback(isFoldable() ? 0 : 1, "", new SsjjFNParams());
        }
    }

    public void superIsInMultiWindowMode(Activity activity, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(isInMultiWindowMode(activity) ? 0 : 1, "", new SsjjFNParams());
        }
    }

    public void superIsPcMode(Activity activity, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(isPcMode(activity) ? 0 : 1, "", new SsjjFNParams());
        }
    }

}
