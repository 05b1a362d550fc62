package com.lanvelor.fnsdk.core.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The update server on 127.0.0.1 (check reply and package files), and the device and screen helpers of the update tests. */
final class UpdateServer {
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final List<String> checkQueries = new CopyOnWriteArrayList<>();
	volatile int status = 200;
	volatile String reply = "";
	/**
	 * Sends a package's first half, then after 1.5 s a little more, so the download reports its
	 * progress; the rest waits for the gate.
	 */
	volatile boolean slow;
	final CountDownLatch gate = new CountDownLatch(1);

	UpdateServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(pool);
		server.createContext("/check", ex -> {
			checkQueries.add(ex.getRequestURI().getRawQuery());
			send(ex, status, reply.getBytes("UTF-8"));
		});
		server.createContext("/files/", this::serveFile);
		server.start();
		// The hidden update URL points at this server.
		SsjjFNLang.URL_UPDATE = url("/check");
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	void stop() {
		gate.countDown();
		server.stop(0);
		pool.shutdownNow();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** HEAD answers the length; GET honours the start of a Range header. */
	private void serveFile(HttpExchange ex) throws IOException {
		byte[] data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
		if (data == null) {
			send(ex, 404, new byte[0]);
			return;
		}
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", "" + data.length);
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
		OutputStream out = ex.getResponseBody();
		int half = slow ? from + (data.length - from) / 2 : data.length;
		out.write(data, from, half - from);
		out.flush();
		if (half < data.length) {
			try {
				Thread.sleep(1500);
				out.write(data, half, 4096);
				out.flush();
				gate.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
			out.write(data, half + 4096, data.length - half - 4096);
		}
		ex.close();
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** A device with a mounted SD card with room to spare. */
	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	/** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for no network. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The shown view whose text starts with the text (indent aside), in the newest showing dialog first; waited for. */
	static View awaitView(String text) {
		View[] found = new View[1];
		assertTrue("no view " + text, SdkHarness.pumpUntil(() -> (found[0] = findView(text)) != null, 10000));
		return found[0];
	}

	static View findView(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing()) {
				View v = find(d.getWindow().getDecorView(), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().replace("\u3000", "").startsWith(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(String text) {
		awaitView(text).performClick();
		ShadowLooper.idleMainLooper();
	}
}
