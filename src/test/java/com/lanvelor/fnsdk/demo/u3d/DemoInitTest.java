package com.lanvelor.fnsdk.demo.u3d;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.lanvelor.fnsdk.SdkHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
