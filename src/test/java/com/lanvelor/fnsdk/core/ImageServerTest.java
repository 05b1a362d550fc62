package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Saving, uploading, checking and reporting images; the SDK's server is a local one. */
@RunWith(RobolectricTestRunner.class)
public class ImageServerTest {

	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	private DemoActivity activity;
	private LocalServer server;

	@Before
	public void start() throws Exception {
		activity = SdkHarness.startDemo();
		server = new LocalServer();
		SsjjFNLang.URL_UP = server.url("/up");
		SsjjFNLang.URL_CHECK = server.url("/check");
		SsjjFNLang.URL_REPOET = server.url("/report");
	}

	@After
	public void stop() {
		server.stop();
	}

	private SdkHarness.Back invoke(String api, FNParam param) {
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke(api, param, back);
		back.await();
		return back;
	}

	private void login() {
		FNParam oauth = new FNParam();
		oauth.put("data", "{\"code\":1,\"msg\":\"ok\",\"content\":{\"uid\":\"10001\",\"name\":\"player\",\"ext\":{\"fntoken\":\"tk1\"}}}");
		FNSDK.invoke("setOauthData", oauth, null);
	}

	/** The text fields of a multipart body. */
	private static Map<String, String> fields(String body) {
		Map<String, String> map = new HashMap<>();
		Matcher m = Pattern.compile("name=\"([^\"]*)\"\r\n\r\n([^\r]*)\r\n").matcher(body);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	@Test
	public void base64ImageIsWrittenToThePathAsked() throws Exception {
		File target = new File(activity.getFilesDir(), "saved.png");
		FNParam param = new FNParam();
		param.put("imageData", "data:image/png;base64,iVBORwECAw==");
		param.put("dataType", "3");
		param.put("savePath", target.getAbsolutePath());
		SdkHarness.Back back = invoke("saveImageToLocal", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals(target.getAbsolutePath(), back.param.get("savePath"));
		assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void imageUrlIsDownloadedToThePathAsked() throws Exception {
		server.answer("/pic.png", PNG);
		File target = new File(activity.getFilesDir(), "pic.png");
		FNParam param = new FNParam();
		param.put("imageData", server.url("/pic.png"));
		param.put("dataType", "2");
		param.put("savePath", target.getAbsolutePath());
		SdkHarness.Back back = invoke("saveImageToLocal", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals(target.getAbsolutePath(), back.param.get("savePath"));
		assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));

		param.put("imageData", server.url("/missing.png"));
		param.put("savePath", new File(activity.getFilesDir(), "missing.png").getAbsolutePath());
		assertEquals(-1, invoke("saveImageToLocal", param).await());
	}

	@Test
	public void uploadPostsTheFileWithSignedFieldsAndAnswersItsUrl() throws Exception {
		File image = new File(activity.getFilesDir(), "head.png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(PNG);
		out.close();
		FNParam param = new FNParam();
		param.put("imagePath", image.getAbsolutePath());
		param.put("extJson", "{\"a\":1}");

		// Before the player's login data is set the upload is refused.
		assertEquals(-1, invoke("uploadImage", param).await());
		assertTrue(server.requests.isEmpty());

		login();
		server.answer("/up", "{\"code\":1,\"msg\":\"ok\",\"data\":\"{\\\"url\\\":\\\"http://img/1.png\\\"}\"}");
		SdkHarness.Back back = invoke("uploadImage", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("http://img/1.png", back.param.get("url"));

		LocalServer.Request request = server.requests("/up").get(0);
		assertEquals("POST", request.method);
		assertTrue(request.contentType, request.contentType.startsWith("multipart/form-data; boundary="));
		String body = new String(request.body, "ISO-8859-1");
		assertTrue(body.contains("name=\"filedata2\"; filename=\"head.png\"\r\nContent-Type: application/octet-stream\r\n\r\n"
				+ new String(PNG, "ISO-8859-1") + "\r\n"));
		Map<String, String> f = fields(request.bodyText());
		assertEquals("10001", f.get("uid"));
		assertEquals("tk1", f.get("fntoken"));
		assertEquals("{\"a\":1}", f.get("extJson"));
		assertEquals(SsjjFNUtility.md5(f.get("fngid") + f.get("fnpid") + f.get("channel") + SsjjFNLogManager.getInstance().getmDid() + "tk1" + f.get("time") + "10001"),
				f.get("sign"));

		server.answer("/up", "{\"code\":0,\"msg\":\"too big\"}");
		back = invoke("uploadImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("(0) too big", back.msg);
	}

	@Test
	public void checkImageAnswersTheReviewState() {
		FNParam param = new FNParam();
		param.put("imageUrl", "http://img/1.png");
		server.answer("/check", "{\"code\":1}");
		SdkHarness.Back back = invoke("checkImage", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("1", back.param.get("state"));
		assertEquals("http://img/1.png", server.requests("/check").get(0).query.get("url"));

		server.answer("/check", "{\"code\":-1}");
		back = invoke("checkImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("-1", back.param.get("state"));

		server.remove("/check");
		back = invoke("checkImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("请求网络失败!", back.msg);
	}

	@Test
	public void reportPostsTheSignedReportAndAnswersTheServersData() {
		FNParam param = new FNParam();
		param.put("uid", "20002");
		param.put("imageUrl", "http://img/2.png");
		param.put("type", "3");
		param.put("reason", "spam");
		server.answer("/report", "{\"code\":1,\"msg\":\"ok\",\"data\":\"r1\"}");
		SdkHarness.Back back = invoke("reportIllegalImage", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("r1", back.param.get("data"));

		LocalServer.Request request = server.requests("/report").get(0);
		assertEquals("POST", request.method);
		Map<String, String> f = LocalServer.decode(request.bodyText());
		assertEquals("http://img/2.png", f.get("img_url"));
		assertEquals(SsjjFNUtility.md5(f.get("fngid") + f.get("fnpid") + "20002" + f.get("time") + "http://img/2.png" + "3" + "spam"),
				f.get("sign"));

		server.answer("/report", "{\"code\":0,\"msg\":\"already reported\"}");
		back = invoke("reportIllegalImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("already reported", back.msg);
	}
}
