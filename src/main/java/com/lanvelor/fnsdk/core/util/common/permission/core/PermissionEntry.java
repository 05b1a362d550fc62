/*
 * checkPermission sorts the requested permissions into granted and denied, and calls the listener
 * at once when none are denied. Otherwise it stores the listener under a new numeric id and starts
 * FNGrantActivity with that id and the dialog texts as extras. When the grant flow ends,
 * notifyResult takes the id, removes the listener and hands it the final lists. The listener map
 * is the only state shared by the two sides and is guarded by its own lock.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.SparseArray;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;
import com.lanvelor.fnsdk.core.util.permission.FNGrantActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请入口：已授权的直接回调，其余交给 FNGrantActivity 申请。
 */
public class PermissionEntry {
    /**
     * FNGrantActivityImpl reads these extra keys back. The EXPLAIN set configures the dialog shown
     * before the system prompt, and the RATIONAL set configures the one shown after a denial.
     */
    public static final String KEY_ID = "fn_grant_id";
    public static final String KEY_PERMISSIONS = "fn_grant_permissions";
    public static final String KEY_EXPLAIN_TITLE = "fn_grant_explain_title";
    public static final String KEY_EXPLAIN_CONTENT = "fn_grant_explain_content";
    public static final String KEY_EXPLAIN_SHOW = "fn_grant_explain_show";
    public static final String KEY_EXPLAIN_POSITIVE = "fn_grant_explain_positive";
    public static final String KEY_EXPLAIN_NEGATIVE = "fn_grant_explain_negative";
    public static final String KEY_RATIONAL_TITLE = "fn_grant_rational_title";
    public static final String KEY_RATIONAL_CONTENT = "fn_grant_rational_content";
    public static final String KEY_RATIONAL_SHOW = "fn_grant_rational_show";
    public static final String KEY_RATIONAL_POSITIVE = "fn_grant_rational_positive";
    public static final String KEY_RATIONAL_NEGATIVE = "fn_grant_rational_negative";

    // 等待结果的回调，按请求id保存
    private static final SparseArray<IPermissionListener> listeners = new SparseArray<>();
    /**
     * Ids start at 1 and only advance inside the listeners lock, so concurrent requests get
     * distinct ids.
     */
    private static int lastId = 0;

    public static void checkPermission(Activity activity,
                                       String explainTitle, String explainContent, boolean needShowExplain,
                                       String explainPositiveText, String explainNegativeText,
                                       String rationalTitle, String rationalContent, boolean needShowRational,
                                       String rationalPositiveText, String rationalNegativeText,
                                       IPermissionListener listener, String... permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (hasPermissions(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // An empty permissions array also ends here and reports true with two empty lists.
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onResult(true, granted, denied);
            }
            return;
        }

        int id;
        synchronized (listeners) {
            // The listener is registered before the activity starts so notifyResult can find it; a
            // null listener is stored too and simply skipped later.
            id = ++lastId;
            listeners.put(id, listener);
        }
        LogUtil.i("request permissions " + denied + ", id=" + id);
        Intent intent = new Intent(activity, FNGrantActivity.class);
        intent.putExtra(KEY_ID, id);
        // The full requested array is passed, not just the denied part, because the activity
        // rechecks each permission itself.
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_EXPLAIN_TITLE, explainTitle);
        intent.putExtra(KEY_EXPLAIN_CONTENT, explainContent);
        intent.putExtra(KEY_EXPLAIN_SHOW, needShowExplain);
        intent.putExtra(KEY_EXPLAIN_POSITIVE, explainPositiveText);
        intent.putExtra(KEY_EXPLAIN_NEGATIVE, explainNegativeText);
        intent.putExtra(KEY_RATIONAL_TITLE, rationalTitle);
        intent.putExtra(KEY_RATIONAL_CONTENT, rationalContent);
        intent.putExtra(KEY_RATIONAL_SHOW, needShowRational);
        intent.putExtra(KEY_RATIONAL_POSITIVE, rationalPositiveText);
        intent.putExtra(KEY_RATIONAL_NEGATIVE, rationalNegativeText);
        activity.startActivity(intent);
    }

    /**
     * 回调并移除id对应的监听，每个请求只回调一次
     */
    public static void notifyResult(int id, List<String> granted, List<String> denied) {
        IPermissionListener listener;
        synchronized (listeners) {
            // The get and the remove happen under one lock, so two results racing for the same id
            // cannot both obtain the listener.
            listener = listeners.get(id);
            listeners.remove(id);
        }
        LogUtil.i("permissions result id=" + id + ", granted=" + granted + ", denied=" + denied);
        if (listener != null) {
            // Success means nothing is left denied, e.g. granted [CAMERA] with denied [] gives
            // true.
            listener.onResult(denied.isEmpty(), granted, denied);
        }
    }

    public static boolean hasRWSdCardPermission(Context context) {
        // Both the read and the write storage permission must be held.
        return hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Each permission is checked against this process's own pid and uid; the first missing
            // one returns false, and an empty list returns true.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
