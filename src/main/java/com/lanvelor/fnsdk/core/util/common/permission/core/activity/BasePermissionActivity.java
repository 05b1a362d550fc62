/*
 * A transparent activity with no title hosts the permission prompts, and it drops the enter and
 * exit animations so it appears and leaves without a visible transition.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 权限申请用的透明界面：无标题、透明背景、无切换动画，只显示系统授权框和说明弹窗。
 */
public class BasePermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
