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
	public void missingPermissionIsAskedOnGrantScreenAndAnswered() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> answers = new ArrayList<String>();
		GrantManager.getInstance().checkPermissions(game, new String[] { Manifest.permission.CAMERA }, new GrantCallback() {
			public void onGranted(String permission) { answers.add("granted " + permission); }
			public void onGrantDeny(String permission) { answers.add("deny " + permission); }
			public void onGrantNoSupport(String permission) { answers.add("no support " + permission); }
		});

		Intent started = shadowOf(game).getNextStartedActivity();
		GrantActivity grant = Robolectric.buildActivity(GrantActivity.class, started).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, request.requestedPermissions);

		grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("[deny " + Manifest.permission.CAMERA + "]", answers.toString());
		assertTrue(grant.isFinishing());
	}
}
