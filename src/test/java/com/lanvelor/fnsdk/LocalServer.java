package com.lanvelor.fnsdk;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * A server on 127.0.0.1 that records each request and answers it with the route set for its path;
 * the route of "/" answers the paths without their own, and 404 answers when there is none.
 */
public final class LocalServer {

	/** One request: its raw query and body, and its query and form fields decoded together. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String query;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> params = new HashMap<>();

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = Objects.toString(ex.getRequestURI().getRawQuery(), "");
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			body = ex.getRequestBody().readAllBytes();
			parse(query);
			parse(bodyText());
		}

		public String get(String key) {
			return params.get(key);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		private void parse(String form) {
			for (String pair : form.isEmpty() ? new String[0] : form.split("&")) {
				int eq = pair.indexOf('=');
				try {
					params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				} catch (IllegalArgumentException notAForm) {
					return;
				}
			}
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer server;

	public LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(pool);
		server.createContext("/", ex -> {
			Request r = new Request(ex);
			requests.add(r);
			HttpHandler route = routes.getOrDefault(r.path, routes.get("/"));
			if (route == null) {
				send(ex, 404, new byte[0]);
			} else {
				route.handle(ex);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	/** Answers the path's requests with the handler from now on. */
	public void route(String path, HttpHandler handler) {
		routes.put(path, handler);
	}

	public void reply(String path, int status, byte[] body) {
		route(path, ex -> send(ex, status, body));
	}

	public void reply(String path, String body) {
		reply(path, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public List<Request> requests(String path) {
		List<Request> list = new ArrayList<>();
		for (Request r : requests) {
			if (r.path.equals(path)) {
				list.add(r);
			}
		}
		return list;
	}

	/** Waits for a request that matches and returns it. */
	public Request await(Predicate<Request> match) {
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

	/** Waits for a request to the path whose query holds every part and returns it. */
	public Request await(String path, String... parts) {
		return await(r -> r.path.equals(path) && Arrays.stream(parts).allMatch(r.query::contains));
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}
}
