/*
 * Activity whose behavior comes entirely from FNUnityActivity; it adds nothing.
 */
package com.lanvelor.fnsdk.demo.u3d;

import com.lanvelor.fnsdk.unity.sdk.FNUnityActivity;

public class DemoActivity extends FNUnityActivity {
}
