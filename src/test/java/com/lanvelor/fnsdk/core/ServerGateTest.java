package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.realName.GateSteps;
import com.lanvelor.fnsdk.core.util.CommonSecUtil;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Gates the server config sets: emulator login (smt) needs the server's leave, a package the server flags
 * whose change the config targets cannot pay (cg), a device that ran a review build cannot log in (bs).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerGateTest {

	static final String CFG = "{\"smt\":\"" + CommonSecUtil.encode("{\"login\":1}") + "\","
			+ "\"cg\":{\"type\":\"2\",\"msg\":\"安装包异常，充值已关闭\",\"cf\":{\"pn\":\"1\"}},"
			+ "\"bs\":{\"enable\":\"0\",\"msg\":\"本设备暂不能登录\"}}";

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = GateSteps.serve(CFG);
		smtState(1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The server's answer on whether this player may log in from an emulator. */
	private void smtState(int state) {
		server.reply("/smt", "{\"code\":1,\"data\":\"" + CommonSecUtil.encode("{\"apply_state\":" + state + "}") + "\"}");
	}

	private static boolean smtWarnShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(10002) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void emulatorLoginRefusedByServerShowsTheWarning() {
		ShadowBuild.setHardware("goldfish");
		GateSteps.startDemo();
		smtState(-1);
		SdkHarness.Back login = GateSteps.login();
		assertEquals(-1, login.await());
		assertEquals("抱歉，不支持模拟器登录，请使用真机登录哦~", login.msg);
		assertTrue(smtWarnShown());
		assertEquals(1, server.requests("/smt").size());
	}

	@Test
	public void emulatorLoginAllowedByServerGoesOn() {
		ShadowBuild.setHardware("goldfish");
		GateSteps.startDemo();
		assertEquals(1, GateSteps.login().await());
		assertFalse(smtWarnShown());
		assertEquals(1, server.requests("/smt").size());
	}

	@Test
	public void flaggedPackageCannotPay() {
		// an earlier start of this same package stored its change code: package name changed
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("fnchannel", Context.MODE_PRIVATE).edit()
				.putLong("channel_inf_time", new File(app.getApplicationInfo().sourceDir + "").lastModified()).commit();
		SharePrefUtils.setStringParam(app, "sec_pkg", "pkg_comp_result", SsjjFNUtility.de("0100"));
		GateSteps.startDemo();
		// no review build ran here, so login goes on
		assertEquals(1, GateSteps.login().await());

		SdkHarness.Back pay = GateSteps.pay("6");
		AlertDialog tip = SdkHarness.awaitDialog("充值提示");
		assertEquals("安装包异常，充值已关闭", shadowOf(tip).getMessage().toString());
		SdkHarness.click(tip, AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, pay.await());
		assertEquals("安装包异常，充值已关闭", pay.msg);
		assertFalse(GateSteps.channelPayShown());
	}

	@Test
	public void reviewBuildDeviceCannotLogIn() {
		// this build is marked a review build; init records the mark on the device
		ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
		app.metaData = new Bundle();
		app.metaData.putBoolean("FN_IS_BAN_SHU", true);
		GateSteps.startDemo();

		SdkHarness.Back login = new SdkHarness.Back();
		FNSDK.invoke("setCallbackLoginState", new FNParam(), login);
		FNSDK.invoke("login", new FNParam(), null);
		AlertDialog tip = SdkHarness.awaitDialog("登录提示");
		assertEquals("本设备暂不能登录", shadowOf(tip).getMessage().toString());
		SdkHarness.click(tip, AlertDialog.BUTTON_POSITIVE);
		assertEquals(-1, login.await());
		assertEquals("本设备暂不能登录", login.msg);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("the chooser opened", d instanceof AlertDialog
					&& String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains("登录接口"));
		}
	}
}
