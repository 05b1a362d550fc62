/*
 * Detects an OPPO notch through a vendor system-feature flag and reports it with a fixed size;
 * adaptCutout changes nothing.
 */
package com.lanvelor.fnsdk.core.util.cutout;

import android.app.Activity;

class OppoCutoutAdapter extends AbsFNCutoutAdapter {
	@Override
	public int[] getCutoutSize(Activity activity)
	{
		// OPPO's notch has a fixed size in pixels.
		return new int[]{324, 80};
	}

	@Override
	public boolean hasCutout(Activity activity)
	{
		return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	@Override
	public void adaptCutout(Activity activity) {

	}
}
