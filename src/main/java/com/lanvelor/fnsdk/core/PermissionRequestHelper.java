/*
 * Adapts a generic permission request to the GrantHelper base. The constructor fixes two dialog
 * switches and two sets of texts: explain texts for the custom explain dialog and rationale texts.
 * The overrides return these as given, whatever permissions are passed in. The outcome goes back
 * to the listener with code 0 on grant or code 1 on denial, and the permission array is attached
 * either way.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

final class PermissionRequestHelper extends GrantHelper {
    final boolean agreeDialog;
    final String content;
    final String contentClose;
    final String contentSet;
    /**
     * Returned by needShowCustomRequestDialog; only this helper in the package overrides that
     * hook.
     */
    final boolean isShowCustomRequestDiaoag;
    final SsjjFNListener listener;
    final String rationalContent;
    final String rationalNegativeBtnText;
    final String rationalPositiveBtnText;
    final String rationalTitle;
    final String title;

    PermissionRequestHelper(SsjjFNListener listener, String title, String content, String contentClose, String contentSet, boolean agreeDialog, String rationalTitle, String rationalContent, String rationalNegativeBtnText, String rationalPositiveBtnText, boolean isShowCustomRequestDiaoag) {
        this.listener = listener;
        this.content = content;
        this.title = title;
        this.contentClose = contentClose;
        this.contentSet = contentSet;
        this.agreeDialog = agreeDialog;
        this.rationalTitle = rationalTitle;
        this.rationalContent = rationalContent;
        this.rationalNegativeBtnText = rationalNegativeBtnText;
        this.rationalPositiveBtnText = rationalPositiveBtnText;
        this.isShowCustomRequestDiaoag = isShowCustomRequestDiaoag;
    }

    public boolean needShowCustomExplainDialog() {
        return this.agreeDialog;
    }

    public boolean needShowCustomRequestDialog() {
        return this.isShowCustomRequestDiaoag;
    }

    public String explainTitle(String[] pers) {
        return this.title;
    }

    public String explainContent(String[] pers) {
        return this.content;
    }

    public String explainNegativeBtnText() {
        return this.contentClose;
    }

    public String explainPositiveBtnText() {
        return this.contentSet;
    }

    public String rationalTitle(String[] pers) {
        return this.rationalTitle;
    }

    public String rationalContent(String[] pers) {
        return this.rationalContent;
    }

    public String rationalNegativeBtnText() {
        return this.rationalNegativeBtnText;
    }

    public String rationalPositiveBtnText() {
        return this.rationalPositiveBtnText;
    }

    public void onGranted(String[] pers) {
        SsjjFNParams data = new SsjjFNParams();
        data.putObj("permissions", pers);
        // The listener is called here without a null check, so it must be non-null when
        // permissions are granted or denied.
        this.listener.onCallback(0, "Request permissions success.", data);
    }

    public void onDenied(String[] pers) {
        SsjjFNParams data = new SsjjFNParams();
        String join = "";
        // Builds a pipe-separated list, for example {"CAMERA","RECORD_AUDIO"} becomes
        // "CAMERA|RECORD_AUDIO"; an empty array leaves join as "".
        for (int i = 0; i < pers.length; i++) {
            join = join + pers[i];
            if (i != pers.length - 1) {
                join = join + "|";
            }
        }
        // The array is stored through putObj and the joined string through put, both under the key
        // permissions.
        data.putObj("permissions", pers);
        data.put("permissions", join);
        this.listener.onCallback(1, "Request permissions failed.", data);
    }
}
