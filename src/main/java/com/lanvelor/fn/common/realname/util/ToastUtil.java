/*
 * Shows a short toast through UiRunner, so it can be called from any thread. It does nothing for a
 * null context or a null or empty message.
 */
package com.lanvelor.fn.common.realname.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /** 在主线程弹出提示，空文字不弹 */
    public static void show(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        UiRunner.post(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
