package com.welvaren.sdk.grant;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GrantManager {
    private static final String tag = "GrantManager";

    private int mRequestCode = -1;
    private Set mSupportPermissions = null;
    private SparseArray mCallbacks = new SparseArray();

    public static final String REQUEST_PREMISSIONS = "requestPermission";
    public static final String REQUEST_CODE = "requestCode";

    private static GrantManager mInstance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static GrantManager getInstance() {
        if (mInstance == null) {
            synchronized(GrantManager.class) {
                mInstance = new GrantManager();
            }
        }
        return mInstance;
    }

    /**
     * 检查权限
     * @param activity activity
     * @param permissions 待检查的权限。eg : {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
     * @param callback 授权结果回调。onGranted : 已授权 ； onGrantDeny : 授权被拒绝 ； onGrantNoSupport : 不支持此权限。
     *
     * 注意：6.0及以上会打开授权界面，用户操作后才回调。6.0之前不弹出界面，直接进行回调。
     *
     */
    public void checkPermissions(Activity activity, String[] permissions, GrantCallback callback) {
        // Null arguments return silently; no callback fires.
        if (activity == null || permissions == null || callback == null) {
            return;
        }
        // Below API 23 the callbacks run synchronously and no screen opens; from 23 on, denied
        // permissions are requested through GrantActivity.
        if (Build.VERSION.SDK_INT < 23) {
            checkPermissionsBefore23(activity, permissions, callback);
            return;
        }

        checkPermissions23(activity, permissions, callback);
    }

    /**
     * @param activity activity
     * @param permissions 待检查的权限。eg : {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
     * @param callback 授权结果回调。onGranted : 已授权 ； onGrantDeny : 授权被拒绝 ； onGrantNoSupport : 不支持此权限。
     *
     * 检查权限 要求版本>= 23
     */
    private void checkPermissions23(Activity activity, String[] permissions, GrantCallback callback) {
        ArrayList<String> requestPermissions = new ArrayList<>();

        for (String p : permissions) {
            boolean isSupport = isSupportRequestPermission(p);
            if (!isSupport) {
                callback.onGrantNoSupport(p);
                continue;
            }

            // If checkSelfPermission throws, the value stays 0, which equals PERMISSION_GRANTED,
            // so the permission is reported as granted.
            int permissionCheck = 0;
            try {
                permissionCheck = ActivityCompat.checkSelfPermission(activity, p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted(p);
                continue;
            }

            requestPermissions.add(p);
        }
        // Nothing is stored and no activity starts when every permission was already settled
        // above.
        if (requestPermissions.size() > 0) {
            int requestCode = generateRequestCode();
            // The callback is stored before the activity starts, so the result can be matched to
            // it.
            mCallbacks.put(requestCode,callback);

            Intent intent = new Intent();
            intent.setClass(activity, GrantActivity.class);
            intent.putStringArrayListExtra(REQUEST_PREMISSIONS, requestPermissions);
            intent.putExtra(REQUEST_CODE, requestCode);
            activity.startActivity(intent);
        }
    }

    /**
     * @param activity activity
     * @param permissions 待检查的权限。eg : {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
     * @param callback 授权结果回调。onGranted : 已授权 ； onGrantDeny : 授权被拒绝 ； onGrantNoSupport : 不支持此权限。
     *
     * 检查权限 要求版本< 23
     */
    private void checkPermissionsBefore23(Activity activity, String[] permissions, GrantCallback callback) {
        for (String p : permissions) {
            boolean isSupport = isSupportRequestPermission(p);
            if (!isSupport) {
                callback.onGrantNoSupport(p);
                continue;
            }

            callback.onGranted(p);
        }
    }

    /**
     * Results for unknown codes are ignored. grantResults is indexed in step with permissions, so
     * both arrays must be the same length.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[]permissions,int[]grantResults) {
        GrantCallback callback = (GrantCallback)mCallbacks.get(requestCode);
        if (callback != null) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted(permission);
                } else {
                    callback.onGrantDeny(permission);
                }
            }
            // Each callback gets only one result delivery; a repeated code finds nothing.
            mCallbacks.remove(requestCode);
        }
    }

    /**
     * mRequestCode starts at -1, so the first code is 0. Codes cycle through 0..300: after 300
     * comes 301, which resets to 0. A code still waiting after 301 more requests is overwritten in
     * mCallbacks.
     */
    private int generateRequestCode() {
        mRequestCode++;
        if (mRequestCode > 300) {
            mRequestCode = 0;
        }
        return mRequestCode;
    }

    /**
     * Every permission counts as supported, so this class never reaches onGrantNoSupport.
     */
    private boolean isSupportRequestPermission(String permission) {
        return true;
    }

    private synchronized void initializePermissionsMap() {
        if (mSupportPermissions == null) {
            mSupportPermissions = new HashSet<>(1);
        }

        Class<Manifest.permission> permissionClass = Manifest.permission.class;
        // Collects the value of every public field of Manifest.permission.
        Field[] fields = permissionClass.getFields();
        for (Field field : fields) {
            String name = null;
            try {
                // The fields are static, so the object argument is ignored.
                name = (String) field.get("");
            } catch (IllegalAccessException e){
                Log.e(tag, "Could not access field", e);
            }
            // A field that cannot be read adds null to the set.
            mSupportPermissions.add(name);
        }
    }
}
