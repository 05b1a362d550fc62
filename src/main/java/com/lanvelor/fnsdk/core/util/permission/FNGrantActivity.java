/*
 * Hosts the permission grant screen by forwarding lifecycle, result and permission callbacks to an
 * FNGrantActivityImpl created in onCreate. Every forward checks for null because the
 * implementation exists only after onCreate. onPause, onStart, onRestart and onStop only log.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.BasePermissionActivity;
import com.lanvelor.fnsdk.core.util.common.permission.core.activity.FNGrantActivityImpl;

public class FNGrantActivity extends BasePermissionActivity {

    /**
     * Null until onCreate; the null checks in the other callbacks depend on this.
     */
    FNGrantActivityImpl implementation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result before the implementation sees it.
        super.onActivityResult(requestCode, resultCode, data);
        if ( implementation!=null )implementation.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("FNGrantActivity onCreate");
        // Created after super.onCreate so the base activity is set up before the implementation
        // receives it.
        implementation = new FNGrantActivityImpl();
        implementation.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("FNGrantActivity onDestroy");
        if ( implementation!=null )implementation.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("FNGrantActivity onNewIntent");
        if ( implementation!=null )implementation.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("FNGrantActivity onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to the implementation; the base class method is not called.
        if ( implementation!=null )implementation.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("FNGrantActivity onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("FNGrantActivity onResume");
        if ( implementation!=null )implementation.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i("FNGrantActivity onSaveInstanceState");
        // The implementation can add its own entries to the bundle after the base class has saved
        // its state.
        if ( implementation!=null )implementation.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("FNGrantActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("FNGrantActivity onStop");
    }

}
