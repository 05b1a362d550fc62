/*
 * Permission tip dialog that routes its three button actions to the permission manager and an
 * optional tip listener. Reject only forwards to the listener. Agree first records through the
 * manager that the description was shown for the activity, then notifies the listener. Detail
 * builds a URL that carries the joined permission names plus common parameters and opens it in an
 * FNWebView on the activity.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.util.webview.FNWebView;

import java.util.List;

class PermissionTipDialogHandler extends PermissionTipDialog {
    final PermissionMgr.IPermissionTipListener listener;
    final PermissionMgr mgr;
    final Activity activity;
    /**
     * Permission list used only for the detail page; the base class receives the separate
     * permissions argument instead.
     */
    final List permissions2;


    PermissionTipDialogHandler(PermissionMgr mgr, Context context, List permissions, PermissionMgr.IPermissionTipListener listener,
                               Activity activity, List permissions2) {
        super(context, permissions);
        this.mgr = mgr;
        this.listener = listener;
        this.activity = activity;
        this.permissions2 = permissions2;
    }

    @Override
    void onRejectClicked() {
        LogUtil.i("user disagree describe tip");
        if (listener != null) {
            // Rejecting calls the listener's onClickDiaAgree, not onClickAgree, and leaves the
            // manager's shown flag untouched.
            listener.onClickDiaAgree();
        }
    }


    @Override
    void onAgreeClicked() {
        LogUtil.i("user agree describe tip");
        // The shown flag is saved before the listener runs, so code in the listener already sees
        // it set.
        mgr.setHasShowPermissionDescribe(activity, true);
        if (listener != null) {
            listener.onClickAgree();
        }
    }

    @Override
    void onDetailClicked() {
        LogUtil.i("user agree describe tip");
        SsjjFNParameters params = new SsjjFNParameters();
        // The per parameter holds permissions2 joined by the manager; addCommonParam then adds the
        // shared parameters before toUrl builds the final URL.
        params.add("per", mgr.joinPermissionNames(permissions2));
        String url = SsjjFNUtility.toUrl(EnvConfigRes.permissionTipUrl, SsjjFNUtility.addCommonParam(activity, params));
        LogUtil.i("request permission tip url :" + url);
        FNWebView webView = new FNWebView(activity, url);
        webView.showWebView();

    }
}
