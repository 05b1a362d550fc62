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

import com.lanvelor.fnsdk.SdkHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** When the privacy popup shows at init, and what refusing it does. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupTest {

	private static final String TITLE = "隐私保护指引";
	private PrivacyKit kit;

	private static String reply(String popType, String extra) {
		return "{\"compliance_pop\":{\"title\":\"" + TITLE + "\",\"pop_type\":\"" + popType
				+ "\",\"content\":\"请阅读<a href='http://127.0.0.1/agreement'>《用户协议》</a>\"}" + extra + "}";
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fn_sp_permission", 0);
	}

	@After
	public void stop() {
		kit.stop();
	}

	/** The full-screen popup: disagree shows a toast and keeps the popup open; init waits. */
	@Test
	public void fullScreenDisagreeKeepsPopupOpen() throws Exception {
		kit = new PrivacyKit(reply("1", ""));
		SdkHarness.grantPermissions();
		kit.start();
		PrivacyKit.click("不同意");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("若拒绝，您将无法进入游戏"));
		SdkHarness.pumpUntil(() -> false, 300);
		assertNotNull("the popup stays open", PrivacyKit.findText(TITLE));
		assertNull("init does not go on", kit.init.last());
	}

	/** A link in the popup's text opens the policy page in a web view. */
	@Test
	public void popupLinkOpensPolicyWebView() throws Exception {
		kit = new PrivacyKit(reply("1", ""));
		SdkHarness.grantPermissions();
		kit.start();
		PrivacyKit.awaitText(TITLE);
		TextView content = PrivacyKit.awaitText("请阅读《用户协议》");
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		links[0].onClick(content);
		WebView web = PrivacyKit.findView(WebView.class);
		assertEquals("http://127.0.0.1/agreement", shadowOf(web).getLastLoadedUrl());
	}

	/** The two-step popups (WenMing, LieWang, small): disagree shows the tip, wait goes back, exit leaves the game. */
	@Test
	public void disagreeTipThenExitLeavesTheGame() throws Exception {
		kit = new PrivacyKit(reply("0", ""));
		SdkHarness.grantPermissions();
		kit.start();
		PrivacyKit.click("不同意");
		PrivacyKit.awaitText("温馨提示");
		assertNull(PrivacyKit.findText(TITLE));
		PrivacyKit.click("再想想");
		PrivacyKit.awaitText(TITLE);
		PrivacyKit.click("不同意");

		NoExit noExit = new NoExit();
		System.setSecurityManager(noExit);
		try {
			PrivacyKit.awaitText("退出游戏").performClick();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), noExit.status);
		assertTrue(kit.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(kit.init.last());
		assertFalse(prefs().getBoolean("fn_has_show_per_dialog", true));
	}

	/** Once shown, the popup does not show again; init goes straight on. */
	@Test
	public void popupNotShownAgainOnceShown() throws Exception {
		prefs().edit().putBoolean("fn_has_show_per_dialog", true).commit();
		kit = new PrivacyKit(reply("1", ""));
		SdkHarness.grantPermissions();
		kit.start();
		kit.passInitDialog();
		assertTrue(kit.requested("/initcfg?"));
		assertNull(PrivacyKit.findText(TITLE));
	}

	/** A failed init-config request shows no popup; init goes on. */
	@Test
	public void initCfgFailureShowsNoPopup() throws Exception {
		kit = new PrivacyKit(reply("1", ""));
		kit.server.removeContext("/");
		kit.server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		SdkHarness.grantPermissions();
		kit.start();
		kit.passInitDialog();
		assertNull(PrivacyKit.findText(TITLE));
	}

	/** need_pop=1 with a newer update_version shows the popup again; pop and agree are reported, the version kept. */
	@Test
	public void popupShownAgainAfterUpdate() throws Exception {
		prefs().edit().putBoolean("fn_has_show_per_dialog", true).commit();
		kit = new PrivacyKit(reply("1", ",\"pop_after_update\":{\"id\":\"9\",\"need_pop\":\"1\",\"update_version\":\"1.1\"}"));
		SdkHarness.grantPermissions();
		kit.start();
		PrivacyKit.click("同意");
		kit.passInitDialog();
		assertTrue(SdkHarness.pumpUntil(() -> kit.requested("action=agree"), 5000));
		assertTrue(kit.requested("/popstat?") && kit.requested("id=9") && kit.requested("action=pop"));
		assertEquals("1.1", prefs().getString("pop_update_version", null));
	}

	/** Turns System.exit into an exception so the test can see the game leave. */
	private static final class NoExit extends SecurityManager {
		volatile Integer status;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}
}
