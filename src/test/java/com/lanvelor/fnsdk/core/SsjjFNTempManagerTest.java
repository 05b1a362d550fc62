/*
 * Tests the guest-account manager against a LocalServer that answers the config, guest-login,
 * channel-login and bind URLs. Before each test, the config enables tempUser with a bindDelay of
 * 1, the demo activity starts, and any saved guest is cleared. Each test then drives a flow
 * through FNSDK.invoke and the mock channel's dialogs, pumping the main looper with
 * SdkHarness.pumpUntil. Answer records the asynchronous callback so the code, message and data can
 * be asserted.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Guest accounts: login against URL_TEMPLOGIN, then binding through URL_LON and URL_TEMPBIND. */
@RunWith(RobolectricTestRunner.class)
public class SsjjFNTempManagerTest {

	/**
	 * Successful guest-login reply. The tests expect t100 and guest1 to come back as the guest's
	 * uid and name.
	 */
	private static final String GUEST = "{\"code\":1,\"msg\":\"ok\",\"data\":{\"tempUid\":\"t100\",\"tempName\":\"guest1\"}}";

	private LocalServer server;
	private DemoActivity activity;
	/**
	 * Obtained through getInstance, so it is the same object setUp clears with clearTemp.
	 */
	private final SsjjFNTempManager temp = SsjjFNTempManager.getInstance();

	/** Records the answer of a guest call. */
	private static final class Answer implements SsjjFNListener {
		volatile Integer code;
		volatile String msg;
		volatile SsjjFNParams data;

		@Override
		public void onCallback(int code, String msg, SsjjFNParams data) {
			this.msg = msg;
			this.data = data;
			// code is assigned last because await polls code != null. Because the fields are
			// volatile, a waiting test that sees code also sees msg and data.
			this.code = code;
		}

		int await() {
			// Fails the test if no callback arrives within 10000 ms of pumping. Once the wait
			// succeeds code is non-null, so unboxing it is safe.
			assertTrue("no answer", SdkHarness.pumpUntil(() -> code != null, 10000));
			return code;
		}
	}

