package com.lanvelor.fnsdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

/** The SDK's servers on a local one, and the player's steps the gate tests share. */
public final class GateSteps {

	/** A server that answers the config request with cfg, the config the SDK loads at init (other paths: empty); the hidden URLs point at it. */
	public static LocalServer serve(String cfg) throws IOException {
		LocalServer server = new LocalServer();
		server.reply("/", "");
		server.reply("/cfg", cfg);
		// With no test-mode mark the SDK loads its config from URL_CFG.
		SdkHarness.noFlagFiles();
		SsjjFNLang.URL_CFG = server.url("/cfg");
		SsjjFNLang.URL_AUTHENTICATION_EXAMINE = server.url("/examine");
		SsjjFNLang.URL_AUTHENTICATION = server.url("/auth");
		SsjjFNLang.URL_CHECK_CHARGE = server.url("/charge");
		SsjjFNLang.URL_ONLINE_TIME_RECORD = server.url("/online");
		SsjjFNLang.URL_SMT_APPLY_STATE = server.url("/smt");
		return server;
	}

	/** The game starts (SdkHarness.startDemo) and the SDK has loaded its config from the server. */
	public static void startDemo() {
		SdkHarness.startDemo();
		assertTrue("config not loaded", SdkHarness.pumpUntil(() -> SsjjFNLogManager.getInstance().hasCfgLoad, 10000));
	}

	/** The player logs in as the mock chooser's first account; the login answer is returned. */
	public static SdkHarness.Back login() {
		SdkHarness.Back login = new SdkHarness.Back();
		FNSDK.invoke("setCallbackLoginState", new FNParam(), login);
		FNSDK.invoke("login", new FNParam(), null);
		SdkHarness.clickItem(SdkHarness.awaitDialog("登录接口"), 0);
		return login;
	}

	/** Logs in, then the game reports the login finished, which starts the real-name check. */
	public static SdkHarness.Back loginAndFinish() {
		SdkHarness.Back login = login();
		assertEquals(1, login.await());
		FNParam p = new FNParam();
		p.put("uid", login.param.get("uid"));
		FNSDK.invoke("logLoginFinish", p, null);
		return login;
	}

	private static long lastPay;

	/** The game asks to pay the price (yuan) for the logged-in player (a second later than the last ask: the SDK refuses quicker ones). */
	public static SdkHarness.Back pay(String price) {
		SdkHarness.pumpUntil(() -> System.currentTimeMillis() > lastPay + 1100, 1200);
		lastPay = System.currentTimeMillis();
		FNParam p = new FNParam();
		p.put("uid", "10001");
		p.put("price", price);
		p.put("productName", "元宝");
		p.put("productId", "gold");
		p.put("serverId", "1");
		p.put("roleId", "r1");
		p.put("roleName", "role");
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("pay", p, back);
		return back;
	}

	/** Whether the mock channel's pay dialog is up, i.e. the payment went on to the channel. */
	public static boolean channelPayShown() {
		return SdkHarness.findDialog("充值接口") != null;
	}

	/** The showing dialog (of any kind) with a text view containing the text, waited for. */
	public static Dialog awaitText(String text) {
		Dialog[] found = new Dialog[1];
		assertTrue("no dialog with " + text, SdkHarness.pumpUntil(() -> {
			found[0] = findText(text);
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	public static Dialog findText(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && !(d instanceof AlertDialog) && find(d.getWindow().getDecorView(), text) != null) {
				return d;
			}
		}
		return null;
	}

	/** The visible text view in the view tree whose text contains the text. */
	public static TextView find(View v, String text) {
		return SdkHarness.views(v, TextView.class).stream().filter(t -> String.valueOf(t.getText()).contains(text)).findFirst().orElse(null);
	}

	/** The dialog's input fields in order. */
	public static List<EditText> inputs(Dialog d) {
		return SdkHarness.views(d.getWindow().getDecorView(), EditText.class);
	}

	/** Clicks the dialog's i-th visible button (buttons may have no text) and runs what it posts. */
	public static void clickButton(Dialog d, int i) {
		SdkHarness.views(d.getWindow().getDecorView(), Button.class).get(i).performClick();
		SdkHarness.pumpUntil(() -> false, 50);
	}

	/** Clicks the view of the dialog that shows the text and runs what it posts. */
	public static void click(Dialog d, String text) {
		TextView v = find(d.getWindow().getDecorView(), text);
		assertTrue("no " + text, v != null);
		v.performClick();
		SdkHarness.pumpUntil(() -> false, 50);
	}
}
