package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.util.permission.GrantHelper;

/**
 * Generic permission request in which the caller supplies every dialog text and both show flags.
 */
final class PermissionRequestHelper extends GrantHelper {
    final boolean val$agreeDialog;
    final String val$content;
    final String val$contentClose;
    final String val$contentSet;
    final boolean val$isShowCustomRequestDiaoag;
    final SsjjFNListener val$listener;
    final String val$rationalContent;
    final String val$rationalNegativeBtnText;
    final String val$rationalPositiveBtnText;
    final String val$rationalTitle;
    final String val$title;

    PermissionRequestHelper(SsjjFNListener ssjjFNListener, String str, String str2, String str3, String str4, boolean z, String str5, String str6, String str7, String str8, boolean z2) {
        this.val$listener = ssjjFNListener;
        // The first string argument is the title and the second is the content, even though
        // content is assigned first.
        this.val$content = str2;
        this.val$title = str;
        this.val$contentClose = str3;
        this.val$contentSet = str4;
        this.val$agreeDialog = z;
        this.val$rationalTitle = str5;
        this.val$rationalContent = str6;
        this.val$rationalNegativeBtnText = str7;
        this.val$rationalPositiveBtnText = str8;
        this.val$isShowCustomRequestDiaoag = z2;
    }

    public boolean needShowCustomExplainDialog() {
        return this.val$agreeDialog;
    }

    /**
     * This is separate from the explain dialog, so the two dialogs are switched on and off
     * independently.
     */
    public boolean needShowCustomRequestDialog() {
        return this.val$isShowCustomRequestDiaoag;
    }

    public String explainTitle(String[] pers) {
        return this.val$title;
    }

    public String explainContent(String[] pers) {
        return this.val$content;
    }

    public String explainNegativeBtnText() {
        return this.val$contentClose;
    }

    public String explainPositiveBtnText() {
        return this.val$contentSet;
    }

    public String rationalTitle(String[] pers) {
        return this.val$rationalTitle;
    }

    public String rationalContent(String[] pers) {
        return this.val$rationalContent;
    }

    public String rationalNegativeBtnText() {
        return this.val$rationalNegativeBtnText;
    }

    public String rationalPositiveBtnText() {
        return this.val$rationalPositiveBtnText;
    }

    /**
     * Success uses code 0 and returns the granted array under "permissions".
     */
    public void onGranted(String[] pers) {
        SsjjFNParams data = new SsjjFNParams();
        data.putObj("permissions", pers);
        // The listener is called without a null check, so callers must pass one.
        this.val$listener.onCallback(0, "Request permissions success.", data);
    }

    /**
     * A denial uses code 1. This differs from the image helpers, which report denial as 2.
     */
    public void onDenied(String[] pers) {
        SsjjFNParams data = new SsjjFNParams();
        String join = "";
        // Joins the names with "|", with no trailing separator. For example, {"A","B","C"} gives
        // "A|B|C", and an empty array gives "".
        for (int i = 0; i < pers.length; i++) {
            join = join + pers[i];
            if (i != pers.length - 1) {
                join = join + "|";
            }
        }
        // Both the raw array and the joined string are stored under the key "permissions".
        data.putObj("permissions", pers);
        data.put("permissions", join);
        this.val$listener.onCallback(1, "Request permissions failed.", data);
    }
}
