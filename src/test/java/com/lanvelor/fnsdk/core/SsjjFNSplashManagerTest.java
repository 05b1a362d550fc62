package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SsjjFNSplashManagerTest {

	@Test
	public void splashFromAssetsShowsOverActivityAndHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SsjjFNSplashManager.showSplash(activity);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		SsjjFNSplashManager.hideSplashDialogForce();
		assertFalse(splash.isShowing());
	}
}
