/*
 * Drives the real-name gate after login against a LocalServer that serves the config plus the
 * examine, auth and charge endpoints wired by GateSteps.serve. The config sets login_mode and
 * pay_mode to 1 with pay_limit on. Its tips array supplies the over-limit text with a
 * {charge_money} placeholder. Tests swap the /examine reply to make the player an adult, a minor
 * or unnamed. They then follow either the SDK dialog or the game-drawn path, where the game
 * submits or cancels and receives state codes 101 to 104.
 */
package com.lanvelor.fnsdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * After login the SDK asks the real-name server about the player: adults pass, others give their name and ID
 * (in the SDK's dialog or the game's own UI); a minor's payment is checked against the minors' limit.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

	/**
	 * Only index 10 of tips is non-empty. The over-limit tests expect it with {charge_money}
	 * replaced by the server's charge_money.
	 */
	static final String CFG = "{\"realname\":{\"login_mode\":1,\"pay_mode\":1,\"pay_limit\":1,\"anti_addiction\":1,"
			+ "\"tips\":[\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"本月已充值{charge_money}元，超出未成年人充值限额\",\"\"]}}";
	/**
	 * Status 5 with age 20 or 15 gives a named adult or minor. NO_NAME's status 4 with age 0 is a
	 * player without a real name, who gets the real-name dialog.
	 */
	static final String ADULT = "{\"code\":1,\"data\":{\"status\":5,\"age\":20,\"addiction\":0}}";
	static final String MINOR = "{\"code\":1,\"data\":{\"status\":5,\"age\":15,\"addiction\":1}}";
	static final String NO_NAME = "{\"code\":1,\"data\":{\"status\":4,\"age\":0,\"addiction\":1}}";
	static final String DIALOG = "游戏用户需要进行实名认证";
	/** A valid ID (born 1980) and the same with a wrong check digit. */
	static final String ID = "110105198001010016";
	static final String BAD_ID = "110105198001010017";

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = GateSteps.serve(CFG);
		GateSteps.startDemo();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The game's real-name listener; false: the game draws the real-name UI itself. */
	private static SdkHarness.Back listen(String api, boolean sdkDialog) {
		SdkHarness.Back back = new SdkHarness.Back();
		FNParam p = new FNParam();
		// Passed as the string "true" or "false".
		p.put("isUseSDKRealNameDialog", "" + sdkDialog);
		FNSDK.invoke(api, p, back);
		return back;
	}

	private static void submit(String name, String id) {
		FNParam p = new FNParam();
		p.put("name", name);
		p.put("idNumber", id);
		FNSDK.invoke("submitCustomRealNameInfo", p, null);
	}

	@Test
	public void adultPassesWithoutDialog() {
		server.reply("/examine", ADULT);
		SdkHarness.Back info = listen("getRealNameInfo", true);
		GateSteps.loginAndFinish();
		info.await("age", "20");
		// last is the most recent callback code. Here it is 1 with age 20: the adult passed
		// without the dialog.
		assertEquals(Integer.valueOf(1), info.last());
		assertTrue(server.requests("/examine").stream().anyMatch(r -> r.query.startsWith("uid=10001&")));
		assertNull(GateSteps.findText(DIALOG));
	}

	@Test
	public void playerWithoutRealNameSavesValidNameAndId() {
		server.reply("/examine", NO_NAME);
		SdkHarness.Back info = listen("getRealNameInfo", true);
		GateSteps.loginAndFinish();
		Dialog dialog = GateSteps.awaitText(DIALOG);
		// While the player lacks a real name, the info listener's last code is -1, and loginMode
		// echoes the config's login_mode of 1.
		assertEquals(Integer.valueOf(-1), info.last());
		assertEquals("1", info.param.get("loginMode"));

		server.reply("/auth", "{\"code\":1,\"msg\":\"\"}");
		// After a successful /auth the SDK asks /examine again, so switching it to ADULT makes the
		// listener then report age 20.
		server.reply("/examine", ADULT);
		GateSteps.inputs(dialog).get(0).setText("张三");
		GateSteps.inputs(dialog).get(1).setText(ID);
		GateSteps.click(dialog, "提交");
		GateSteps.awaitText("您的实名认证信息已认证成功");
		info.await("age", "20");
		assertFalse(dialog.isShowing());
		String auth = server.requests("/auth").get(0).query;
		// The name arrives as percent-encoded UTF-8; the ID is sent unchanged.
		assertTrue(auth, auth.contains("realname=%E5%BC%A0%E4%B8%89") && auth.contains("idcard=" + ID));
	}

	@Test
	public void invalidIdIsRefusedWithItsMessage() {
		server.reply("/examine", NO_NAME);
		SdkHarness.Back info = listen("getRealNameInfo", true);
		GateSteps.loginAndFinish();
		Dialog dialog = GateSteps.awaitText(DIALOG);
		GateSteps.inputs(dialog).get(0).setText("张三");
		GateSteps.inputs(dialog).get(1).setText(BAD_ID);
		GateSteps.click(dialog, "提交");
		assertEquals("身份证号码校验码不正确", ShadowToast.getTextOfLatestToast());
		// The bad check digit is rejected locally with a toast, so no /auth request is made.
		assertEquals(0, server.requests("/auth").size());

		// a well-formed ID the server does not accept: its message is shown and the dialog stays
		server.reply("/auth", "{\"code\":0,\"msg\":\"姓名与身份证号不匹配\"}");
		GateSteps.inputs(dialog).get(1).setText(ID);
		GateSteps.click(dialog, "提交");
		assertTrue(SdkHarness.pumpUntil(() -> "姓名与身份证号不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(dialog.isShowing());
		// A refusal from the server leaves the dialog open and the info listener's last code at
		// -1.
		assertEquals(Integer.valueOf(-1), info.last());
	}

	/** Logs in a player without a real name while the game draws the UI; the SDK asks for it with state 101. */
	private SdkHarness.Back loginToGameDrawnUi() {
		server.reply("/examine", NO_NAME);
		SdkHarness.Back state = listen("setCallbackRealNameStateListener", false);
		GateSteps.loginAndFinish();
		// With the SDK dialog turned off, no dialog appears. State 101 with mode 1 asks the game
		// to collect name and ID itself.
		state.await("state", "101");
		assertEquals("1", state.param.get("mode"));
		assertNull(GateSteps.findText(DIALOG));
		return state;
	}

	@Test
	public void gameDrawnInfoIsRefusedHeldOrAccepted() {
		SdkHarness.Back state = loginToGameDrawnUi();
		submit("张三", BAD_ID);
		// Game-drawn outcomes in turn: 103 for a local validation failure with its message; 104
		// when /auth returns code 2, with a dialog showing the server msg; 102 on success,
		// followed by the re-examined age.
		state.await("state", "103");
		assertEquals("身份证号码校验码不正确", state.msg);
		assertEquals(0, server.requests("/auth").size());

		server.reply("/auth", "{\"code\":2,\"msg\":\"实名信息审核中\"}");
		submit("张三", ID);
		state.await("state", "104");
		assertEquals("实名信息审核中", state.msg);
		GateSteps.awaitText("实名信息审核中");

		server.reply("/auth", "{\"code\":1,\"msg\":\"\"}");
		server.reply("/examine", ADULT);
		submit("张三", ID);
		state.await("state", "102");
		state.await("age", "20");
		assertEquals(Integer.valueOf(1), state.last());
		GateSteps.awaitText("您的实名认证信息已认证成功");
	}

	@Test
	public void gameDrawnUiCancelledAtPayLetsThePaymentGoOn() {
		SdkHarness.Back state = loginToGameDrawnUi();
		// Counts the callbacks so far, so the wait below accepts only a new 101 triggered by the
		// pay request.
		int asked = state.codes.size();
		GateSteps.pay("6");
		assertTrue(SdkHarness.pumpUntil(() -> state.codes.size() > asked && "101".equals(state.param.get("state")), 10000));
		assertFalse(GateSteps.channelPayShown());

		// Cancelling the game-drawn UI releases the held payment, which then reaches the mock
		// channel's pay dialog.
		FNSDK.invoke("cancelCustomRealName", new FNParam(), null);
		assertTrue(SdkHarness.pumpUntil(GateSteps::channelPayShown, 10000));
	}

	private void loginMinor() {
		server.reply("/examine", MINOR);
		SdkHarness.Back info = listen("getRealNameInfo", true);
		GateSteps.loginAndFinish();
		info.await("age", "15");
	}

	@Test
	public void minorPaysUnderTheLimit() {
		loginMinor();
		server.reply("/charge", "{\"code\":1,\"data\":{\"status\":1}}");
		GateSteps.pay("6");
		assertTrue(SdkHarness.pumpUntil(GateSteps::channelPayShown, 10000));
		// The minor's price in yuan is sent as money to /charge, and status 1 lets the payment go
		// on.
		assertTrue(server.requests("/charge").stream().anyMatch(r -> r.query.startsWith("uid=10001&money=6&")));
	}

	@Test
	public void minorOverTheLimitIsRefusedWithItsDialog() {
		loginMinor();
		// Status 0 refuses the payment, and charge_money 200 fills the {charge_money} placeholder
		// of the config tip.
		server.reply("/charge", "{\"code\":1,\"data\":{\"status\":0,\"limit_type\":1,\"charge_money\":200}}");
		GateSteps.pay("648");
		Dialog dialog = GateSteps.awaitText("本月已充值200元，超出未成年人充值限额");
		// Closing the refusal dialog with its first button does not pass the payment on to the
		// channel.
		GateSteps.clickButton(dialog, 0);
		assertFalse(dialog.isShowing());
		assertFalse(GateSteps.channelPayShown());
	}

	@Test
	public void minorsPriceWithCentsIsCheckedAgainstTheLimit() {
		loginMinor();
		server.reply("/charge", "{\"code\":1,\"data\":{\"status\":0,\"limit_type\":1,\"charge_money\":200}}");
		GateSteps.pay("648.5");
		GateSteps.awaitText("本月已充值200元，超出未成年人充值限额");
		assertFalse(GateSteps.channelPayShown());
		// The price 648.5 is sent as money=649, a whole number of yuan.
		assertTrue(server.requests("/charge").stream().anyMatch(r -> r.query.startsWith("uid=10001&money=649&")));
	}

	@Test
	public void adultNamedByTheGamePaysWithoutCheck() {
		loginMinor();
		FNParam p = new FNParam();
		p.put("age", "20");
		p.put("uid", "10001");
		// Age 20 given by the game through openAntiAddiction overrides the examined minor's age,
		// so payment skips the /charge check.
		FNSDK.invoke("openAntiAddiction", p, null);
		GateSteps.pay("648");
		assertTrue(SdkHarness.pumpUntil(GateSteps::channelPayShown, 10000));
		assertEquals(0, server.requests("/charge").size());
	}
}
