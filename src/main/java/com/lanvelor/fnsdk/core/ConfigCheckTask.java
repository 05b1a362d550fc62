/*
 * Checks whether the host app declares the SDK's required permissions, activities and providers.
 * The result is stored as a boolean in the "fn_check_config" preferences. Once a check has passed,
 * later runs return at once, and while it is false each run checks again. Any missing entries are
 * gathered in one buffer and shown through IllegalPkgWarningTask on the UI thread.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.util.SharePrefUtils;

final class ConfigCheckTask implements Runnable {
    /**
     * Must be an Activity whenever a missing entry is found, because the warning is posted through
     * a cast to Activity.
     */
    final Context context;

    ConfigCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String msg = "无需检查Sdk配置";
        if (EnvConfigRes.needCheckSdkConfig) {
            boolean checkResult = SharePrefUtils.getBooleanParam(context,
                    "fn_check_config",
                    "fn_check_config_result_key",
                    false);
            if (!checkResult) {
                long time = System.currentTimeMillis();
                StringBuilder sbError = new StringBuilder();
                // When the adapter demo is present the three checks are skipped, so the buffer
                // stays empty and the check is stored as passed.
                if(!CheckSdkConfig.isAdapterDemoPresent())
                {
                    CheckSdkConfig.appendMissingPermissions(context, CheckSdkConfig.permissions, sbError);
                    CheckSdkConfig.appendMissingActivities(context, CheckSdkConfig.activities, sbError);
                    CheckSdkConfig.appendMissingProviders(context, CheckSdkConfig.providers, sbError);
                }
                if (sbError.length() > 0) {
                    SharePrefUtils.setBooleanParam(context,
                            "fn_check_config",
                            "fn_check_config_result_key",
                            false);
                    // The contact note is added only after something was found, so an empty buffer
                    // still means success.
                    sbError.append("\n请联系相关星河技术进行配置检查");
                    ((Activity) context).runOnUiThread(new IllegalPkgWarningTask(this, sbError));
                } else {
                    SharePrefUtils.setBooleanParam(context,
                            "fn_check_config",
                            "fn_check_config_result_key",
                            true);
                }
                // The elapsed time is in milliseconds. It replaces the fixed message, which is
                // logged only when checking is disabled.
                msg =  "检查配置耗时：" + (System.currentTimeMillis() - time);

            } else {
                // Already checked successfully: nothing to do or log
                return;
            }
        }
        LogUtil.i(msg);
    }
}
