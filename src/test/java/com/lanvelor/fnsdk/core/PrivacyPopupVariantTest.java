/*
 * Runs one test per row of variants(), each pairing a pop_type and user_privacy_ui_type in the
 * init-config reply with the dialog class expected to show. Each run starts a local server through
 * PrivacyPopupTest.initCfgServer, launches the demo and reads the private currentDialog of
 * PrivacyTipDialogManager by reflection. It then checks that the reply was stored and that init
 * waits, clicks agree, and checks that init finishes and the flag is saved. stop() shuts down the
 * server the run started.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.util.permission.PrivacyTipDialogManager;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LieWangUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LittleUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.WenMingUserPrivacyTipDialog;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;

/** The init-config reply picks the popup by pop_type and user_privacy_ui_type; agreeing lets init finish. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PrivacyPopupVariantTest {

	/**
	 * The name pattern puts both reply values into each run's name; the runner hands each row's
	 * three values to the constructor in order.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "pop_type={0} ui_type={1}")
	public static Collection<Object[]> variants() {
		return Arrays.asList(new Object[][]{
				{"1", "1", UserPrivacyTipDialog.class},
				{"0", "1", LittleUserPrivacyTipDialog.class},
				{"1", "2", WenMingUserPrivacyTipDialog.class},
				{"1", "3", LieWangUserPrivacyTipDialog.class},
		});
	}

	/**
	 * One row of variants(), set once per run by the constructor.
	 */
	private final String popType;
	private final String uiType;
	private final Class<?> variant;
	/**
	 * Assigned inside the test so that stop() can shut down the server that run started.
	 */
	private LocalServer server;

	public PrivacyPopupVariantTest(String popType, String uiType, Class<?> variant) {
		this.popType = popType;
		this.uiType = uiType;
		this.variant = variant;
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void popupShowsAndAgreeLetsInitFinish() throws Exception {
		// The reply is later compared word for word with the stored fn_initcfg_config, so any
		// change here must match that value.
		String reply = "{\"compliance_pop\":{\"title\":\"隐私保护指引\",\"content\":\"请阅读\",\"pop_type\":\"" + popType
				+ "\",\"user_privacy_ui_type\":\"" + uiType + "\"}}";
		server = PrivacyPopupTest.initCfgServer(reply);
		SdkHarness.grantPermissions();
		SdkHarness.Back init = new SdkHarness.Back();
		SdkHarness.launch(DemoActivity.class, init);

		SdkHarness.awaitText("隐私保护指引");
		// currentDialog is private, so reflection is used to read which dialog class the manager
		// chose; renaming that field makes getDeclaredField throw NoSuchFieldException.
		Field current = PrivacyTipDialogManager.class.getDeclaredField("currentDialog");
		current.setAccessible(true);
		assertEquals(variant, current.get(SsjjFNSDK.getInstance().privacyTipManager).getClass());
		// The request is checked for popType=0 and a client_id parameter, whatever pop_type the
		// reply names.
		server.await("/initcfg", "popType=0", "client_id=");
		assertEquals(reply, EnvConfig.getConfig("fn_initcfg_config"));
		// init.last() stays null until the popup is answered.
		assertEquals("init waits for the popup", null, init.last());

		SdkHarness.click("同意");
		SdkHarness.passInit(init);
		assertEquals(null, SdkHarness.findText("隐私保护指引"));
		// The flag is read with default false, so a missing key fails the check.
		assertTrue("agreeing is remembered", RuntimeEnvironment.getApplication()
				.getSharedPreferences("fn_sp_permission", 0).getBoolean("fn_has_show_per_dialog", false));
	}
}
