/*
 * Checks that GrantManager answers at once for a permission the app already holds, and asks for
 * the rest on a GrantActivity that answers each one by its result. The test holds
 * READ_PHONE_STATE, asks for three permissions and builds the grant screen from the intent the
 * game started. It then feeds one grant and one denial and expects the answers in order, with the
 * screen finishing.
 */
package com.welvaren.sdk.grant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrantManagerTest {

	@Test
	public void missingPermissionsAreAskedOnGrantScreenAndAnswered() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Only this permission is held, so CAMERA and RECORD_AUDIO must go through the grant
		// screen.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		final List<String> answers = new ArrayList<String>();
		GrantManager.getInstance().checkPermissions(game, new String[] { Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, new GrantCallback() {
			public void onGranted(String permission) { answers.add("granted " + permission); }
			public void onGrantDeny(String permission) { answers.add("deny " + permission); }
			public void onGrantNoSupport(String permission) { answers.add("no support " + permission); }
		});
		// A permission the app holds is answered at once; only the others are asked for.
		assertEquals("[granted " + Manifest.permission.READ_PHONE_STATE + "]", answers.toString());

		// Robolectric records the started intent without launching it, so the test builds the
		// grant screen from that intent itself.
		Intent started = shadowOf(game).getNextStartedActivity();
		GrantActivity grant = Robolectric.buildActivity(GrantActivity.class, started).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
				request.requestedPermissions);

		// Results pair with permissions by index: CAMERA granted and RECORD_AUDIO denied, giving
		// onGranted and then onGrantDeny after the earlier answer.
		grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("[granted " + Manifest.permission.READ_PHONE_STATE + ", granted " + Manifest.permission.CAMERA
				+ ", deny " + Manifest.permission.RECORD_AUDIO + "]", answers.toString());
		assertTrue(grant.isFinishing());
	}
}
