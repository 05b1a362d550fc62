/*
 * Checks the splash manager under Robolectric. One test opens the splash dialog on a started
 * activity, then advances the main looper's clock to check which image layers show over time. The
 * other test loads a bundled asset image by its path.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SsjjFNSplashManagerTest {

	@Test
	public void showSplashFadesThePlatformLayerToTheSsjjLayerThenHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SsjjFNSplashManager.showSplash(activity);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// the Ssjj image lies under the platform layer, which holds the platform image
		ViewGroup layers = (ViewGroup) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		ImageView ssjj = (ImageView) layers.getChildAt(0);
		ViewGroup plat = (ViewGroup) layers.getChildAt(1);
		assertNotNull(ssjj.getDrawable());
		assertNotNull(((ImageView) plat.getChildAt(0)).getDrawable());
		assertEquals(View.VISIBLE, ssjj.getVisibility());
		assertEquals(View.VISIBLE, plat.getVisibility());

		// After 3000 ms of looper time the platform layer is gone, but the Ssjj image and the
		// dialog still show. After 1600 ms more (4600 ms in all) the dialog is closed, so the
		// splash timings must fall inside these two windows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.GONE, plat.getVisibility());
		assertEquals(View.VISIBLE, ssjj.getVisibility());
		assertTrue(splash.isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertFalse(splash.isShowing());
	}

	@Test
	public void getDrawableFindsAnAssetByItsFileName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertNotNull(SsjjFNSplashManager.getDrawable(activity, "fnres/splash_fn_plat.png"));
	}
}
