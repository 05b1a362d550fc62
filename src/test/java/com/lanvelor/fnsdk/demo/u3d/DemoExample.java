package com.lanvelor.fnsdk.demo.u3d;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.unity.sdk.FNSDKUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The game starts DemoActivity; its Unity script calls the SDK through FNSDKUnity as a game does, and
 * the player clicks the mock channel's dialogs. What the SDK hands to the engine is printed by the
 * UnityPlayer stand-in ("UnitySendMessage GameRoot.OnFNSDK: {...}").
 */
@RunWith(RobolectricTestRunner.class)
public class DemoExample {

	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

	@Test
	public void initLoginPayAndExitThroughUnity() {
		PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[] {(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				console.write(b, off, len);
				seen.write(b, off, len);
			}
		}, true));
		try {
			SdkHarness.grantPermissions();
			Robolectric.buildActivity(DemoActivity.class).setup();

			// The engine's part: where results go, then the calls of the game's script.
			FNSDKUnity.setCallbackDefault("OnFNSDK", "GameRoot");
			FNSDKUnity.invoke("setCallbackInitState", "{}");
			SdkHarness.click(SdkHarness.awaitDialog("初始化接口"), AlertDialog.BUTTON_POSITIVE);
			awaitMessage("setCallbackInitState");

			FNSDKUnity.invoke("setCallbackLoginState", "{}");
			FNSDKUnity.invoke("login", "{}");
			SdkHarness.clickItem(SdkHarness.awaitDialog("登录接口"), 0);
			awaitMessage("setCallbackLoginState");

			FNSDKUnity.invoke("pay", "{\"uid\":\"10001\",\"productId\":\"p1\",\"productName\":\"gems\",\"price\":\"6\","
					+ "\"callbackInfo\":\"cb7\",\"serverId\":\"3\"}");
			SdkHarness.click(SdkHarness.awaitDialog("充值接口"), AlertDialog.BUTTON_POSITIVE);
			awaitMessage("pay");
			SdkHarness.click(SdkHarness.awaitDialog("模拟发货"), AlertDialog.BUTTON_NEGATIVE);

			FNSDKUnity.invoke("showExitDialog", "{}");
			SdkHarness.click(SdkHarness.awaitDialog("退出对话框接口"), AlertDialog.BUTTON_POSITIVE);
			awaitMessage("showExitDialog");
		} finally {
			System.setOut(console);
		}
	}

	private void awaitMessage(String api) {
		assertTrue("no message for " + api, SdkHarness.pumpUntil(
				() -> seen.toString().contains("\"_api_\":\"" + api + "\""), 10000));
	}
}