	@Before
	public void setUp() throws Exception {
		SdkHarness.noFlagFiles();
		server = new LocalServer();
		// Empty reply for any path not given its own reply below.
		server.reply("/", "");
		SsjjFNLang.URL_CFG = server.url("/cfg");
		SsjjFNLang.URL_TEMPLOGIN = server.url("/templogin");
		SsjjFNLang.URL_LON = server.url("/lon");
		SsjjFNLang.URL_TEMPBIND = server.url("/tempbind");
		server.reply("/cfg", "{\"tempUser\":{\"enable\":\"1\",\"bindDelay\":1}}");
		server.reply("/templogin", GUEST);
		server.reply("/lon", "{\"code\":1,\"msg\":\"\",\"content\":{\"uid\":\"u200\",\"name\":\"player\",\"ext\":{}}}");
		activity = SdkHarness.startDemo();
		// Removes a guest stored by an earlier test, so the first guest login starts with no saved
		// uid.
		temp.clearTemp(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Answer tempLogin() {
		Answer answer = new Answer();
		temp.tempLogin(activity, answer);
		answer.await();
		return answer;
	}

	/** The player binds from the bind dialog: the mock channel's login, then its first account. */
	private void bindFromDialog(AlertDialog dialog, String message) {
		// String.valueOf turns the dialog's CharSequence message into a String for the comparison.
		// The positive button leads to the mock login dialog, whose neutral button picks the
		// channel account that /lon resolves to u200.
		assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
		SdkHarness.click(dialog, AlertDialog.BUTTON_POSITIVE);
		SdkHarness.click(SdkHarness.awaitDialog("登录接口"), AlertDialog.BUTTON_NEUTRAL);
	}

	@Test
	public void tempLoginSavesTheGuest() {
		Answer answer = tempLogin();
		assertEquals(0, answer.await());
		assertEquals("t100", answer.data.get(SsjjFNTempManager.KEY_TEMP_UID));
		assertEquals("guest1", answer.data.get(SsjjFNTempManager.KEY_TEMP_NAME));
		// The first guest login sends an empty tempuid, since clearTemp left no saved guest to
		// resend.
		assertEquals("", server.await("/templogin").get("tempuid"));

		assertTrue(temp.hasTemp(activity));
		assertTrue(temp.hasTempLogin());
		assertFalse(temp.checkCanPay());
		// auto login is on for the saved guest once the session is over, and off after clearFlag
		temp.reset();
		assertTrue(temp.checkAuto(activity));
		temp.clearFlag(activity);
		assertFalse(temp.checkAuto(activity));
		temp.clearTemp(activity);
		assertFalse(temp.hasTemp(activity));
	}

	@Test
	public void tempLoginFailsWithTheServersReason() {
		server.reply("/templogin", "{\"code\":0,\"msg\":\"busy\"}");
		Answer answer = tempLogin();
		assertEquals(1, answer.await());
		assertEquals("busy", answer.msg);
		assertFalse(temp.hasTemp(activity));

		// A 500 status with an empty body has no server msg. The answer is still code 1, with a
		// message starting with the request-error prefix, and nothing is saved for auto login.
		server.reply("/templogin", 500, new byte[0]);
		answer = tempLogin();
		assertEquals(1, answer.await());
		assertTrue(answer.msg.startsWith("登录请求有误"));
		assertFalse(temp.checkAuto(activity));
	}

	@Test
	public void unboundGuestIsAskedToBindAfterTheConfiguredDelay() {
		tempLogin();
		server.reply("/tempbind", "{\"code\":1,\"msg\":\"ok\"}");
		FNParam oauth = new FNParam();
		// This oauth data carries uid t100, the saved guest's uid. With it the test expects the
		// delayed bind prompt to appear.
		oauth.put("data", "{\"code\":1,\"msg\":\"\",\"content\":{\"uid\":\"t100\",\"name\":\"guest1\",\"ext\":{\"rawUid\":\"\"}}}");
		FNSDK.invoke("setOauthData", oauth);

		bindFromDialog(SdkHarness.awaitDialog("温馨提示"), FNMsg.MSG_BIND_DELAY);
		LocalServer.Request bind = server.await("/tempbind");
		assertEquals("t100", bind.get("tempuid"));
		// binduid u200 is the uid from the /lon reply set up in setUp, i.e. the channel account
		// chosen in the dialog.
		assertEquals("u200", bind.get("binduid"));
		assertTrue(SdkHarness.pumpUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

		assertTrue(temp.checkCanPay());
		// Once the guest is bound, a further guest login is refused with code 1 and the
		// bound-account message.
		Answer again = tempLogin();
		assertEquals(1, again.await());
		assertEquals("游客帐号已被绑定，请用绑定的帐号登录~", again.msg);
	}

	@Test
	public void payAsUnboundGuestAsksToBindAndShowsARefusal() {
		tempLogin();
		server.reply("/tempbind", "{\"code\":0,\"msg\":\"account taken\"}");
		FNParam product = new FNParam();
		product.put("uid", "t100");
		product.put("price", "6");
		product.put("productName", "gems");
		// Paying as the unbound guest t100 brings up the bind prompt with the pay-specific message
		// instead of the channel payment.
		FNSDK.invoke("pay", product, new SdkHarness.Back());

		bindFromDialog(SdkHarness.awaitDialog("温馨提示"), FNMsg.MSG_BIND_WHEN_PAY);
		server.await("/tempbind");
		AlertDialog refusal = SdkHarness.awaitDialog("温馨提示");
		// The server's msg is appended to the refusal prefix, and a failed bind leaves checkCanPay
		// false.
		assertEquals("绑定失败：account taken", String.valueOf(shadowOf(refusal).getMessage()));
		assertFalse(temp.checkCanPay());
	}
}
