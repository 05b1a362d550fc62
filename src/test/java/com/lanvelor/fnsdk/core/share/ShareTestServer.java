package com.lanvelor.fnsdk.core.share;

import com.lanvelor.fnsdk.SdkHarness;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/** A server on 127.0.0.1 for the share tests: fixed answers per path, and the decoded queries it got. */
public final class ShareTestServer {
	private final HttpServer server;
	private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public ShareTestServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(path + "?" + ex.getRequestURI().getQuery());
			byte[] body = answers.get(path);
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void answer(String path, String body) {
		answers.put(path, body.getBytes(StandardCharsets.UTF_8));
	}

	public void answer(String path, byte[] body) {
		answers.put(path, body);
	}

	/** Waits for a request to the path whose query holds every part; returns its query. */
	public String await(String path, String... parts) {
		String[] found = new String[1];
		SdkHarness.pumpUntil(() -> {
			for (String r : requests) {
				if (r.startsWith(path + "?") && containsAll(r, parts)) {
					found[0] = r;
					return true;
				}
			}
			return false;
		}, 10000);
		return found[0];
	}

	private static boolean containsAll(String s, String[] parts) {
		for (String p : parts) {
			if (!s.contains(p)) {
				return false;
			}
		}
		return true;
	}

	public void stop() {
		server.stop(0);
	}

	/** A PNG of one colour. */
	public static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** An image file as read outside Android. */
	public static BufferedImage read(File f) throws IOException {
		return ImageIO.read(f);
	}
}
