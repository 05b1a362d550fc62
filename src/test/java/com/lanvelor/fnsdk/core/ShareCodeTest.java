/*
 * Exercises the SDK's share, invite and puzzle links, share data, gift codes, fCodes and downloads
 * against a LocalServer whose URLs are written into SsjjFNLang before each test. Most tests go
 * through SdkHarness.call with the role FNParam. They then read the request the server recorded to
 * check parameter names and the md5 sign built from role values plus fnpid and client_id or
 * gameId. Failure replies come back as -1 with the server's message. The fCode path instead
 * answers through an SsjjFNListener with 0 or 1. The last two tests call DownUtil.download
 * directly over a temp file written beforehand.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Share, invite and puzzle links, share data, gift codes and fCodes; the SDK's server is a local one. */
@RunWith(RobolectricTestRunner.class)
public class ShareCodeTest {

	private DemoActivity activity;
	private LocalServer server;

	@Before
	public void start() throws Exception {
		activity = SdkHarness.startDemo();
		server = new LocalServer();
		SsjjFNLang.URL_GET_SHARE = server.url("/share");
		SsjjFNLang.URL_GET_INVITE = server.url("/invite");
		SsjjFNLang.URL_GET_PUZZLE = server.url("/puzzle");
		SsjjFNLang.URL_GET_SHARE_DATA = server.url("/shareData");
		SsjjFNLang.URL_UP_FCODE = server.url("/fcode");
		// The trailing slash makes the gift-code log request land at /log/gift_code.php, the path
		// the gift test replies on.
		SsjjFNLang.URL_LOG = server.url("/log/");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Role values shared by the sign checks: with fnpid P and client_id C, the share sign is md5
	 * of "r1hero10001PeastC"; serverId s1 is not part of it.
	 */
	private static FNParam role() {
		FNParam p = new FNParam();
		p.put("uid", "10001");
		p.put("roleId", "r1");
		p.put("roleName", "hero");
		p.put("roleLevel", "9");
		p.put("serverId", "s1");
		p.put("serverName", "east");
		return p;
	}

	@Test
	public void shareUrlAnswersTheServersLink() {
		server.reply("/share", "{\"code\":1,\"data\":{\"url\":\"http://s/1\",\"qrcode\":\"http://s/1.png\",\"title\":\"come\"}}");
		FNParam param = role();
		param.put("callbackInfo", "cb");
		SdkHarness.Back back = SdkHarness.call("getShareUrl", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("http://s/1", back.param.get("url"));
		assertEquals("http://s/1.png", back.param.get("qrcode"));
		assertEquals("come", back.param.get("title"));
		Map<String, String> q = server.requests("/share").get(0).params;
		assertEquals("cb", q.get("callback_info"));
		// fnpid and client_id are read back from the recorded request because the SDK adds them
		// itself.
		assertEquals(SsjjFNUtility.md5("r1" + "hero" + "10001" + q.get("fnpid") + "east" + q.get("client_id")), q.get("sign"));
	}

	@Test
	public void inviteUrlSendsTheHeadImageAndInviteType() {
		server.reply("/invite", "{\"code\":1,\"data\":{\"url\":\"http://i/1\"}}");
		FNParam param = role();
		param.put("headImage", "http://h/1.png");
		param.put("inviteType", "2");
		SdkHarness.Back back = SdkHarness.call("getInviteUrl", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("http://i/1", back.param.get("url"));
		Map<String, String> q = server.requests("/invite").get(0).params;
		assertEquals("http://h/1.png", q.get("head_image"));
		assertEquals("2", q.get("invite_type"));
		// The invite sign is the share sign with the head image URL appended.
		assertEquals(SsjjFNUtility.md5("r1" + "hero" + "10001" + q.get("fnpid") + "east" + q.get("client_id") + "http://h/1.png"),
				q.get("sign"));

		// Other callback info is not in the cache, so the server is asked.
		server.reply("/invite", "{\"code\":0,\"msg\":\"closed\"}");
		// A different callbackInfo misses the cache, so the new code 0 reply comes back as -1 with
		// msg "(0) closed", the server code in parentheses before its text.
		param.put("callbackInfo", "other");
		back = SdkHarness.call("getInviteUrl", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("(0) closed", back.msg);
	}

	@Test
	public void puzzleUrlIsKeptForTwoHours() {
		server.reply("/puzzle", "{\"code\":1,\"data\":{\"url\":\"http://p/1\",\"desc\":\"piece\"}}");
		FNParam param = role();
		param.put("puzzleType", "4");
		assertEquals("http://p/1", SdkHarness.call("getPuzzleUrl", param).param.get("url"));
		assertEquals("4", server.requests("/puzzle").get(0).get("puzzle_type"));

		// Asked again within two hours, the link comes from the cache.
		SdkHarness.Back back = SdkHarness.call("getPuzzleUrl", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("http://p/1", back.param.get("url"));
		assertEquals("piece", back.param.get("desc"));
		// Still one request: the second answer came from the cache.
		assertEquals(1, server.requests("/puzzle").size());

		// Two hours later the server is asked again; its failure is passed on and the cache dropped.
		activity.getSharedPreferences("fncache_puzzle", Context.MODE_PRIVATE).edit()
				.putLong("tg_last_time", System.currentTimeMillis() - 7200001L).apply();
		// tg_last_time lies 7200001 ms back, one past two hours (7200000 ms), so the cache counts
		// as expired and the 404 reaches the caller.
		server.reply("/puzzle", 404, new byte[0]);
		assertEquals(-1, SdkHarness.call("getPuzzleUrl", param).await());
		assertEquals(2, server.requests("/puzzle").size());
		// After the failure, tg_last_params holds an empty string, so the null default is not what
		// comes back.
		assertEquals("", activity.getSharedPreferences("fncache_puzzle", Context.MODE_PRIVATE).getString("tg_last_params", null));
	}

	@Test
	public void shareDataAnswersEveryFieldOfTheServersData() {
		server.reply("/shareData", "{\"code\":1,\"data\":{\"shareTitle\":\"t\",\"reward\":5}}");
		FNParam param = role();
		param.put("type", "wx");
		SdkHarness.Back back = SdkHarness.call("getShareData", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("t", back.param.get("shareTitle"));
		// The numeric reward 5 comes back as the string "5".
		assertEquals("5", back.param.get("reward"));

		// The sign is the md5 of the values taken in the order of their names.
		Map<String, String> q = server.requests("/shareData").get(0).params;
		// Device values the device lacks are signed as "null" and sent empty.
		SsjjFNLogManager log = SsjjFNLogManager.getInstance();
		// The recorded values are replaced by what the log manager holds, passed through
		// String.valueOf so that a missing value becomes "null", as it was signed.
		q.put("did", String.valueOf(log.getmDid()));
		q.put("deviceId", String.valueOf(log.getmDid()));
		q.put("mno", String.valueOf(log.getMno()));
		q.put("nm", String.valueOf(log.getNm()));
		List<String> keys = new ArrayList<>(q.keySet());
		keys.remove("sign");
		// The names are sorted, for example deviceId before did before mno, and their values are
		// joined in that order with no separator.
		Collections.sort(keys);
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			values.append(q.get(key));
		}
		assertEquals("wx", q.get("type"));
		assertEquals(SsjjFNUtility.md5(values.toString()), q.get("sign"));

		server.reply("/shareData", "{\"code\":0,\"msg\":\"no activity\"}");
		back = SdkHarness.call("getShareData", param);
		assertEquals(Integer.valueOf(-1), back.last());
		// Here msg is the server's text alone, without the "(0) " prefix that the invite call
		// adds.
		assertEquals("no activity", back.msg);
	}

	@Test
	public void giftCodeIsLoggedWithASignedJsonBody() throws Exception {
		server.reply("/log/gift_code.php", "1");
		FNParam param = role();
		param.put("giftCode", "GIFT-1");
		SdkHarness.Back back = SdkHarness.call("logGiftCodeActive", param);
		assertEquals(Integer.valueOf(1), back.last());

		Map<String, String> q = server.requests("/log/gift_code.php").get(0).params;
		// The role and gift code travel as one JSON string in the data parameter.
		JSONObject data = new JSONObject(q.get("data"));
		assertEquals("GIFT-1", data.getString("giftCode"));
		assertEquals("10001", data.getString("uid"));
		assertEquals("r1", data.getString("roleId"));
		assertEquals("hero", data.getString("roleName"));
		assertEquals("s1", data.getString("serverId"));
		assertEquals("east", data.getString("serverName"));
		// flag is the md5 of data, then time, then a fixed key string, joined.
		assertEquals(SsjjFNUtility.md5(q.get("data") + q.get("time") + "YOUR_LOG_SIGN_KEY"), q.get("flag"));

		server.reply("/log/gift_code.php", "0");
		// A body of "0" instead of "1" is reported as -1.
		assertEquals(-1, SdkHarness.call("logGiftCodeActive", param).await());

		// Without a gift code the game is told by a toast and nothing is sent.
		param.map().remove("giftCode");
		// No listener is passed because nothing answers; the toast is the only effect.
		FNSDK.invoke("logGiftCodeActive", param, null);
		assertEquals("giftCode不能为空", ShadowToast.getTextOfLatestToast());
		// The count stays at 2, the "1" and the "0" reply, which shows the call without a gift
		// code sent nothing.
		assertEquals(2, server.requests("/log/gift_code.php").size());
	}

	@Test
	public void fCodeGoesUpThroughTheEmptyActionName() {
		server.reply("/fcode", "{\"code\":1}");
		// The lib front refuses an empty name.
		assertEquals(-1, SdkHarness.call("", role()).await());

		// Unlike the lib front, the core SsjjFNSDK takes the empty action name; the params are
		// copied from the role FNParam.
		SsjjFNParams params = new SsjjFNParams();
		params.copyFrom(role());
		params.put("fCode", "F-77");
		final List<Object[]> answers = Collections.synchronizedList(new ArrayList<Object[]>());
		SsjjFNListener listener = (code, msg, data) -> answers.add(new Object[] { code, msg, data });
		// invoke returns true at once and the answer arrives later, so the test pumps until the
		// listener has run once.
		assertTrue(SsjjFNSDK.getInstance().invoke(activity, "", params, listener));
		assertTrue(SdkHarness.pumpUntil(() -> answers.size() == 1, 10000));
		// This path answers 0 for success and 1 for failure, not the 1 and -1 of the lib front;
		// the data echoes the fCode.
		assertEquals(0, answers.get(0)[0]);
		assertEquals("F-77", ((SsjjFNParams) answers.get(0)[2]).get("fCode"));
		Map<String, String> q = server.requests("/fcode").get(0).params;
		assertEquals("F-77", q.get("fcode"));
		// The fCode sign ends with gameId where the share sign has client_id.
		assertEquals(SsjjFNUtility.md5("r1" + "hero" + "10001" + q.get("fnpid") + "east" + q.get("gameId")), q.get("sign"));

		server.reply("/fcode", "{\"code\":0,\"msg\":\"used\"}");
		SsjjFNSDK.getInstance().invoke(activity, "", params, listener);
		assertTrue(SdkHarness.pumpUntil(() -> answers.size() == 2, 10000));
		assertEquals(1, answers.get(1)[0]);
		assertEquals("(0) used", answers.get(1)[1]);
	}

	/** Downloads the path over a partial temp file already in place; the saved bytes, or null on failure. */
	private byte[] downloadOver(String path, byte[] partial) throws Exception {
		// The temp file is named by the md5 of the URL plus ".down.temp" in the save file's
		// folder, so writing it first makes the download find a partial file.
		String url = server.url(path);
		File save = new File(activity.getFilesDir(), "dl" + path);
		save.getParentFile().mkdirs();
		Files.write(new File(save.getParentFile(), DownUtil.md5(url) + ".down.temp").toPath(), partial);
		List<Integer> codes = new CopyOnWriteArrayList<>();
		DownUtil.download(url, save.getAbsolutePath(), (code, msg, data) -> codes.add(code));
		assertTrue(SdkHarness.pumpUntil(() -> codes.size() == 1, 20000));
		// The saved bytes are returned only when the single callback code is 0.
		return codes.get(0) == 0 ? Files.readAllBytes(save.toPath()) : null;
	}

	@Test
	public void downloadResumesOnlyWhereTheServerSendsTheRange() throws Exception {
		byte[] body = new byte[10000];
		// i*7 cut to a byte makes misplaced offsets visible; for example, byte 4000 is 28000 mod
		// 256 = 96.
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 7);
		}
		List<String> ranges = new CopyOnWriteArrayList<>();
		server.route("/ranged.bin", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// A Range of "bytes=4000-10000" gives from = 4000; with no Range header, the whole
			// body is sent with 200.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			if (range != null) {
				ranges.add(range);
			}
			// A ranged request gets 206 with body.length - from bytes, for example 6000 after a
			// 4000-byte partial.
			ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			ex.getResponseBody().write(body, from, body.length - from);
			ex.close();
		});
		assertArrayEquals(body, downloadOver("/ranged.bin", Arrays.copyOf(body, 4000)));
		// Exactly one ranged request was made, from the partial file's 4000 bytes up to the full
		// length of 10000.
		assertEquals(Arrays.asList("bytes=4000-10000"), ranges);

		// A server that ignores the range, or sends no length, gets the whole file written afresh.
		server.reply("/whole.bin", 200, body);
		// /whole.bin answers 200 with all 10000 bytes, so the 4000 zero bytes already in the temp
		// file must not stay in front.
		assertArrayEquals(body, downloadOver("/whole.bin", new byte[4000]));
		server.route("/unsized.bin", ex -> {
			// In the JDK HttpServer, a length of 0 sends the body chunked with no Content-Length.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(body);
			ex.close();
		});
		assertArrayEquals(body, downloadOver("/unsized.bin", new byte[4000]));
	}

	@Test
	public void aStalledRequestDoesNotHoldTheDownload() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		server.route("/slow.bin", ex -> {
			// Only the first call sleeps for 60 seconds; later calls answer at once with three
			// bytes.
			if (calls.getAndIncrement() == 0) {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException stopped) {
				}
			}
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write(new byte[] { 1, 2, 3 });
			ex.close();
		});
		// The pump waits at most 20 seconds while the first request sleeps for 60, so the bytes
		// can only come from a later request the download makes.
		assertArrayEquals(new byte[] { 1, 2, 3 }, downloadOver("/slow.bin", new byte[0]));
	}
}
