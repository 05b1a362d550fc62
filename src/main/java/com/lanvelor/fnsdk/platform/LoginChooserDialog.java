/*
 * Runnable that, when run, logs the pre-login event and shows the test login chooser. Taps on the
 * list of login items go to AccountSelectListener, two buttons go to the failed and cancel
 * listeners, and a neutral button logs in the stored default test user. The activity and adapter
 * fields are read by AccountSelectListener through its parent reference.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class LoginChooserDialog implements Runnable
{

    final Activity activity;
    final FNAdapterDemo adapter;

    LoginChooserDialog(FNAdapterDemo demo, Activity activity)
    {
        this.adapter = demo;
        this.activity = activity;
    }

    public void run()
    {
    	SsjjFNLogManager.getInstance().logBeforeLogin();
    	
        AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(activity);
        builder.setTitle("\u767B\u5F55\u63A5\u53E3 login();");
        builder.setItems(FNAdapterDemo.getLoginItems(), new AccountSelectListener(this));
        builder.setNegativeButton("\u767B\u5F55\u5931\u8D25", new LoginFailedClickListener(this));
        builder.setPositiveButton("\u767B\u5F55\u53D6\u6D88", new LoginCancelClickListener(this));
        // The default index comes from the "fntest" preferences under "name_which" and is 0 when
        // nothing was stored, so a fresh install offers test user 0 on the neutral button.
        int i = activity.getSharedPreferences("fntest", Context.MODE_PRIVATE).getInt("name_which", 0);
        SsjjFNUser user = FNAdapterDemo.getTestUser(adapter, activity, i);
        builder.setNeutralButton((new StringBuilder()).append("\u767B\u9646\u8D26\u53F7\uFF1A\n").append(user.name).toString(), new LoginSucceedClickListener(this, user));
        builder.create().show();
    }
}
