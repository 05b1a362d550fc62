/*
 * Drives login, logout, switch user, pay and exit through FNSDK.invoke and the mock channel's
 * dialogs, and checks the codes the listeners get: 1 on success, -1 on failure and -2 on cancel.
 * The login-state listener also gets 5 after logout and 3 after a switch. The pay tests run the
 * mock delivery against a LocalServer and check the signed form it posts and the order id it
 * carries. Pays go through pay(), which uses the static lastPay to keep them at least 1100 ms
 * apart.
 */
package com.lanvelor.fnsdk.demo.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Login, pay with the mock delivery, and exit, through the mock channel's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginPayTest {

	@Test
	public void loginChooserGivesUserFailAndCancel() {
		SdkHarness.startDemo();
		SdkHarness.Back state = new SdkHarness.Back();
		// The login-state listener gets each login outcome; the listener passed to login only gets
		// 1 when the chooser opens.
		FNSDK.invoke("setCallbackLoginState", new FNParam(), state);

		SdkHarness.Back started = new SdkHarness.Back();
		FNSDK.invoke("login", new FNParam(), started);
		assertEquals(1, started.await());
		// Item 1 of the chooser is the account with uid 10002 and name fntest002.
		SdkHarness.clickItem(SdkHarness.awaitDialog("登录接口"), 1);
		assertEquals(1, state.await());
		assertEquals("10002", state.param.get("uid"));
		assertEquals("fntest002", state.param.get("name"));

		// With a null listener, the outcome is read from state instead.
		FNSDK.invoke("login", new FNParam(), null);
		SdkHarness.click(SdkHarness.awaitDialog("登录接口"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Integer.valueOf(-1), state.last());
		assertEquals("登录失败", state.msg);

		FNSDK.invoke("login", new FNParam(), null);
		// On the next opening of the login dialog, the positive button gives -2, the cancel code.
		SdkHarness.click(SdkHarness.awaitDialog("登录接口"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Integer.valueOf(-2), state.last());
	}

	@Test
	public void logoutAndSwitchUserAnswerOnTheLoginListener() {
		SdkHarness.startDemo();
		SdkHarness.Back state = new SdkHarness.Back();
		FNSDK.invoke("setCallbackLoginState", new FNParam(), state);

		SdkHarness.Back logout = new SdkHarness.Back();
		FNSDK.invoke("logout", new FNParam(), logout);
		assertEquals(1, logout.await());
		// Logout answers its own listener with 1 and the login-state listener with 5.
		assertEquals(5, state.await());

		SdkHarness.Back switched = new SdkHarness.Back();
		FNSDK.invoke("switchUser", new FNParam(), switched);
		assertEquals(1, switched.await());
		SdkHarness.clickItem(SdkHarness.awaitDialog("切换帐号接口"), 2);
		// Polls for up to 5000 ms until state's latest code is 3; item 2 of the switch dialog is
		// the account with uid 10003.
		assertTrue(SdkHarness.pumpUntil(() -> state.last() == 3, 5000));
		assertEquals("10003", state.param.get("uid"));
		assertEquals("fntest003", state.param.get("name"));
	}

	@Test
	public void payDialogSucceedsThenMockDeliveryReachesTheServer() throws Exception {
		LocalServer server = new LocalServer();
		// An answer of "1" on /deliver is what the mock delivery takes as success, as the later
		// "0" case shows.
		server.reply("/deliver", "1");
		try {
			SdkHarness.startDemo();
			SdkHarness.Back pay = new SdkHarness.Back();
			pay(product("10001"), pay);
			SdkHarness.click(SdkHarness.awaitDialog("充值接口"), AlertDialog.BUTTON_POSITIVE);
			assertEquals(1, pay.await());
			assertEquals("p1", pay.param.get("productId"));

			AlertDialog delivery = SdkHarness.awaitDialog("模拟发货");
			List<EditText> inputs = SdkHarness.views(delivery.getWindow().getDecorView(), EditText.class);
			// The first text field takes the delivery URL and the second the key that goes into
			// the sign.
			inputs.get(0).setText(server.url("/deliver"));
			inputs.get(1).setText("key9");
			SdkHarness.click(delivery, AlertDialog.BUTTON_POSITIVE);

			AlertDialog done = SdkHarness.awaitDialog("发货成功");
			assertTrue(String.valueOf(shadowOf(done).getMessage()).contains("p1"));
			Map<String, String> sent = server.requests.get(0).params;
			assertEquals("1000", sent.get("game_id"));
			assertEquals("100", sent.get("fnpid"));
			assertEquals("10001", sent.get("uid"));
			assertEquals("6", sent.get("amount"));
			assertEquals("S", sent.get("order_status"));
			// callback_info ends with cb7, 3 and 10001, each after its own prefix as shown.
			assertTrue(sent.get("callback_info").endsWith("c__cb7s__3u__10001"));
			// The sign is the MD5 of the values joined with no separator,
			// "1000"+"3"+"100"+"10001"+"1"+"6"+"6"+"cb7"+"S", with the key "key9" appended last.
			assertEquals(SsjjFNUtility.md5("1000" + "3" + "100" + "10001" + "1" + "6" + "6" + "cb7" + "S" + "key9"),
					sent.get("sign"));

			// The delivery dialog offers the saved URL and key again; a server that does not answer
			// "1" gives a toast instead of the delivery dialog.
			server.reply("/deliver", "0");
			pay(product("10001"), new SdkHarness.Back());
			SdkHarness.click(SdkHarness.awaitDialog("充值接口"), AlertDialog.BUTTON_POSITIVE);
			// A positive click alone sends the delivery here, because the dialog already holds the
			// saved URL and key.
			SdkHarness.click(SdkHarness.awaitDialog("模拟发货"), AlertDialog.BUTTON_POSITIVE);
			assertTrue(SdkHarness.pumpUntil(() -> "充值失败。通知蜂鸟服务器失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// Two requests in all, one for each delivery.
			assertEquals(2, server.requests.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void mockDeliverySendsTheOrderIdMadeForIt() throws Exception {
		LocalServer server = new LocalServer();
		server.reply("/deliver", "1");
		try {
			SdkHarness.startDemo();
			// Pointed at the local server after startup, so the next pay's order request lands on
			// /order.
			SsjjFNLang.URL_ORDER = server.url("/order");
			SdkHarness.pumpUntil(() -> false, 1100); // a pay made without pay() may have just run
			pay(product("10001"), new SdkHarness.Back());
			SdkHarness.click(SdkHarness.awaitDialog("充值接口"), AlertDialog.BUTTON_POSITIVE);
			AlertDialog delivery = SdkHarness.awaitDialog("模拟发货");
			List<EditText> inputs = SdkHarness.views(delivery.getWindow().getDecorView(), EditText.class);
			inputs.get(0).setText(server.url("/deliver"));
			inputs.get(1).setText("key9");
			SdkHarness.click(delivery, AlertDialog.BUTTON_POSITIVE);

			// The orderId the SDK sent to /order must be the order_id the delivery posts to
			// /deliver.
			String made = server.await("/order").get("orderId");
			assertEquals(made, server.await("/deliver").get("order_id"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void payDialogFailAndCancelGiveMinusOneAndMinusTwo() {
		SdkHarness.startDemo();
		SdkHarness.Back fail = new SdkHarness.Back();
		pay(product("10001"), fail);
		// The negative button gives -1; on the next pay, the neutral button gives -2.
		SdkHarness.click(SdkHarness.awaitDialog("充值接口"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, fail.await());

		SdkHarness.Back cancel = new SdkHarness.Back();
		pay(product("10001"), cancel);
		SdkHarness.click(SdkHarness.awaitDialog("充值接口"), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(-2, cancel.await());
	}

	@Test
	public void payWithUidZeroIsRefused() {
		SdkHarness.startDemo();
		SdkHarness.Back pay = new SdkHarness.Back();
		// uid "0" is refused before any dialog opens: the call gives -1 at once with a message
		// ending in the value 0, and after a short wait the same message shows as a toast.
		pay(product("0"), pay);
		assertEquals(-1, pay.await());
		assertTrue(pay.msg.endsWith("值为：0"));
		SdkHarness.pumpUntil(() -> false, 200);
		assertEquals(pay.msg, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payWithoutAProductFailsTheListener() {
		DemoActivity activity = SdkHarness.startDemo();
		String[] failed = new String[1];
		// Waits out the pay spacing by hand, because this test calls SsjjFNSDK.pay directly and
		// not pay(); lastPay is not updated here.
		SdkHarness.pumpUntil(() -> false, lastPay + 1100 - System.currentTimeMillis());
		SsjjFNSDK.getInstance().pay(activity, null, new SsjjFNPayListener() {
			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed(String error) {
				failed[0] = error;
			}

			@Override
			public void onCancel() {
			}
		});
		// failed[0] is read right after the call, so the null productInfo must reach onFailed
		// before pay returns.
		assertEquals("productInfo 为 null", failed[0]);
	}

	@Test
	public void exitDialogExitGivesOneAndCancelMinusTwo() {
		SdkHarness.startDemo();
		SdkHarness.Back exit = new SdkHarness.Back();
		FNSDK.invoke("showExitDialog", new FNParam(), exit);
		AlertDialog dialog = SdkHarness.awaitDialog("退出对话框接口");
		// The exit dialog's message names showPlatformExitDialog.
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("showPlatformExitDialog"));
		SdkHarness.click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, exit.await());

		SdkHarness.Back cancel = new SdkHarness.Back();
		FNSDK.invoke("showExitDialog", new FNParam(), cancel);
		SdkHarness.click(SdkHarness.awaitDialog("退出对话框接口"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-2, cancel.await());
	}

	/**
	 * Static, so the spacing holds across this class's test methods in one run. It is 0 before the
	 * first pay, so the first computed wait is negative and is skipped.
	 */
	private static long lastPay;

	/** Pays as the game does; the dispatcher refuses a pay within a second of the last one. */
	private static void pay(FNParam product, SdkHarness.Back back) {
		// Example: with the last pay at 5000 and now at 5600, the wait is 500 ms. The 1100 keeps a
		// 100 ms margin over the one-second limit.
		long wait = lastPay + 1100 - System.currentTimeMillis();
		if (wait > 0) {
			SdkHarness.pumpUntil(() -> false, wait);
		}
		// Taken after the wait, so it marks when this pay goes out.
		lastPay = System.currentTimeMillis();
		FNSDK.invoke("pay", product, back);
	}

	/**
	 * The delivery assertions rely on these values: price 6, callbackInfo cb7, serverId 3 and
	 * productId p1.
	 */
	private static FNParam product(String uid) {
		FNParam p = new FNParam();
		p.put("uid", uid);
		p.put("productId", "p1");
		p.put("productName", "gems");
		p.put("price", "6");
		p.put("productCount", "60");
		p.put("callbackInfo", "cb7");
		p.put("serverId", "3");
		p.put("roleId", "r1");
		p.put("roleName", "hero");
		p.put("roleLevel", "10");
		return p;
	}
}
