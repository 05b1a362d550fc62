package com.lanvelor.fnsdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** After login the SDK asks the real-name server about the player: adults pass, others fill in the dialog. */
@RunWith(RobolectricTestRunner.class)
public class RealNameLoginTest {

	static final String CFG = "{\"realname\":{\"login_mode\":1,\"pay_mode\":1,\"pay_limit\":1,\"anti_addiction\":1}}";
	static final String ADULT = "{\"code\":1,\"data\":{\"status\":5,\"age\":20,\"addiction\":0}}";
	static final String NO_NAME = "{\"code\":1,\"data\":{\"status\":4,\"age\":0,\"addiction\":1}}";
	static final String DIALOG = "游戏用户需要进行实名认证";

	private GateServer server;
	private SdkHarness.Back info;

	@Before
	public void setUp() throws Exception {
		server = new GateServer(CFG);
		SdkHarness.startDemo();
		info = new SdkHarness.Back();
		FNSDK.invoke("getRealNameInfo", new FNParam(), info);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void adultPassesWithoutDialog() {
		server.answers.put("/examine", ADULT);
		GateServer.loginAndFinish();
		GateServer.awaitParam(info, "age", "20");
		assertEquals(Integer.valueOf(1), info.last());
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/examine?uid=10001&")));
		assertNull(GateServer.findText(DIALOG));
	}

	@Test
	public void playerWithoutRealNameSavesValidNameAndId() {
		server.answers.put("/examine", NO_NAME);
		GateServer.loginAndFinish();
		Dialog dialog = GateServer.awaitText(DIALOG);
		assertEquals(Integer.valueOf(-1), info.last());
		assertEquals("1", info.param.get("loginMode"));

		server.answers.put("/auth", "{\"code\":1,\"msg\":\"\"}");
		server.answers.put("/examine", ADULT);
		GateServer.inputs(dialog).get(0).setText("张三");
		GateServer.inputs(dialog).get(1).setText("110105198001010016");
		GateServer.click(dialog, "提交");
		GateServer.awaitText("您的实名认证信息已认证成功");
		GateServer.awaitParam(info, "age", "20");
		assertFalse(dialog.isShowing());
		String auth = server.requests.stream().filter(r -> r.startsWith("/auth?")).findFirst().get();
		assertTrue(auth, auth.contains("realname=%E5%BC%A0%E4%B8%89") && auth.contains("idcard=110105198001010016"));
	}

	@Test
	public void invalidIdIsRefusedWithItsMessage() {
		server.answers.put("/examine", NO_NAME);
		GateServer.loginAndFinish();
		Dialog dialog = GateServer.awaitText(DIALOG);
		GateServer.inputs(dialog).get(0).setText("张三");
		// the last digit is not the ID's check code
		GateServer.inputs(dialog).get(1).setText("110105198001010017");
		GateServer.click(dialog, "提交");
		assertEquals("身份证号码校验码不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.count("/auth"));

		// a well-formed ID the server does not accept: its message is shown and the dialog stays
		server.answers.put("/auth", "{\"code\":0,\"msg\":\"姓名与身份证号不匹配\"}");
		GateServer.inputs(dialog).get(1).setText("110105198001010016");
		GateServer.click(dialog, "提交");
		assertTrue(SdkHarness.pumpUntil(() -> "姓名与身份证号不匹配".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(dialog.isShowing());
		assertEquals(Integer.valueOf(-1), info.last());
	}
}
