package com.lanvelor.fnsdk.demo.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DemoInitTest {

	@Test
	public void initPassesTheMockInitDialog() {
		SdkHarness.startDemo();
	}

	@Test
	public void initFailButtonGivesMinusOne() {
		SdkHarness.grantPermissions();
		SdkHarness.Back init = new SdkHarness.Back();
		SdkHarness.launch(DemoActivity.class, init);
		SdkHarness.click(SdkHarness.awaitDialog("初始化接口"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, init.await());
	}

	@Test
	public void androidIdBecomesTheDidWithoutOaid() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Activity activity = SdkHarness.startDemo();
		assertEquals("a1b2c3d4e5f60718", SsjjFNLogManager.getInstance().getmDid());
		SdkHarness.Back device = new SdkHarness.Back();
		FNSDK.invoke("getDeviceInfo", new FNParam(), device);
		assertEquals("a1b2c3d4e5f60718", device.param.get("deviceId"));
		try (Cursor fd = activity.getContentResolver().query(Uri.parse("content://" + activity.getPackageName() + ".fn.dtprovider/fd"), null, null, null, null)) {
			assertTrue(fd.moveToFirst());
			assertEquals("a1b2c3d4e5f60718", fd.getString(1));
		}
	}
}
