/*
 * Handles the disagree button of the privacy tip dialog. Unlike the agree path, it leaves the
 * dialog open. It shows a short toast asking the user to read the user agreement and privacy
 * policy, then calls onClickDisagree on the listener when one is set.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

class DisagreeClickListener implements View.OnClickListener {
    final UserPrivacyTipDialog dialog;
    final Context context;

    DisagreeClickListener(UserPrivacyTipDialog owner, Context context) {
        this.dialog = owner;
        this.context = context;
    }

    public void onClick(View v) {
        // Html.fromHtml turns the font color tags into spans, so the two document titles and the
        // agree word show highlighted in the toast.
        Spanned content = Html.fromHtml("为保护您的隐私安全，请先阅读<font color=#ff7900>《用户协议》</font>与<font color=#ff7900>《隐私政策》</font>，阅读完成后，请点击下方<font color=#ff7900>同意</font>按钮进入游戏；若拒绝，您将无法进入游戏");
        SsjjFNUtility.showToast(this.context, content, Toast.LENGTH_SHORT);
        if (this.dialog.listener != null) {
            this.dialog.listener.onClickDisagree();
        }

    }
}
