/*
 * Drives the share-image features through FNSDK.invoke against a local HTTP server. Each test
 * starts the demo activity and points the SDK's share URLs at this server's /stat, /cfg, /price,
 * /op and /link routes. Most tests first run loadShareConfig, and the later calls read the actions
 * it stored: the action and key lists, createShareImage, getSharePriceConfig and the share page
 * opened by mergeTextToImage. The share-page tests find its views through the harness by text or
 * class and click or touch them. The last tests read links from browser intents and follow the
 * app-link flow that FNSDK.onNewIntent starts.
 */
package com.lanvelor.fnsdk.core.share.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.ShareApiTest;
import com.lanvelor.fnsdk.core.share.page.StickerView;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Share images from the server's config, the share page, the price-cut share and app links. */
@RunWith(RobolectricTestRunner.class)
// The share page sizes its text stickers from font metrics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageTest {

	private LocalServer server;
	private Activity act;

	/**
	 * Builds the config array with one "invite" action: a 120x80 background, a text item "title"
	 * at (0,0) sized 100x20 with default "hi", an image item "pic" at (10,30) sized 40x40 that is
	 * fetched from /pic.png, and one copy text. Several tests make variants with String.replace on
	 * exact pieces of this text, so a change to its spacing or values silently stops those
	 * replaces from matching.
	 */
	private String actions() {
		return "[{\"action\":\"invite\",\"bgw\":120,\"bgh\":80,\"list\":["
				+ "{\"key\":\"title\",\"type\":\"text\",\"defval\":\"hi\",\"forceshow\":\"1\","
				+ "\"cfg\":{\"x\":0,\"y\":0,\"w\":100,\"h\":20,\"size\":16,\"align\":\"left\",\"color\":\"#ff0000\"}},"
				+ "{\"key\":\"pic\",\"type\":\"image\",\"defval\":\"" + server.url("/pic.png") + "\",\"forceshow\":\"1\","
				+ "\"cfg\":{\"x\":10,\"y\":30,\"w\":40,\"h\":40}}],"
				+ "\"copywriters\":[{\"text\":\"一起来玩\",\"size\":20,\"color\":\"#000000\"}]}]";
	}

	@Before
	public void start() throws Exception {
		// Routes are registered before the demo starts, and /cfg may be re-registered by a test
		// before it calls loadConfig.
		server = new LocalServer();
		server.reply("/stat", "1");
		server.reply("/pic.png", 200, ShareApiTest.png(8, 8));
		server.reply("/cfg", "{\"code\":1,\"msg\":\"ok\",\"data\":" + actions() + "}");
		act = SdkHarness.startDemo();
		// These URL fields are static and class-wide, so each test reassigns them to its own
		// server.
		SsjjFNLang.URL_SHARE_STAT = server.url("/stat");
		SsjjFNLang.URL_GET_SHARE_CFG = server.url("/cfg");
		SsjjFNLang.URL_GET_SHARE_PRICE_CFG = server.url("/price");
		SsjjFNLang.URL_INIT_SHARE_PRICE = server.url("/op");
		SsjjFNLang.URL_POST_LINK = server.url("/link");
	}

	@After
	public void end() {
		// Tears the SDK down before stopping the server, so nothing the SDK still runs is left
		// talking to a closed port.
		FNSDK.onDestroy();
		server.stop();
	}

	/**
	 * The uid, roleId and callbackInfo values reappear in later asserts on server queries
	 * (uid=u100, roleId=r1, callback_info=cb), so they must change together.
	 */
	private static FNParam role() {
		FNParam p = new FNParam();
		p.put("uid", "u100");
		p.put("roleId", "r1");
		p.put("roleName", "勇者");
		p.put("roleLevel", "10");
		p.put("serverId", "s1");
		p.put("serverName", "一区");
		p.put("callbackInfo", "cb");
		return p;
	}

	private void loadConfig() {
		SdkHarness.Back back = SdkHarness.call("loadShareConfig", role());
		// back.msg serves as the failure message, so a failed load shows the SDK's own reason.
		assertEquals(back.msg, Integer.valueOf(1), back.last());
	}

	/** A 120x80 white canvas with the downloaded black picture at (10,30)-(50,70). */
	private static void assertMerged(File out) throws Exception {
		BufferedImage img = ImageIO.read(out);
		assertEquals(120, img.getWidth());
		assertEquals(80, img.getHeight());
		// (110,75) lies outside the picture box 10..50 by 30..70 and must stay white; (30,50) lies
		// inside it and must be black. Masking with 0xffffff drops alpha so only the RGB value is
		// compared.
		assertEquals(0xffffff, img.getRGB(110, 75) & 0xffffff);
		assertEquals(0x000000, img.getRGB(30, 50) & 0xffffff);
	}

	@Test
	public void loadConfigListsActionsAndKeysThenCreatesTheImage() throws Exception {
		loadConfig();
		// "sign=" only requires that the parameter is present, whatever its value.
		server.await("/cfg", "uid=u100", "roleId=r1", "callback_info=cb", "sign=");

		SdkHarness.Back actions = SdkHarness.call("getShareImageActionList", new FNParam());
		assertEquals(Integer.valueOf(1), actions.last());
		assertEquals(Arrays.asList("invite"), actions.param.getObj("actionList"));

		FNParam keyParam = new FNParam();
		keyParam.put("action", "invite");
		SdkHarness.Back keys = SdkHarness.call("getShareImageActionKeyList", keyParam);
		assertEquals(Integer.valueOf(1), keys.last());
		// Each key is reported as key|type|default value, in config order.
		assertEquals(Arrays.asList("title|text|hi", "pic|image|" + server.url("/pic.png")), keys.param.getObj("keyList"));

		File out = new File(act.getFilesDir(), "share/out.png");
		FNParam p = new FNParam();
		// The action is given in upper case here, yet the image is made, so the lookup of "invite"
		// does not depend on case.
		p.put("action", "INVITE");
		p.put("savePath", out.getAbsolutePath());
		p.put("title", "你好");
		SdkHarness.Back made = SdkHarness.call("createShareImage", p);
		assertEquals(made.msg, Integer.valueOf(1), made.last());
		assertEquals(out.getAbsolutePath(), made.param.get("savePath"));
		assertMerged(out);
		// The downloaded picture stays on disk at the path ShareManager.getFilePath gives for its
		// URL.
		assertTrue(new File(ShareManager.getFilePath(act, server.url("/pic.png"))).isFile());
	}

	@Test
	public void withoutASizeTheImageIsSizedToItsItemsOnWhite() throws Exception {
		// bgw and bgh of -1 leave the canvas size to be worked out from the items.
		server.reply("/cfg", "{\"code\":1,\"msg\":\"ok\",\"data\":"
				+ actions().replace("\"bgw\":120,\"bgh\":80", "\"bgw\":-1,\"bgh\":-1") + "}");
		loadConfig();
		File out = new File(act.getFilesDir(), "share/out.png");
		FNParam p = new FNParam();
		p.put("action", "invite");
		p.put("savePath", out.getAbsolutePath());
		SdkHarness.Back made = SdkHarness.call("createShareImage", p);
		assertEquals(made.msg, Integer.valueOf(1), made.last());
		BufferedImage img = ImageIO.read(out);
		assertEquals("100x40", img.getWidth() + "x" + img.getHeight());
		// The full ARGB is compared here, so the pixel at (95,35) must be opaque white, not
		// transparent.
		assertEquals(0xffffffff, img.getRGB(95, 35));
	}

	@Test
	public void configErrorFailsAndSendsStat() {
		server.reply("/cfg", "{\"code\":0,\"msg\":\"bad\"}");
		SdkHarness.Back back = SdkHarness.call("loadShareConfig", role());
		assertEquals(Integer.valueOf(-1), back.last());
		// The message is the server's code in parentheses followed by its msg.
		assertEquals("(0) bad", back.msg);
		// The trailing "&" makes the match end right after -101, so a longer value starting with
		// those digits would not pass.
		server.await("/stat", "status=-101&", "uid=u100");
	}

	@Test
	public void sharePageSavesTheImageOnDone() throws Exception {
		loadConfig();
		File bg = new File(act.getFilesDir(), "bg.png");
		File pic = new File(act.getFilesDir(), "pic.png");
		Files.write(bg.toPath(), ShareApiTest.png(60, 40));
		Files.write(pic.toPath(), ShareApiTest.png(20, 20));
		File out = new File(act.getFilesDir(), "page.jpg");
		FNParam p = new FNParam();
		p.put("action", "invite");
		p.put("shareBgPath", bg.getAbsolutePath());
		p.put("shareImagePath", pic.getAbsolutePath());
		p.put("savePath", out.getAbsolutePath());
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("mergeTextToImage", p, back);

		// awaitText blocks until the page's "完成" button shows; no result must exist before it is
		// clicked.
		View done = SdkHarness.awaitText("完成");
		assertNull(back.last());
		assertNotNull("no sticker", SdkHarness.findView(StickerView.class));
		done.performClick();
		assertEquals(back.msg, 1, back.await());
		assertEquals(out.getAbsolutePath(), back.param.get("savePath"));
		assertEquals(true, ImageIO.read(out) != null);
		// The page's dialog closes once the image is saved.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the share page for "invite" with the copy texts panel shown (the toolbar around the title opens it). */
	private SdkHarness.Back openSharePage(String savePath) throws Exception {
		// Writes a 60x40 background and a 20x20 picture for the page, then opens it; the returned
		// Back lets the caller wait for the result after clicking "完成".
		File bg = new File(act.getFilesDir(), "bg.png");
		File pic = new File(act.getFilesDir(), "pic.png");
		Files.write(bg.toPath(), ShareApiTest.png(60, 40));
		Files.write(pic.toPath(), ShareApiTest.png(20, 20));
		FNParam p = new FNParam();
		p.put("action", "invite");
		p.put("shareBgPath", bg.getAbsolutePath());
		p.put("shareImagePath", pic.getAbsolutePath());
		p.put("savePath", savePath);
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("mergeTextToImage", p, back);
		((View) SdkHarness.awaitText("分享文案").getParent()).performClick();
		return back;
	}

	@Test
	public void sharePageReportsAFailedSave() throws Exception {
		loadConfig();
		// A regular file is created, and the save path is put inside it, so its parent can never
		// be made a directory and the save must fail with -1.
		File notADir = new File(act.getFilesDir(), "file");
		Files.write(notADir.toPath(), new byte[1]);
		SdkHarness.Back back = openSharePage(new File(notADir, "page.jpg").getAbsolutePath());
		SdkHarness.awaitText("完成").performClick();
		assertEquals(back.msg, -1, back.await());
	}

	@Test
	public void sharePageUnselectsACopyTextWithoutASticker() throws Exception {
		// The single copy text becomes two: an empty one and "B".
		server.reply("/cfg", "{\"code\":1,\"msg\":\"ok\",\"data\":"
				+ actions().replace("{\"text\":\"一起来玩\",\"size\":20,\"color\":\"#000000\"}", "{\"text\":\"\"},{\"text\":\"B\"}") + "}");
		loadConfig();
		openSharePage(new File(act.getFilesDir(), "page.jpg").getAbsolutePath());
		SdkHarness.awaitText("B");
		ListView list = SdkHarness.findView(ListView.class);
		// There is no assertion: the test passes as long as clicking the first, empty copy text
		// throws nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	@Test
	public void anActionLackingAFieldIsSkippedAndTheOthersLoad() throws Exception {
		// substring(1) drops the leading "[" of actions(), so the "broken" action and "invite"
		// join into one array; "broken" has none of the other fields.
		String data = "[{\"action\":\"broken\"}," + actions().substring(1);
		server.reply("/cfg", "{\"code\":1,\"msg\":\"ok\",\"data\":" + data + "}");
		loadConfig();
		assertEquals(Arrays.asList("invite"), SdkHarness.call("getShareImageActionList", new FNParam()).param.getObj("actionList"));

		// The price config reuses the same array, so it too must skip "broken" and still merge the
		// "invite" image.
		server.reply("/price", "{\"code\":1,\"msg\":\"ok\",\"data\":" + data + ",\"price\":{\"url\":\"u\"}}");
		File out = new File(act.getFilesDir(), "price.png");
		FNParam p = role();
		p.put("action", "invite");
		p.put("savePath", out.getAbsolutePath());
		SdkHarness.Back back = SdkHarness.call("getSharePriceConfig", p);
		assertEquals(back.msg, Integer.valueOf(1), back.last());
		assertMerged(out);
	}

	@Test
	public void copyTextWithABadColorStillShowsOnTheSharePage() throws Exception {
		// "#zz" cannot be parsed as a color.
		server.reply("/cfg", "{\"code\":1,\"msg\":\"ok\",\"data\":" + actions().replace("#000000", "#zz") + "}");
		loadConfig();
		openSharePage(new File(act.getFilesDir(), "page.jpg").getAbsolutePath());
		SdkHarness.awaitText("一起来玩");
		StickerView sticker = SdkHarness.findView(StickerView.class);
		Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
		sticker.draw(new Canvas(drawn));
		// The sticker is drawn into an empty ARGB bitmap and compared with a fresh empty one of
		// the same size; any drawn pixel makes them differ.
		assertTrue("the copy text is drawn invisible", !drawn.sameAs(Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void changingTheOnlyCopyTextOfARandomPageAddsItAgain() throws Exception {
		loadConfig();
		File bg = new File(act.getFilesDir(), "bg.png");
		File pic = new File(act.getFilesDir(), "pic.png");
		Files.write(bg.toPath(), ShareApiTest.png(60, 40));
		Files.write(pic.toPath(), ShareApiTest.png(20, 20));
		FNParam p = new FNParam();
		p.put("action", "invite");
		// Type "1" is the page kind the test name calls random.
		p.put("type", "1");
		p.put("shareBgPath", bg.getAbsolutePath());
		p.put("shareImagePath", pic.getAbsolutePath());
		p.put("savePath", new File(act.getFilesDir(), "page.jpg").getAbsolutePath());
		FNSDK.invoke("mergeTextToImage", p, new SdkHarness.Back());
		SdkHarness.awaitText("完成");
		StickerView sticker = SdkHarness.findView(StickerView.class);
		// The sticker's private bitmap gives the drawn text's size, which places the second tap on
		// the change icon.
		Bitmap text = ReflectionHelpers.getField(sticker, "bitmap");
		// A tap on the sticker selects it; then its change icon sits at its bottom right corner.
		for (float[] at : new float[][] { { 1, 1 }, { text.getWidth(), text.getHeight() } }) {
			long now = SystemClock.uptimeMillis();
			// A down and an up at the same time and point make a tap; metaState 0 means no
			// modifier keys.
			sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
			sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1], 0));
		}
		// Passes once a StickerView other than the first one is found, within 5 s.
		assertTrue("no new sticker", SdkHarness.pumpUntil(() -> {
			StickerView shown = SdkHarness.findView(StickerView.class);
			return shown != null && shown != sticker;
		}, 5000));
	}

	@Test
	public void priceConfigGivesTheShareDataAndImage() throws Exception {
		server.reply("/price", "{\"code\":1,\"msg\":\"ok\",\"data\":" + actions() + ",\"price\":{\"url\":\"u\","
				+ "\"iconurl\":\"i\",\"title\":\"t\",\"desc\":\"d\",\"qrcode\":\"q\"}}");
		File out = new File(act.getFilesDir(), "price.png");
		FNParam p = role();
		p.put("action", "invite");
		p.put("savePath", out.getAbsolutePath());
		SdkHarness.Back back = SdkHarness.call("getSharePriceConfig", p);
		assertEquals(back.msg, Integer.valueOf(1), back.last());
		// Each field of the server's "price" object comes back as a param of the same name.
		assertEquals("u|i|t|d|q", back.param.get("url") + "|" + back.param.get("iconurl") + "|" + back.param.get("title")
				+ "|" + back.param.get("desc") + "|" + back.param.get("qrcode"));
		assertEquals(out.getAbsolutePath(), back.param.get("savePath"));
		assertMerged(out);
		// "od=" only requires that the parameter is present on the /price request.
		server.await("/price", "uid=u100", "od=");
	}

	@Test
	public void opSharePriceSendsTheTypeAndReportsFailure() {
		server.reply("/op", "{\"code\":1,\"msg\":\"ok\"}");
		FNParam init = role();
		init.put("type", "init");
		assertEquals(Integer.valueOf(1), SdkHarness.call("opSharePrice", init).last());
		server.await("/op", "type=init", "roleId=r1");

		server.reply("/op", "{\"code\":0,\"msg\":\"no\"}");
		FNParam stop = role();
		stop.put("type", "stop");
		SdkHarness.Back back = SdkHarness.call("opSharePrice", stop);
		assertEquals(Integer.valueOf(-1), back.last());
		// The failure message is a fixed text for the stop type, not the server's "no".
		assertEquals("停止减价分享失败", back.msg);
	}

	/**
	 * An ACTION_VIEW intent with the BROWSABLE category, the form a link tapped in a browser
	 * arrives in.
	 */
	private static Intent link(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		return intent;
	}

	@Test
	public void clickLinkIsReadFromABrowserIntentOnly() {
		FNParam p = new FNParam();
		p.putObj("intent", link("fngame://open?x=1"));
		SdkHarness.Back back = SdkHarness.call("getClickLinkFromBroswer", p);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("fngame://open?x=1", back.param.get("link"));

		// The same URL without the BROWSABLE category is refused with -1.
		p.putObj("intent", new Intent(Intent.ACTION_VIEW, Uri.parse("fngame://open?x=1")));
		assertEquals(Integer.valueOf(-1), SdkHarness.call("getClickLinkFromBroswer", p).last());
	}

	/** Records what a setConfig listener is told. */
	static class Recorder implements SsjjFNListener {
		/**
		 * A CopyOnWriteArrayList lets the test poll the list while callbacks append to it.
		 */
		final List<SsjjFNParams> got = new CopyOnWriteArrayList<>();

		@Override
		public void onCallback(int code, String msg, SsjjFNParams params) {
			// The code is stored as a string inside the params so a single get-chain can compare
			// it with the other values.
			params.put("code", String.valueOf(code));
			got.add(params);
		}
	}

	@Test
	public void linkOnNewIntentIsCheckedAndPosted() throws Exception {
		server.reply("/link", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"gift\":\"g1\"}}");
		Recorder check = new Recorder();
		Recorder post = new Recorder();
		FNParam cfg = new FNParam();
		cfg.put("app_link_callback_info", "cb7");
		cfg.putObj("app_link_on_check_listener", check);
		cfg.putObj("app_link_on_post_listener", post);
		// The callback info and both listeners go in through setConfig; login and enter-game then
		// supply the uid and role the post carries.
		SdkHarness.call("setConfig", cfg);
		FNParam login = new FNParam();
		login.put("uid", "u100");
		SdkHarness.call("logLoginFinish", login);
		SdkHarness.call("logEnterGame", role());

		// A URL with fnnp=1 only reaches the check listener, once, with the URL as fromUrl.
		FNSDK.onNewIntent(link("https://game.example/i?fnnp=1"));
		assertEquals(1, check.got.size());
		assertEquals("https://game.example/i?fnnp=1", check.got.get(0).get("fromUrl"));

		FNSDK.onNewIntent(link("https://game.example/i?k=2"));
		assertTrue(SdkHarness.pumpUntil(() -> post.got.size() == 1, 10000));
		SsjjFNParams got = post.got.get(0);
		// Code 0 with the URL, the configured callback info, the uid, the role and the server's
		// data field "gift".
		assertEquals("0|https://game.example/i?k=2|cb7|u100|r1|g1", got.get("code") + "|" + got.get("fromUrl") + "|"
				+ got.get("callbackInfo") + "|" + got.get("uid") + "|" + got.get("roleId") + "|" + got.get("gift"));
		// The second link is checked as well, giving two check calls in all.
		assertEquals(2, check.got.size());
		// The url goes out encoded once more than the other values.
		server.await("/link", "url=" + URLEncoder.encode(URLEncoder.encode("https://game.example/i?k=2", "UTF-8"), "UTF-8"), "callback_info=cb7");
		// No request carried "fnnp", so the first link never reached the server.
		for (LocalServer.Request r : server.requests) {
			assertTrue(r.query, !r.query.contains("fnnp"));
		}
	}
}
