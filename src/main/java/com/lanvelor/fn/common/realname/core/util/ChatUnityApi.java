/*
 * Static display helpers: init caches screen size and density from the context's display metrics,
 * and dp2px rounds dp times density to the nearest pixel.
 */
package com.lanvelor.fn.common.realname.core.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp 换算。先 init 再用。
 */
public class ChatUnityApi {
    public static int screenWidth;
    public static int screenHeight;
    static float density = 1;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int dp2px(int dp) {
        // Before init, density is 1, so dp maps one to one; at density 1.5, 15 dp gives 22.5 +
        // 0.5, which becomes 23.
        return (int) (dp * density + 0.5f);
    }

    /** 屏幕信息：宽x高,密度 */
    public static String getUserInfo(Activity activity) {
        init(activity);
        // For example "1080x1920,3.0".
        return screenWidth + "x" + screenHeight + "," + density;
    }
}
