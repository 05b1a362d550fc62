package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** When the privacy popup shows at init, and what refusing it does. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupTest {

	private static final String TITLE = "隐私保护指引";
	private LocalServer server;
	private DemoActivity activity;
	private final SdkHarness.Back init = new SdkHarness.Back();

	private static String reply(String popType, String extra) {
		return "{\"compliance_pop\":{\"title\":\"" + TITLE + "\",\"pop_type\":\"" + popType
				+ "\",\"content\":\"请阅读<a href='http://127.0.0.1/agreement'>《用户协议》</a>\"}" + extra + "}";
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fn_sp_permission", 0);
	}

	/** A server that answers the init-config request with the reply and each pop-stat report with code 1; the SDK's URLs point at it. */
	static LocalServer initCfgServer(String reply) throws IOException {
		LocalServer server = new LocalServer();
		server.reply("/", "{\"code\":1}");
		server.reply("/initcfg", reply);
		SsjjFNLang.URL_INIT_CFG = server.url("/initcfg");
		SsjjFNLang.URL_POP_STAT = server.url("/popstat");
		return server;
	}

	/** The game starts against the server; init runs up to the popup (or past it). */
	private void start(LocalServer initCfg) {
		server = initCfg;
		SdkHarness.grantPermissions();
		activity = SdkHarness.launch(DemoActivity.class, init);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The full-screen popup: disagree shows a toast and keeps the popup open; init waits. */
	@Test
	public void fullScreenDisagreeKeepsPopupOpen() throws Exception {
		start(initCfgServer(reply("1", "")));
		SdkHarness.click("不同意");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("若拒绝，您将无法进入游戏"));
		SdkHarness.pumpUntil(() -> false, 300);
		assertNotNull("the popup stays open", SdkHarness.findText(TITLE));
		assertNull("init does not go on", init.last());
	}

	/** A link in the popup's text opens the policy page in a web view. */
	@Test
	public void popupLinkOpensPolicyWebView() throws Exception {
		start(initCfgServer(reply("1", "")));
		SdkHarness.awaitText(TITLE);
		TextView content = SdkHarness.awaitText("请阅读《用户协议》");
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		links[0].onClick(content);
		WebView web = SdkHarness.findView(WebView.class);
		assertEquals("http://127.0.0.1/agreement", shadowOf(web).getLastLoadedUrl());
	}

	/** The two-step popups (WenMing, LieWang, small): disagree shows the tip, wait goes back, exit leaves the game. */
	@Test
	public void disagreeTipThenExitLeavesTheGame() throws Exception {
		start(initCfgServer(reply("0", "")));
		SdkHarness.click("不同意");
		SdkHarness.awaitText("温馨提示");
		assertNull(SdkHarness.findText(TITLE));
		SdkHarness.click("再想想");
		SdkHarness.awaitText(TITLE);
		SdkHarness.click("不同意");

		SdkHarness.NoExit noExit = new SdkHarness.NoExit();
		System.setSecurityManager(noExit);
		try {
			SdkHarness.awaitText("退出游戏").performClick();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), noExit.status);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(init.last());
		assertFalse(prefs().getBoolean("fn_has_show_per_dialog", true));
	}

	/** Once shown, the popup does not show again; init goes straight on. */
	@Test
	public void popupNotShownAgainOnceShown() throws Exception {
		prefs().edit().putBoolean("fn_has_show_per_dialog", true).commit();
		start(initCfgServer(reply("1", "")));
		SdkHarness.passInit(init);
		server.await("/initcfg");
		assertNull(SdkHarness.findText(TITLE));
	}

	/** A failed init-config request shows no popup; init goes on. */
	@Test
	public void initCfgFailureShowsNoPopup() throws Exception {
		LocalServer failing = initCfgServer(reply("1", ""));
		failing.reply("/initcfg", 500, new byte[0]);
		start(failing);
		SdkHarness.passInit(init);
		assertNull(SdkHarness.findText(TITLE));
	}

	/** need_pop=1 with a newer update_version shows the popup again; pop and agree are reported, the version kept. */
	@Test
	public void popupShownAgainAfterUpdate() throws Exception {
		prefs().edit().putBoolean("fn_has_show_per_dialog", true).commit();
		start(initCfgServer(reply("1", ",\"pop_after_update\":{\"id\":\"9\",\"need_pop\":\"1\",\"update_version\":\"1.1\"}")));
		SdkHarness.click("同意");
		SdkHarness.passInit(init);
		server.await("/popstat", "action=agree");
		server.await("/popstat", "id=9", "action=pop");
		assertEquals("1.1", prefs().getString("pop_update_version", null));
	}
}
