package com.lanvelor.fnsdk.lib.sdk;

import static org.junit.Assert.assertEquals;

import com.lanvelor.fnsdk.SdkHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNSDKInitTest {

	/** Before any activity has started the SDK, a param without one is refused at once. */
	@Test
	public void initWithoutActivityFailsAtOnce() {
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.init(new FNParam(), back);
		assertEquals(Integer.valueOf(-1), back.last());
	}
}
