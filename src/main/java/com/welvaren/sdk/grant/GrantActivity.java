package com.welvaren.sdk.grant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Requests the permissions passed in the intent and reports the result to {@link GrantManager}.
 */
public class GrantActivity extends Activity {
    /**
     * A missing or empty permission list, or a missing request code (-1), finishes at once; on
     * success the activity stays open until the result arrives.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                ArrayList<String> permissions = intent.getStringArrayListExtra(
                        GrantManager.REQUEST_PREMISSIONS);
                int code = intent.getIntExtra(GrantManager.REQUEST_CODE, -1);
                if (permissions == null || permissions.size() == 0 || code == -1) {
                    finish();
                    return;
                }

                String[] permissionArray = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    permissionArray[i] = permissions.get(i);
                }

                // The request code is passed back unchanged, so GrantManager can find the callback
                // stored under it.
                ActivityCompat.requestPermissions(GrantActivity.this, permissionArray, code);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same checks as parseIntent, but applied to the new intent rather than the one from
        // getIntent.
        if (intent != null) {
            try {
                ArrayList<String> permissions = intent.getStringArrayListExtra(
                        GrantManager.REQUEST_PREMISSIONS);
                int code = intent.getIntExtra(GrantManager.REQUEST_CODE, -1);
                if (permissions == null || permissions.size() == 0 || code == -1) {
                    finish();
                    return;
                }

                String[] permissionArray = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    permissionArray[i] = permissions.get(i);
                }

                ActivityCompat.requestPermissions(GrantActivity.this, permissionArray, code);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are delivered before finishing, and every result closes this activity.
        GrantManager.getInstance().onRequestPermissionsResult(GrantActivity.this,
                requestCode, permissions, grantResults);
        finish();
    }

}
