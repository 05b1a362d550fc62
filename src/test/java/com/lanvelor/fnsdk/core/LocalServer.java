package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.SdkHarness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** A server on 127.0.0.1 that records each request and answers with the reply set for its path. */
final class LocalServer {

	/** One request: its path and its query and form fields together. */
	static final class Request {
		final String path;
		final Map<String, String> params = new HashMap<>();

		Request(String path) {
			this.path = path;
		}

		String get(String key) {
			return params.get(key);
		}
	}

	final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Map<String, Object[]> replies = new HashMap<>();
	private final HttpServer server;

	LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * The SDK's debug and test flag files have hidden (blank) names, so the storage root itself
	 * counts as each flag and test mode sends the config request to a fixed demo host. A storage
	 * root not made yet stands for a device without those files.
	 */
	static void noFlagFiles() throws IOException {
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("t6b").resolve("sdcard"));
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	synchronized void reply(String path, int status, String body) {
		replies.put(path, new Object[] { status, body });
	}

	/** Waits for a request that matches and returns it. */
	Request await(Predicate<Request> match) {
		Request[] found = new Request[1];
		assertTrue("no matching request", SdkHarness.pumpUntil(() -> {
			for (Request r : requests) {
				if (match.test(r)) {
					found[0] = r;
					return true;
				}
			}
			return false;
		}, 10000));
		return found[0];
	}

	Request await(String path) {
		return await(r -> r.path.equals(path));
	}

	void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Request r = new Request(ex.getRequestURI().getPath());
		parse(ex.getRequestURI().getRawQuery(), r.params);
		parse(new String(readAll(ex.getRequestBody()), "UTF-8"), r.params);
		Object[] reply;
		synchronized (this) {
			reply = replies.containsKey(r.path) ? replies.get(r.path) : new Object[] { 200, "" };
		}
		requests.add(r);
		byte[] body = ((String) reply[1]).getBytes("UTF-8");
		ex.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void parse(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
