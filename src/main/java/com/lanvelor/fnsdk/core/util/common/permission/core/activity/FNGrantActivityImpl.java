/*
 * Its public methods mirror the hosting activity's lifecycle. start reads the request from the
 * extras, may show the explain dialog, then asks the system for the still-denied permissions. A
 * denial can show the rationale dialog once, whose positive button asks again or opens the app
 * settings page. Every path ends in deliverResult, which reports to PermissionEntry by request id,
 * and the done flag keeps that to one report.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.permission.GrantDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * FNGrantActivity 的逻辑：先按需显示权限说明弹窗，再向系统申请；被拒绝后按需显示二次申请理由弹窗，
 * 可再申请一次（已勾选不再询问时改为去设置页），最后按实际授权状态回调并关闭界面。
 */
public class FNGrantActivityImpl {
    /**
     * These request codes let the result callbacks ignore results that belong to other requests.
     */
    private static final int REQUEST_PERMISSIONS = 0x4701;
    private static final int REQUEST_SETTINGS = 0x4702;
    private static final String STATE_REQUEST = "fn_grant_request";
    private static final String STATE_RATIONAL_SHOWN = "fn_grant_rational_shown";
    private static final String STATE_DIALOG_SHOWN = "fn_grant_dialog_shown";
    private static final String STATE_DIALOG_TO_SETTINGS = "fn_grant_dialog_to_settings";

