package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A 127.0.0.1 server for the init-config and pop-stat requests, and the steps of a game start that meets the privacy
 * popup. Waits are long (30 s): the first init of a JVM is slow on a loaded machine.
 */
final class PrivacyKit {
	final HttpServer server;
	/** "path?query" of every request. */
	final List<String> requests = new CopyOnWriteArrayList<>();
	DemoActivity activity;
	final SdkHarness.Back init = new SdkHarness.Back();

	/** Answers the init-config request with the reply and every pop-stat report with code 1; no server for a null reply. */
	PrivacyKit(String initCfgReply) throws Exception {
		if (initCfgReply == null) {
			server = null;
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			byte[] body = (exchange.getRequestURI().getPath().startsWith("/initcfg") ? initCfgReply : "{\"code\":1}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		SsjjFNLang.URL_INIT_CFG = base + "/initcfg";
		SsjjFNLang.URL_POP_STAT = base + "/popstat";
	}

	/** The game starts; init runs up to the popup (or past it). */
	DemoActivity start() {
		activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		FNSDK.invoke("addCallbackInitState", new FNParam(), init);
		return activity;
	}

	/** The player passes the mock channel's init dialog; init answers 1. */
	void passInitDialog() {
		AlertDialog[] dialog = new AlertDialog[1];
		assertTrue("no init dialog", SdkHarness.pumpUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains("初始化接口")) {
					dialog[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		}, 30000));
		SdkHarness.click(dialog[0], AlertDialog.BUTTON_POSITIVE);
		assertTrue("init did not succeed", init.await() == 1);
	}

	/** SdkHarness.startDemo with the longer wait: the game starts with permissions granted and init answers 1. */
	static DemoActivity startDemo() throws Exception {
		PrivacyKit kit = new PrivacyKit(null);
		SdkHarness.grantPermissions();
		kit.start();
		kit.passInitDialog();
		return kit.activity;
	}

	void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	boolean requested(String text) {
		for (String r : requests) {
			if (r.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The text view showing exactly this text in a showing dialog, or null. */
	static TextView findText(String text) {
		return findText(text, false);
	}

	/** The text view whose text holds this part in a showing dialog, or null. */
	static TextView findTextContaining(String part) {
		return findText(part, true);
	}

	private static TextView findText(String text, boolean part) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				TextView v = findText(d.getWindow().getDecorView(), text, part);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static TextView findText(View v, String text, boolean part) {
		if (v instanceof TextView && v.isShown()) {
			String shown = ((TextView) v).getText().toString();
			if (part ? shown.contains(text) : shown.equals(text)) {
				return (TextView) v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) v).getChildAt(i), text, part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of the type in a showing dialog, or null. */
	static <T extends View> T findView(Class<T> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				T v = findView(d.getWindow().getDecorView(), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static <T extends View> T findView(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = findView(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a showing dialog with this text. */
	static TextView awaitText(String text) {
		TextView[] found = new TextView[1];
		assertTrue("no dialog shows " + text, SdkHarness.pumpUntil(() -> (found[0] = findText(text)) != null, 30000));
		return found[0];
	}

	/** Clicks the view showing this text and runs what it posts. */
	static void click(String text) {
		awaitText(text).performClick();
		ShadowLooper.idleMainLooper();
	}
}
