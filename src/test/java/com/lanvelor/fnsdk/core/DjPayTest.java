/*
 * Tests the dj order APIs through FNSDK against a local HTTP server. Each test starts the demo
 * activity and points the order URLs at a new server. Most tests then call configure, which hands
 * the SDK the public half of a key pair. Server replies are queued with signs made from the
 * private half. The private half also opens the signs the SDK puts on its requests, so the test
 * can check exactly what was signed. The tests cover reply verification, the check loop's retries
 * and time limit, the sign order for history, the retry count of the special check task, and pay
 * needing an order first.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.crypto.Cipher;

/** The dj order flow; the pay server is a local one that signs its replies with a key pair made here. */
@RunWith(RobolectricTestRunner.class)
public class DjPayTest {

	/**
	 * One RSA key pair serves the tests. start creates it only while the field is still null, so
	 * later tests reuse it. Its public half goes to the SDK, and its private half both signs
	 * server replies and opens request signs.
	 */
	private static KeyPair keys;

	private DemoActivity activity;
	private LocalServer server;

	@Before
	public void start() throws Exception {
		if (keys == null) {
			// A 1024-bit key. The foreign key in the sign test is made at the provider's default
			// size instead.
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		}
		activity = SdkHarness.startDemo();
		server = new LocalServer();
		// Both order URLs now lead to the local server. Check, confirm and history requests all
		// arrive on /order, which is where the tests queue their replies.
		SsjjFNLang.URL_SINGLE_O = server.url("/order");
		SsjjFNLang.URL_ORDER = server.url("/createOrder");
	}

	@After
	public void stop() {
		// Each test's start makes a new server object, so this one is stopped after every test.
		server.stop();
	}

