/*
 * Handles a tap on one account row of the chooser built by LoginChooserDialog: it closes the
 * dialog, shows a short toast, builds the test user for the tapped row and reports it as logged
 * in.
 */
package com.lanvelor.fnsdk.platform;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

class AccountSelectListener
    implements android.content.DialogInterface.OnClickListener
{
    final LoginChooserDialog parent;

    AccountSelectListener(LoginChooserDialog loginchooserdialog)
    {
        parent = loginchooserdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        Toast.makeText(parent.activity, "\u767B\u5F55\u6210\u529F", Toast.LENGTH_SHORT).show();
        // The row index i picks the user, so tapping row 2 asks getTestUser for index 2.
        SsjjFNUser user = FNAdapterDemo.getTestUser(parent.adapter, parent.activity, i);
        // The uid is stored on the adapter before any listener hears of it, so the login is
        // recorded even when no user listener is registered.
        FNAdapterDemo.setLoginUid(parent.adapter, user.uid);
        if (FNAdapterDemo.getUserListener(parent.adapter) != null)
            FNAdapterDemo.getUserListener(parent.adapter).onLoginSucceed(user);
    }
}
