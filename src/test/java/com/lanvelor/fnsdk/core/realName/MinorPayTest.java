package com.lanvelor.fnsdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Before a minor's payment reaches the channel, the real-name server checks it against the minors' limit. */
@RunWith(RobolectricTestRunner.class)
public class MinorPayTest {

	static final String CFG = "{\"realname\":{\"login_mode\":1,\"pay_mode\":1,\"pay_limit\":1,\"anti_addiction\":1,"
			+ "\"tips\":[\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"本月已充值{charge_money}元，超出未成年人充值限额\",\"\"]}}";
	static final String MINOR = "{\"code\":1,\"data\":{\"status\":5,\"age\":15,\"addiction\":1}}";

	private GateServer server;

	@Before
	public void setUp() throws Exception {
		server = new GateServer(CFG);
		server.answers.put("/examine", MINOR);
		SdkHarness.startDemo();
		SdkHarness.Back info = new SdkHarness.Back();
		FNSDK.invoke("getRealNameInfo", new FNParam(), info);
		GateServer.loginAndFinish();
		GateServer.awaitParam(info, "age", "15");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void paymentUnderTheLimitGoesToTheChannel() {
		server.answers.put("/charge", "{\"code\":1,\"data\":{\"status\":1}}");
		GateServer.pay("6");
		assertTrue(SdkHarness.pumpUntil(GateServer::channelPayShown, 10000));
		assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/charge?uid=10001&money=6&")));
	}

	@Test
	public void paymentOverTheLimitIsRefusedWithItsDialog() {
		server.answers.put("/charge", "{\"code\":1,\"data\":{\"status\":0,\"limit_type\":1,\"charge_money\":200}}");
		GateServer.pay("648");
		Dialog dialog = GateServer.awaitText("本月已充值200元，超出未成年人充值限额");
		GateServer.clickButton(dialog, 0);
		assertFalse(dialog.isShowing());
		assertFalse(GateServer.channelPayShown());
	}

	@Test
	public void adultNamedByTheGamePaysWithoutCheck() {
		FNParam p = new FNParam();
		p.put("age", "20");
		p.put("uid", "10001");
		FNSDK.invoke("openAntiAddiction", p, null);
		GateServer.pay("648");
		assertTrue(SdkHarness.pumpUntil(GateServer::channelPayShown, 10000));
		assertEquals(0, server.count("/charge"));
	}
}
