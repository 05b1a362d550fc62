package com.lanvelor.fnsdk.core.realName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's servers on 127.0.0.1 (each answer set by path), and the player's steps the gate tests share. */
public final class GateServer {
	public final Map<String, String> answers = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	/** Starts the server and points the hidden URLs at it; cfg is the config the SDK loads at init. */
	public GateServer(String cfg) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
			byte[] body = answers.getOrDefault(path, "").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The hidden test-mode mark is a file name of "" under external storage, i.e. the folder itself:
		// with none mounted the SDK stays out of test mode and loads its config from URL_CFG.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "no-sdcard"));
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		answers.put("/cfg", cfg);
		SsjjFNLang.URL_CFG = base + "/cfg";
		SsjjFNLang.URL_AUTHENTICATION_EXAMINE = base + "/examine";
		SsjjFNLang.URL_AUTHENTICATION = base + "/auth";
		SsjjFNLang.URL_CHECK_CHARGE = base + "/charge";
		SsjjFNLang.URL_ONLINE_TIME_RECORD = base + "/online";
		SsjjFNLang.URL_SMT_APPLY_STATE = base + "/smt";
	}

	public void stop() {
		server.stop(0);
	}

	/** Requests made to the path so far. */
	public long count(String path) {
		return requests.stream().filter(r -> r.startsWith(path + "?")).count();
	}

	/** The game starts (SdkHarness.startDemo) and the SDK has loaded its config from this server. */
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
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains("充值接口")) {
				return true;
			}
		}
		return false;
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
		List<TextView> views = new ArrayList<>();
		collect(v, TextView.class, views);
		return views.stream().filter(t -> String.valueOf(t.getText()).contains(text)).findFirst().orElse(null);
	}

	/** Waits until the last answer carries the value under the key. */
	public static void awaitParam(SdkHarness.Back back, String key, String value) {
		assertTrue("no answer with " + key + "=" + value + ", got " + back.codes + " " + back.param,
				SdkHarness.pumpUntil(() -> back.param != null && value.equals(back.param.get(key)), 10000));
	}

	/** The dialog's input fields in order. */
	public static List<EditText> inputs(Dialog d) {
		List<EditText> found = new ArrayList<>();
		collect(d.getWindow().getDecorView(), EditText.class, found);
		return found;
	}

	/** Clicks the dialog's i-th visible button (buttons may have no text) and runs what it posts. */
	public static void clickButton(Dialog d, int i) {
		List<Button> buttons = new ArrayList<>();
		collect(d.getWindow().getDecorView(), Button.class, buttons);
		buttons.get(i).performClick();
		SdkHarness.pumpUntil(() -> false, 50);
	}

	private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
	}

	/** Clicks the view of the dialog that shows the text and runs what it posts. */
	public static void click(Dialog d, String text) {
		TextView v = find(d.getWindow().getDecorView(), text);
		assertTrue("no " + text, v != null);
		v.performClick();
		SdkHarness.pumpUntil(() -> false, 50);
	}
}