    private Activity activity;
    private Bundle request;
    private boolean rationalShown;
    private boolean backFromSettings;
    /**
     * This is set once the result has been delivered; it blocks a second callback and stops the
     * state from being saved.
     */
    private boolean done;
    private GrantDialog grantDialog;
    /**
     * It records whether the showing rationale dialog's positive button leads to settings, so a
     * recreated dialog behaves the same way.
     */
    private boolean dialogToSettings;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (savedInstanceState != null && savedInstanceState.getBundle(STATE_REQUEST) != null) {
            // 重建的界面：申请已经发出，结果会回到这里；弹窗显示中时重新显示弹窗
            request = savedInstanceState.getBundle(STATE_REQUEST);
            rationalShown = savedInstanceState.getBoolean(STATE_RATIONAL_SHOWN);
            if (savedInstanceState.getBoolean(STATE_DIALOG_SHOWN)) {
                // rationalShown tells which dialog was open, because the rationale dialog can only
                // appear after the system prompt.
                if (rationalShown) {
                    showDialog(PermissionEntry.KEY_RATIONAL_TITLE, PermissionEntry.KEY_RATIONAL_CONTENT,
                            PermissionEntry.KEY_RATIONAL_POSITIVE, PermissionEntry.KEY_RATIONAL_NEGATIVE,
                            savedInstanceState.getBoolean(STATE_DIALOG_TO_SETTINGS));
                } else {
                    showDialog(PermissionEntry.KEY_EXPLAIN_TITLE, PermissionEntry.KEY_EXPLAIN_CONTENT,
                            PermissionEntry.KEY_EXPLAIN_POSITIVE, PermissionEntry.KEY_EXPLAIN_NEGATIVE, false);
                }
            }
            return;
        }
        start(activity.getIntent().getExtras());
    }

    public void onNewIntent(Intent intent) {
        // 上一个申请还没回调时，先按当前授权状态回调，再处理新的申请
        deliverResult();
        // The field is cleared before dismiss because the dialog's onInit only reports while
        // grantDialog still points to it, so the replaced dialog cannot end the new request.
        if (grantDialog != null) {
            GrantDialog old = grantDialog;
            grantDialog = null;
            old.dismiss();
        }
        start(intent.getExtras());
    }

    private void start(Bundle extras) {
        request = extras;
        rationalShown = false;
        done = false;
        // Without a permission array the request is dropped with no callback, since deliverResult
        // ignores a null request.
        if (request == null || request.getStringArray(PermissionEntry.KEY_PERMISSIONS) == null) {
            LogUtil.i("FNGrantActivity no permissions to request");
            request = null;
            activity.finish();
            return;
        }
        // The explain dialog needs its flag plus a title or a content text; otherwise the system
        // prompt comes straight away.
        if (request.getBoolean(PermissionEntry.KEY_EXPLAIN_SHOW) && hasText(PermissionEntry.KEY_EXPLAIN_TITLE, PermissionEntry.KEY_EXPLAIN_CONTENT)) {
            showDialog(PermissionEntry.KEY_EXPLAIN_TITLE, PermissionEntry.KEY_EXPLAIN_CONTENT,
                    PermissionEntry.KEY_EXPLAIN_POSITIVE, PermissionEntry.KEY_EXPLAIN_NEGATIVE, false);
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        List<String> denied = getDenied();
        // Below API 23 permissions are granted at install, so there is nothing to ask and the
        // current state is reported.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < 23) {
            finishWithResult();
            return;
        }
        activity.requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_PERMISSIONS);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || request == null) {
            return;
        }
        List<String> denied = getDenied();
        // There is at most one retry: the result is final when nothing is denied, when the
        // rationale was already shown, or when the rationale is off or has no text.
        if (denied.isEmpty() || rationalShown || !request.getBoolean(PermissionEntry.KEY_RATIONAL_SHOW)
                || !hasText(PermissionEntry.KEY_RATIONAL_TITLE, PermissionEntry.KEY_RATIONAL_CONTENT)) {
            finishWithResult();
            return;
        }
        rationalShown = true;
        // 还能再次弹出系统授权框时再申请一次，否则（不再询问）只能去设置页开启
        boolean canAskAgain = false;
        for (String permission : denied) {
            // shouldShowRequestPermissionRationale is false after "don't ask again", so if it is
            // false for every denied permission the button leads to settings. For example, one of
            // two denied permissions returning true is enough to ask again.
            canAskAgain |= activity.shouldShowRequestPermissionRationale(permission);
        }
        showDialog(PermissionEntry.KEY_RATIONAL_TITLE, PermissionEntry.KEY_RATIONAL_CONTENT,
                PermissionEntry.KEY_RATIONAL_POSITIVE, PermissionEntry.KEY_RATIONAL_NEGATIVE, !canAskAgain);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS) {
            // The result code is ignored; the return from settings is only flagged here, and
            // onResume reports the live state.
            backFromSettings = true;
        }
    }

    public void onResume() {
        // 从设置页回来后按当前授权状态回调
        if (backFromSettings) {
            backFromSettings = false;
            finishWithResult();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved once the result has gone out or while there is no request.
        if (request != null && !done) {
            outState.putBundle(STATE_REQUEST, request);
            outState.putBoolean(STATE_RATIONAL_SHOWN, rationalShown);
            outState.putBoolean(STATE_DIALOG_SHOWN, grantDialog != null);
            outState.putBoolean(STATE_DIALOG_TO_SETTINGS, dialogToSettings);
        }
    }

    public void onDestroy() {
        if (grantDialog != null) {
            GrantDialog old = grantDialog;
            grantDialog = null;
            old.dismiss();
        }
        // 界面被关闭（如返回键）而没有结果时，也要回调
        if (activity.isFinishing()) {
            deliverResult();
        }
    }

    private void showDialog(String titleKey, String contentKey, String positiveKey, String negativeKey, final boolean toSettings) {
        dialogToSettings = toSettings;
        grantDialog = new GrantDialog(activity) {
            boolean clicked = false;

            @Override
            public void onClickCancel() {
                clicked = true;
                dismiss();
                finishWithResult();
            }

            @Override
            public void onClickGotoSettings() {
                clicked = true;
                // The field is cleared before dismiss so this dialog's onInit sees it is no longer
                // current and does not end the flow.
                grantDialog = null;
                dismiss();
                if (toSettings) {
                    openSettings();
                } else {
                    requestPermissions();
                }
            }

            @Override
            protected void onInit() {
                // 没点按钮就关闭了，按拒绝处理
                if (!clicked && grantDialog == this) {
                    clicked = true;
                    finishWithResult();
                }
            }
        };
        // Title and message come straight from the extras; button texts are only set when
        // non-empty, and otherwise GrantDialog keeps its own labels.
        grantDialog.title(request.getString(titleKey)).message(request.getString(contentKey));
        if (!TextUtils.isEmpty(request.getString(positiveKey))) {
            grantDialog.btnOk(request.getString(positiveKey));
        }
        if (!TextUtils.isEmpty(request.getString(negativeKey))) {
            grantDialog.btnCancel(request.getString(negativeKey));
        }
        grantDialog.show();
    }

    private void openSettings() {
        try {
            // This opens this app's details page in system settings; if starting it throws, the
            // result is reported right away.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_SETTINGS);
        } catch (Throwable e) {
            LogUtil.exceptionLog(e);
            finishWithResult();
        }
    }

    private boolean hasText(String titleKey, String contentKey) {
        return !TextUtils.isEmpty(request.getString(titleKey)) || !TextUtils.isEmpty(request.getString(contentKey));
    }

    private List<String> getDenied() {
        List<String> denied = new ArrayList<>();
        // Permissions are checked live each time, so one granted meanwhile in settings is counted
        // as granted.
        for (String permission : request.getStringArray(PermissionEntry.KEY_PERMISSIONS)) {
            if (!PermissionEntry.hasPermissions(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void deliverResult() {
        if (request == null || done) {
            return;
        }
        done = true;
        List<String> granted = new ArrayList<>();
        List<String> denied = getDenied();
        // granted is the request minus denied, in request order; for example, [CAMERA,
        // RECORD_AUDIO] with CAMERA still denied gives granted [RECORD_AUDIO].
        for (String permission : request.getStringArray(PermissionEntry.KEY_PERMISSIONS)) {
            if (!denied.contains(permission)) {
                granted.add(permission);
            }
        }
        // A missing id reads as 0, which PermissionEntry never hands out, so no listener is
        // called.
        PermissionEntry.notifyResult(request.getInt(PermissionEntry.KEY_ID), granted, denied);
    }

    private void finishWithResult() {
        deliverResult();
        activity.finish();
    }
}
