package com.lanvelor.fnsdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game draws the real-name UI itself: the SDK asks for it with state 101 and takes the player's input. */
@RunWith(RobolectricTestRunner.class)
public class CustomRealNameTest {

	private GateServer server;
	private SdkHarness.Back state;

	@Before
	public void setUp() throws Exception {
		server = new GateServer(RealNameLoginTest.CFG);
		server.answers.put("/examine", RealNameLoginTest.NO_NAME);
		SdkHarness.startDemo();
		state = new SdkHarness.Back();
		FNParam p = new FNParam();
		p.put("isUseSDKRealNameDialog", "false");
		FNSDK.invoke("setCallbackRealNameStateListener", p, state);
		GateServer.loginAndFinish();
		GateServer.awaitParam(state, "state", "101");
		assertEquals("1", state.param.get("mode"));
		assertNull(GateServer.findText(RealNameLoginTest.DIALOG));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void submit(String name, String id) {
		FNParam p = new FNParam();
		p.put("name", name);
		p.put("idNumber", id);
		FNSDK.invoke("submitCustomRealNameInfo", p, null);
	}

	@Test
	public void submittedInfoIsRefusedHeldOrAccepted() {
		submit("张三", "110105198001010017");
		GateServer.awaitParam(state, "state", "103");
		assertEquals("身份证号码校验码不正确", state.msg);
		assertEquals(0, server.count("/auth"));

		server.answers.put("/auth", "{\"code\":2,\"msg\":\"实名信息审核中\"}");
		submit("张三", "110105198001010016");
		GateServer.awaitParam(state, "state", "104");
		assertEquals("实名信息审核中", state.msg);
		GateServer.awaitText("实名信息审核中");

		server.answers.put("/auth", "{\"code\":1,\"msg\":\"\"}");
		server.answers.put("/examine", RealNameLoginTest.ADULT);
		submit("张三", "110105198001010016");
		GateServer.awaitParam(state, "state", "102");
		GateServer.awaitParam(state, "age", "20");
		assertEquals(Integer.valueOf(1), state.last());
		GateServer.awaitText("您的实名认证信息已认证成功");
	}

	@Test
	public void cancelledAtPayLetsThePaymentGoOn() {
		int asked = state.codes.size();
		GateServer.pay("6");
		assertTrue(SdkHarness.pumpUntil(() -> state.codes.size() > asked && "101".equals(state.param.get("state")), 10000));
		assertTrue(!GateServer.channelPayShown());

		FNSDK.invoke("cancelCustomRealName", new FNParam(), null);
		assertTrue(SdkHarness.pumpUntil(GateServer::channelPayShown, 10000));
	}
}
