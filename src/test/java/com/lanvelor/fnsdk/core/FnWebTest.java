/*
 * Drives the web view and captcha APIs through FNSDK on the demo activity and reads each call's
 * result from its own Back object. The captcha tests point the page URL at a local address and
 * find the opened WebView in the view tree. They then end the page in one of three ways: through
 * its fnCaptcha JavaScript interface, through closeCaptcha, or by calling showCaptcha a second
 * time.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.commonweb.captcha.FNCaptchaManager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** getFnWebView and the captcha page. */
@RunWith(RobolectricTestRunner.class)
public class FnWebTest {

	/**
	 * Returns without waiting for an answer, so a test can act on the open page while showCaptcha
	 * is still pending.
	 */
	private static SdkHarness.Back invoke(String api, FNParam param) {
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke(api, param, back);
		return back;
	}

	/** The game gets a web view set up the SDK's way, the same one on each call. */
	@Test
	public void getFnWebViewGivesTheWebView() throws Exception {
		SdkHarness.startDemo();
		SdkHarness.Back back = invoke("getFnWebView", new FNParam());
		assertEquals(1, back.await());
		WebView web = (WebView) back.param.getObj("webView");
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// A second call must hand back the very same object, not a newly made web view.
		assertSame(web, invoke("getFnWebView", new FNParam()).param.getObj("webView"));
	}

	/** showCaptcha opens the captcha page; the page's result comes back and closes it. */
	@Test
	public void showCaptchaAnswersThePageResult() throws Exception {
		SdkHarness.startDemo();
		// A fixed local address is enough here. The test only reads the URL the view was told to
		// load, and the page itself is never served.
		FNCaptchaManager.URL_CAPTCHA_PAGE = "http://127.0.0.1/captcha";
		FNParam param = new FNParam();
		param.put("captchaId", "cap7");
		SdkHarness.Back back = invoke("showCaptcha", param);
		SdkHarness.pumpUntil(() -> SdkHarness.findView(WebView.class) != null, 5000);
		WebView web = SdkHarness.findView(WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		// The query must carry the given captchaId and type=1. On failure, the assert message
		// shows the whole URL.
		assertTrue(url, url.startsWith("http://127.0.0.1/captcha?") && url.contains("captchaId=cap7") && url.contains("type=1"));

		Object page = shadowOf(web).getJavascriptInterface("fnCaptcha");
		// getMethod finds onResult on the interface object's runtime class, and setAccessible lets
		// the call through even if that class is not public.
		Method onResult = page.getClass().getMethod("onResult", String.class);
		onResult.setAccessible(true);
		// A state 0 result with a ticket answers 1 with that ticket. The page's view must be gone
		// afterwards.
		onResult.invoke(page, "{\"state\":\"0\",\"ticket\":\"t9\"}");
		assertEquals(1, back.await());
		assertEquals("t9", back.param.get("ticket"));
		assertNull(SdkHarness.findView(WebView.class));
	}

	/** closeCaptcha closes the open captcha; showCaptcha answers -1 with state -1. */
	@Test
	public void closeCaptchaClosesIt() throws Exception {
		SdkHarness.startDemo();
		FNCaptchaManager.URL_CAPTCHA_PAGE = "http://127.0.0.1/captcha";
		SdkHarness.Back back = invoke("showCaptcha", new FNParam());
		assertTrue(SdkHarness.pumpUntil(() -> SdkHarness.findView(WebView.class) != null, 5000));
		// closeCaptcha is given no listener, so its effect shows only on the pending showCaptcha.
		invoke("closeCaptcha", new FNParam());
		assertEquals(-1, back.await());
		assertEquals("-1", back.param.get("state"));
		assertNull(SdkHarness.findView(WebView.class));
	}

	/** A second showCaptcha while one is open closes the first: its caller gets -1 with state -1; the second stays open. */
	@Test
	public void secondShowCaptchaAnswersTheFirst() throws Exception {
		SdkHarness.startDemo();
		FNCaptchaManager.URL_CAPTCHA_PAGE = "http://127.0.0.1/captcha";
		SdkHarness.Back first = invoke("showCaptcha", new FNParam());
		assertTrue(SdkHarness.pumpUntil(() -> SdkHarness.findView(WebView.class) != null, 5000));
		SdkHarness.Back second = invoke("showCaptcha", new FNParam());
		assertEquals(-1, first.await());
		assertEquals("-1", first.param.get("state"));
		// The second caller has had no answer yet, and a WebView still exists for its page.
		assertTrue(second.codes.isEmpty());
		assertNotNull(SdkHarness.findView(WebView.class));
	}
}
