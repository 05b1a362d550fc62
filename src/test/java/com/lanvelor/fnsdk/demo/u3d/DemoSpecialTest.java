/*
 * Checks, under Robolectric, how the demo's FNSDK answers special calls once SdkHarness has
 * started the demo activity. The first test expects three FNSpecialApi4399 names to be unsupported
 * and refused through the callback with code -1 and a message built from the name. It then expects
 * the four real-name calls to be supported, and getRealNameInfo to give no answer within 300 ms.
 * The second test calls every static wrapper and clicks all three buttons of FNTestDialog4399, and
 * expects no listener answer, no new dialog and no new toast.
 */
package com.lanvelor.fnsdk.demo.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNSpecialApi4399;
import com.lanvelor.fnsdk.platform.FNTestDialog4399;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The special calls when the mock channel brings no special adapter. */
@RunWith(RobolectricTestRunner.class)
public class DemoSpecialTest {

	@Test
	public void channelSpecialApisAreRefusedAndRealNameCallsStay() {
		SdkHarness.startDemo();
		for (String api : new String[] {FNSpecialApi4399.API_4399Share, FNSpecialApi4399.API_4399LoginByQRCodeFunc,
				FNSpecialApi4399.API_4399CheckAssiSupportFunc}) {
			assertFalse(api, FNSDK.isSupport(api));
			SdkHarness.Back back = new SdkHarness.Back();
			FNSDK.invoke(api, new FNParam(), back);
			// back.last() is the code of the most recent answer; passing api as the assertion
			// message names the entry that failed.
			assertEquals(api, Integer.valueOf(-1), back.last());
			// The refusal text is a fixed prefix followed by the api name, so renaming an api
			// constant changes the expected message too.
			assertEquals("不支持: " + api, back.msg);
		}
		// The real-name calls are SsjjFNSpecial's own: supported, so never refused. Before a login the
		// real-name module has no context and getRealNameInfo only keeps the callback.
		for (String api : new String[] {"getRealNameInfo", "setCallbackRealNameStateListener",
				"submitCustomRealNameInfo", "cancelCustomRealName"}) {
			assertTrue(api, FNSDK.isSupport(api));
		}
		SdkHarness.Back state = new SdkHarness.Back();
		FNSDK.invoke("getRealNameInfo", new FNParam(), state);
		// The condition never holds, so this just runs the looper for 300 ms, giving any queued
		// callback time to arrive before checking that none did.
		SdkHarness.pumpUntil(() -> false, 300);
		// Null means the callback was never called at all.
		assertNull(state.last());
	}

	@Test
	public void wrappersAndTestDialogGetNoAnswer() {
		Activity activity = SdkHarness.startDemo();
		// Counts are taken after startDemo, so the final checks compare against what the demo
		// itself showed rather than against zero.
		int toasts = ShadowToast.shownToastCount();
		List<String> answers = new ArrayList<>();
		SsjjFNListener listener = (code, msg, data) -> answers.add(code + " " + msg);
		// Every wrapper gets the same listener, so an answer from any of them would add a "code
		// msg" entry to answers.
		FNSpecialApi4399.share(activity, null, "wechat_friend", listener);
		FNSpecialApi4399.uploadPicture(activity, "/sdcard/p.png", true, listener);
		FNSpecialApi4399.loginByQRCode(activity, "http://127.0.0.1/qr", listener);
		FNSpecialApi4399.confirmQRCodeLogin(activity, listener);
		FNSpecialApi4399.getAssiSupportFuncs(activity, listener);
		FNSpecialApi4399.getSenselessBindInfo(activity, listener);
		FNSpecialApi4399.showSenselessAccountSet(activity);

		FNTestDialog4399 dialog = new FNTestDialog4399(activity);
		dialog.show();
		// Taken after show, so this count includes the test dialog itself; clicking its buttons
		// must not open another.
		int dialogs = ShadowDialog.getShownDialogs().size();
		List<Button> buttons = SdkHarness.views(dialog.getWindow().getDecorView(), Button.class);
		// Exactly three buttons are expected, and the loop below clicks each of them.
		assertEquals(3, buttons.size());
		for (Button b : buttons) {
			b.performClick();
		}
		SdkHarness.pumpUntil(() -> false, 300);
		assertEquals(new ArrayList<String>(), answers);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