	/**
	 * Passes the public key as secretKey: the X.509 bytes from getEncoded, in Base64 without line
	 * breaks. djPayConfig must answer 1, and every check, confirm, history and pay test calls this
	 * first.
	 */
	private static void configure() {
		FNParam param = new FNParam();
		param.put("secretKey", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		assertEquals(1, SdkHarness.call("djPayConfig", param).await());
	}

	/**
	 * The minimal order request. uid 10001 is also the value the request-sign check later places
	 * between pid and the order id.
	 */
	private static FNParam order(String orderId) {
		FNParam param = new FNParam();
		param.put("uid", "10001");
		param.put("orderId", orderId);
		return param;
	}

	/**
	 * The order as the server returns it. Only order_id and order_status vary, so amount 6 and
	 * callback_info cb are what the answer's price and callbackInfo must show.
	 */
	private static JSONObject orderJson(String orderId, String status) throws Exception {
		return new JSONObject().put("amount", "6").put("callback_info", "cb").put("failed_desc", "")
				.put("fnpid", "100").put("fnpidraw", "1").put("game_id", "1000").put("order_id", orderId)
				.put("order_status", status).put("pay_way", "1").put("server_id", "s1").put("uid", "10001");
	}

	/**
	 * Joins the eleven field values with no separator, in alphabetical key order. Verification can
	 * pass only if the SDK rebuilds this same text from the parsed reply.
	 */
	private static String orderString(JSONObject o) throws Exception {
		return o.getString("amount") + o.getString("callback_info") + o.getString("failed_desc") + o.getString("fnpid")
				+ o.getString("fnpidraw") + o.getString("game_id") + o.getString("order_id") + o.getString("order_status")
				+ o.getString("pay_way") + o.getString("server_id") + o.getString("uid");
	}

	/** The server's sign: md5 of the signed text, encrypted with the private key. */
	private static String sign(String text, PrivateKey key) throws Exception {
		// Encrypting with the private key means the sign opens only under the matching public key,
		// the one configure gave the SDK. A reply signed by any other key is refused, as the sign
		// test shows.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(SsjjFNUtility.md5(text).getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * A successful check reply. Code 1 and msg ok are put before the order string, so the signed
	 * text is 1ok followed by the order's values.
	 */
	private static String checkReply(String orderId, PrivateKey key) throws Exception {
		JSONObject data = orderJson(orderId, "S");
		return new JSONObject().put("code", 1).put("msg", "ok").put("data", data)
				.put("sign", sign("1ok" + orderString(data), key)).toString();
	}

	/**
	 * Reverses the SDK's request sign. It was made with the public key, so only the private key
	 * opens it. The plain text must equal an md5 that the test computes from the fields that were
	 * sent.
	 */
	private static String decrypt(String sign) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		return new String(cipher.doFinal(Base64.decode(sign, Base64.DEFAULT)), "UTF-8");
	}

	@Test
	public void configNeedsASecretKeyAndNothingIsCheckedWithoutOne() {
		// An empty key is refused, and it also drops a key set before.
		assertEquals(-1, SdkHarness.call("djPayConfig", new FNParam()).await());

		SdkHarness.Back back = new SdkHarness.Back();
		// Nothing is configured in this test, so the check must neither call back nor send a
		// request. The condition never turns true, so the pump simply runs for its whole wait.
		FNSDK.invoke("djCheckOrder", order("O-0"), back);
		SdkHarness.pumpUntil(() -> false, 300);
		assertNull(back.last());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void checkOrderVerifiesTheServersSignAndAnswersThePaidOrder() throws Exception {
		configure();
		// The queued reply is signed with the matching private key, so verification passes. The
		// answer then carries state 1 plus the order's id, amount and callback_info.
		server.reply("/order", checkReply("O-1", keys.getPrivate()));
		SdkHarness.Back back = SdkHarness.call("djCheckOrder", order("O-1"));
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("1", back.param.get("state"));
		assertEquals("O-1", back.param.get("orderId"));
		assertEquals("6", back.param.get("price"));
		assertEquals("cb", back.param.get("callbackInfo"));

		// The request is signed with the public key over game, platform, uid, order and time.
		Map<String, String> q = server.requests("/order").get(0).params;
		assertEquals("check_order", q.get("type"));
		assertEquals("O-1", q.get("order"));
		// gameid, pid and time are read back from the request itself, so the check holds whatever
		// values the SDK used. Only uid and order are fixed by the test.
		assertEquals(SsjjFNUtility.md5(q.get("gameid") + q.get("pid") + "10001" + "O-1" + q.get("time")), decrypt(q.get("sign")));

		// A reply signed with another key is refused.
		PrivateKey other = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
		server.reply("/order", checkReply("O-1", other));
		back = SdkHarness.call("djCheckOrder", order("O-1"));
		// The reply content is the same as before but signed with the foreign key. The answer is
		// -1, with the exact message pinned on the next line.
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("sign校验失败!", back.msg);
	}

	@Test
	public void checkOrderLoopAsksAgainUntilTheOrderIsFoundAndAnswersThePayResultListener() throws Exception {
		configure();
		SdkHarness.Back results = new SdkHarness.Back();
		// Registering with an empty param makes results the pay result listener. The loop below
		// reports there because it is invoked with a null listener.
		FNSDK.invoke("djSetPayResultListener", new FNParam(), results);

		// A code 0 reply does not count as a found order, so the loop must ask again.
		server.reply("/order", "{\"code\":0,\"msg\":\"none\"}");
		SsjjFNParams params = new SsjjFNParams();
		params.copyFrom(order("O-2"));
		// A game calling the SDK with no listener of its own gets the loop's end on the pay result listener.
		SsjjFNSDK.getInstance().invoke(activity, "djCheckOrderLoop", params, null);
		// Waits up to 10000 for the first ask before swapping the reply, so the second ask is the
		// first one to receive the signed order.
		assertTrue(SdkHarness.pumpUntil(() -> server.requests("/order").size() == 1, 10000));
		server.reply("/order", checkReply("O-2", keys.getPrivate()));

		assertEquals(1, results.await());
		assertEquals("O-2", results.param.get("orderId"));
		// Exactly two asks and a single code: once the order is found, the loop stops asking and
		// reports only once.
		assertEquals(2, server.requests("/order").size());
		assertEquals(1, results.codes.size());
	}

	/** The loop's clock is the looper's, so the test can let its three minutes pass. */
	@Test
	@Config(instrumentedPackages = "com.lanvelor.fnsdk.core.djpay")
	public void checkOrderLoopFindingTheOrderAsItsTimeRunsOutAnswersOnlyThePaidOrder() throws Exception {
		configure();
		SdkHarness.Back results = new SdkHarness.Back();
		FNSDK.invoke("djSetPayResultListener", new FNParam(), results);
		server.reply("/order", checkReply("O-4", keys.getPrivate()));
		SsjjFNParams params = new SsjjFNParams();
		params.copyFrom(order("O-4"));
		SsjjFNSDK.getInstance().invoke(activity, "djCheckOrderLoop", params, null);
		// The test waits in real time until the server has recorded the first ask, without pumping
		// the looper. Only then does it move the shadow clock past the loop's three minutes.
		while (server.requests("/order").isEmpty()) {
			Thread.sleep(10);
		}
		// the order is found as the loop's time runs out
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		assertEquals(1, results.await());
		SdkHarness.pumpUntil(() -> false, 3000);
		// After three more seconds of pumping, the codes list must still hold only that 1. No
		// time-out answer may follow the paid one.
		assertEquals(Collections.singletonList(1), results.codes);
	}

	/** The special order check asks six times, as its timer would; here the server fails each time. */
	@Test
	public void specialOrderCheckFailsWhenItsLastAskGetsNoAnswer() {
		// Every ask gets status 500 with an empty body, so no run can succeed.
		server.reply("/check", 500, new byte[0]);
		int[] failed = new int[1];
		// The Timer is only handed to the task. The test calls run itself instead of scheduling
		// it.
		SsjjFNLogManager.CheckOrderTask task = new SsjjFNLogManager.CheckOrderTask(activity, server.url("/check"), "GET",
				new SsjjFNParameters(), new Timer(), new SsjjFNLogManager.CheckOrderListener() {
					@Override
					public void onFail() {
						failed[0]++;
					}

					@Override
					public void onSuccess() {
					}
				});
		// Six runs, six failed asks, yet onFail must fire once in total. The listener is told only
		// after the last ask, not after each of the first five.
		for (int i = 0; i < 6; i++) {
			task.run();
		}
		// A short pump before the counts are checked, so any late answer would still be counted.
		SdkHarness.pumpUntil(() -> false, 100);
		assertEquals(6, server.requests("/check").size());
		assertEquals(1, failed[0]);
	}

	@Test
	public void confirmOrderAnswersOnlyASignedConfirmation() throws Exception {
		configure();
		// A confirm reply carries no data, so its sign covers only code and msg: the text 1ok.
		server.reply("/order", new JSONObject().put("code", 1).put("msg", "ok").put("sign", sign("1ok", keys.getPrivate())).toString());
		SdkHarness.Back back = SdkHarness.call("djConfirmOrder", order("O-3"));
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("确认订单成功", back.msg);
		assertEquals("confirm_order", server.requests("/order").get(0).get("type"));

		// An error reply carries no sign. The answer is -1, with a message built from the code and
		// then msg.
		server.reply("/order", "{\"code\":3,\"msg\":\"paid out\"}");
		back = SdkHarness.call("djConfirmOrder", order("O-3"));
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("err code: 3, msg: paid out", back.msg);
	}

	@Test
	public void historyOrdersNeedTheLoginTokenAndAnswerTheSignedList() throws Exception {
		configure();
		FNParam param = new FNParam();
		param.put("uid", "10001");
		// No login token is set yet, so history is refused before any request goes out.
		SdkHarness.Back back = SdkHarness.call("djGetHistoryOrders", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertTrue(server.requests.isEmpty());

		FNParam oauth = new FNParam();
		// The stoken inside this oauth data's top-level ext is what the history request later
		// sends as stoken.
		oauth.put("data", "{\"code\":1,\"msg\":\"ok\",\"content\":{\"uid\":\"10001\",\"name\":\"player\"},\"ext\":{\"stoken\":\"st-1\"}}");
		FNSDK.invoke("setOauthData", oauth, null);

		// The sign covers the orders taken in the order of their ids.
		JSONObject b = orderJson("O-b", "S");
		JSONObject a = orderJson("O-a", "F");
		// The server lists b then a but signs a's values first. The answer's list still follows
		// the server's order, so index 0 is O-b and index 1 carries O-a's status F.
		server.reply("/order", new JSONObject().put("code", 1).put("msg", "ok").put("data", new JSONArray().put(b).put(a))
				.put("sign", sign("1ok" + orderString(a) + orderString(b), keys.getPrivate())).toString());
		back = SdkHarness.call("djGetHistoryOrders", param);
		assertEquals(Integer.valueOf(1), back.last());
		List<?> list = (List<?>) back.param.getObj("list");
		assertEquals(2, list.size());
		assertEquals("O-b", ((FNParam) list.get(0)).get("orderId"));
		assertEquals("F", ((FNParam) list.get(1)).get("orderStatus"));
		Map<String, String> q = server.requests("/order").get(0).params;
		assertEquals("get_order", q.get("type"));
		assertEquals("st-1", q.get("stoken"));

		// Signed in the order the server listed them, the list is refused.
		server.reply("/order", new JSONObject().put("code", 1).put("msg", "ok").put("data", new JSONArray().put(b).put(a))
				.put("sign", sign("1ok" + orderString(b) + orderString(a), keys.getPrivate())).toString());
		// The same list, now signed b then a. That text differs from the id-sorted one, so
		// verification fails.
		back = SdkHarness.call("djGetHistoryOrders", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("sign校验失败!", back.msg);
	}

	@Test
	public void djPayPaysThroughTheChannelAndAnswersTheOrderId() {
		configure();
		SsjjFNProduct product = new SsjjFNProduct();
		product.uid = "10001";
		product.serverId = "s1";
		product.productName = "gems";
		product.price = "6";
		FNParam param = new FNParam();
		param.putObj("productInfo", product);

		// No order has been made yet.
		SdkHarness.Back back = SdkHarness.call("djPay", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("订单号为空!", back.msg);
		// Besides the -1, a dialog found by that text must be showing. It is dismissed before the
		// second call.
		assertTrue(SdkHarness.awaitDialog("充值接口").isShowing());
		SdkHarness.awaitDialog("充值接口").dismiss();

		// The channel makes an order, as it does when it takes a payment.
		final String[] made = new String[1];
		// The listener must run before getOrderId returns, because made[0] is read right after the
		// call and must not be empty.
		SsjjFNLogManager.getInstance().getOrderId("9", "0", "6", "gems", new SsjjFNOrderListener() {
			@Override
			public void onCompleted(Bundle info) {
				made[0] = info.getString("orderId");
			}

			@Override
			public void onException(SsjjFNException error) {
			}
		});
		assertFalse(made[0].isEmpty());
		SdkHarness.pumpUntil(() -> false, 1100); // pay refuses calls less than a second apart
		back = SdkHarness.call("djPay", param);
		assertEquals(Integer.valueOf(1), back.last());
		// The made id must start with the answered orderId. The assert message shows the made id
		// if it does not.
		assertTrue(made[0], made[0].startsWith(back.param.get("orderId")));
	}
}
