/*
 * Unity game activity that forwards window focus changes and back presses to SsjjFNSDK after the
 * normal framework handling, but only for functions the SDK reports as supported.
 */
package com.lanvelor.fnsdk.common.u3d;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.unity.sdk.FNUnityActivity;

public class GameActivity extends FNUnityActivity {


    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (SsjjFNSDK.getInstance().isSurportFunc("onWindowFocusChanged")) {
            SsjjFNParams params = new SsjjFNParams();
            // The focus flag is passed to the SDK under the key hasFocus, with no callback.
            params.putObj("hasFocus", hasFocus);
            SsjjFNSDK.getInstance().invoke(this, "onWindowFocusChanged",
                    params, null);
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
        if (SsjjFNSDK.getInstance().isSurportFunc("onBackPressed")) {
            // The back press is forwarded with no params and no callback.
            SsjjFNSDK.getInstance().invoke(this, "onBackPressed", null, null);
        }
    }
}
