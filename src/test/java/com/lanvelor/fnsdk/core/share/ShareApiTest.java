/*
 * Tests the share API through FNSDK.invoke on the demo activity, with a LocalServer receiving
 * share stats on URL_SHARE_STAT. Shares to system_share are followed into the chooser intent
 * recorded by the activity's shadow. Image shares, from app files or from downloaded URLs, reach
 * it as content URIs under the demo file-provider authority. shareToList shares at once when only
 * one target exists, otherwise it shows a list dialog; OtherApi, added with addApi, supplies the
 * second target. Callback codes are collected in order in back.codes.
 */
package com.lanvelor.fnsdk.core.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.support.v4.content.FileProvider;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The lib share API: supported targets, the system share, the list dialog and the manual share stat. */
@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {

	/**
	 * Authority the shared content URIs are expected to carry: the demo app's file provider.
	 */
	private static final String AUTHORITY = "com.lanvelor.fnsdk.demo.fn.fileprovider";

	private LocalServer server;
	private Activity act;

	@Before
	public void start() throws Exception {
		server = new LocalServer();
		server.reply("/stat", "1");
		// The file provider keeps the roots it read first: read them from this app's folders.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "rootsCache")).clear();
		act = SdkHarness.startDemo();
		SsjjFNLang.URL_SHARE_STAT = server.url("/stat");
	}

	/** The game's activity ends; the SDK releases the share apis, so the next start binds them anew. */
	@After
	public void end() {
		FNSDK.onDestroy();
		server.stop();
	}

	private SdkHarness.Back share(String shareType, String imagePath) {
		FNParam p = new FNParam();
		p.put("shareTo", "system_share");
		if (shareType != null) {
			p.put("shareType", shareType);
		}
		p.put("desc", "hello");
		// imagePath is always put, empty for text shares, and set to a file path or URL for
		// images.
		p.put("imagePath", imagePath);
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("shareTo", p, back);
		return back;
	}

	/** A PNG of one colour. */
	public static byte[] png(int w, int h) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image has all pixels zero, so the PNG is one black colour at the
		// given size.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** The ACTION_SEND intent inside the chooser the share started. */
	private Intent chooserTarget() {
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertNotNull("no chooser started", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual ACTION_SEND intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void supportListHasSystemShare() {
		SdkHarness.Back back = new SdkHarness.Back();
		List<?> list = (List<?>) FNSDK.invoke("getShareToSupportList", new FNParam(), back);
		assertEquals(1, back.await());
		assertTrue(String.valueOf(list), list.contains("system_share"));
	}

	@Test
	public void shareTextStartsChooserAndSendsStats() {
		assertEquals(1, share("text", "").await());
		Intent send = chooserTarget();
		assertEquals("text/plain", send.getType());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
		// One text share is expected to produce two stat requests, one with status=2 and one with
		// status=9.
		server.await("/stat", "share_to=system_share", "status=2&");
		server.await("/stat", "share_to=system_share", "status=9&");
	}

	@Test
	public void sharePrivateImageFileGoesThroughFileProvider() throws Exception {
		File img = new File(act.getFilesDir(), "pic.png");
		Files.write(img.toPath(), png(4, 4));
		SdkHarness.Back back = share("image", img.getAbsolutePath());
		assertEquals(back.msg, 1, back.await());
		Intent send = chooserTarget();
		assertEquals("image/*", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A file in the app's private storage reaches the chooser as a content URI, not a file
		// URI.
		assertEquals("content", uri.getScheme());
		assertEquals(AUTHORITY, uri.getAuthority());
	}

	@Test
	public void shareImageUrlDownloadsFirst() throws Exception {
		server.reply("/pic.png", 200, png(4, 4));
		String url = server.url("/pic.png");
		assertEquals(1, share("image", url).await());
		// Downloaded images are cached under fn_share_down_cache, named by DownUtil.md5 of the URL
		// plus the URL's extension. The shared URI points at that cached file.
		File cached = new File(act.getFilesDir(), "fn_share_down_cache/" + DownUtil.md5(url) + ".png");
		assertTrue(cached.isFile());
		Uri uri = chooserTarget().getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(AUTHORITY, uri.getAuthority());
		assertTrue(uri.getPath(), uri.getPath().endsWith(cached.getName()));
	}

	@Test
	public void shareImageUrlWithoutExtensionIsSavedAsJpg() throws Exception {
		server.reply("/pic", 200, png(4, 4));
		String url = server.url("/pic");
		assertEquals(1, share("image", url).await());
		// With no extension in the URL, the cached copy gets .jpg even though the bytes are PNG.
		assertTrue(new File(act.getFilesDir(), "fn_share_down_cache/" + DownUtil.md5(url) + ".jpg").isFile());
	}

	@Test
	public void missingShareTypeFails() {
		SdkHarness.Back back = share(null, "");
		// Without shareType the call fails with -1 and a message naming the missing field, and no
		// chooser is started.
		assertEquals(Integer.valueOf(-1), back.last());
		assertTrue(back.msg, back.msg.contains("shareType"));
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void shareStatSendsTheGivenStatus() {
		FNParam p = new FNParam();
		p.put("shareType", "text");
		p.put("shareTo", "system_share");
		p.put("status", "5");
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("shareStat", p, back);
		assertEquals(1, back.await());
		// The status given by the game, here 5, is passed through to the stat request along with
		// the share type.
		server.await("/stat", "status=5&", "share_type=text");
	}

	/** A second platform beside the system share, as a share plugin would add one. */
	static class OtherApi implements FNShareApi {
		/**
		 * Records each shareTo it is asked to handle, so the cancel test can check nothing was
		 * shared through it.
		 */
		final List<String> shared = new ArrayList<>();

		public void init(Activity act) {
		}

		public void share(Activity act, String shareTo, FNShareItem item, FNShareListener listener) {
			shared.add(shareTo);
			// Reports success at once, without any UI.
			listener.onSucceed(item);
		}

		public void release(Activity act) {
		}

		public boolean checkShare(String shareTo) {
			return true;
		}

		public boolean isSurport(String shareTo) {
			// Supports only the target named "other".
			return "other".equals(shareTo);
		}

		public String getName(String shareTo) {
			return "另一平台";
		}

		public Bitmap getIcon(String shareTo) {
			return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		}

		public List<String> getSurportList() {
			return Collections.singletonList("other");
		}
	}

	private SdkHarness.Back shareToList() {
		FNParam p = new FNParam();
		p.put("shareType", "text");
		p.put("desc", "hello");
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("shareToList", p, back);
		return back;
	}

	/** The rows of the showing share dialog, waited for. */
	private ListView awaitShareList() {
		ListView[] list = new ListView[1];
		assertTrue("no share dialog", SdkHarness.pumpUntil(() -> {
			list[0] = SdkHarness.findView(ListView.class);
			// Waits until every adapter row has been laid out as a child view, so the name loop
			// below sees all rows.
			return list[0] != null && list[0].getChildCount() == list[0].getAdapter().getCount();
		}, 10000));
		return list[0];
	}

	@Test
	public void shareToListWithOneTargetSharesWithoutDialog() {
		SdkHarness.Back back = shareToList();
		// With only the system share available, no dialog shows. Codes 5, 1 and 2 are already
		// recorded, in that order, when invoke returns.
		assertEquals(Arrays.asList(5, 1, 2), back.codes);
		assertEquals("system_share", back.param.get("shareTo"));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		assertEquals("hello", chooserTarget().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareDialogListsTargetsAndAClickShares() {
		FNShare.getInstance().addApi(new OtherApi());
		SdkHarness.Back back = shareToList();
		ListView list = awaitShareList();
		// While the dialog waits for a choice, only code 2 has been reported.
		assertEquals(Arrays.asList(2), back.codes);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(String.valueOf(SdkHarness.views(list.getChildAt(i), TextView.class).get(0).getText()));
		}
		// The system share's row comes first, then OtherApi's row showing its getName text.
		assertEquals(Arrays.asList("其他分享", "另一平台"), names);
		// Clicking the system-share row closes the dialog and shares at once, adding codes 5 and
		// 1.
		list.getChildAt(0).performClick();
		assertEquals(Arrays.asList(2, 5, 1), back.codes);
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		assertEquals("hello", chooserTarget().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void cancelingTheShareDialogReportsFour() {
		OtherApi other = new OtherApi();
		FNShare.getInstance().addApi(other);
		SdkHarness.Back back = shareToList();
		awaitShareList();
		// Cancelling adds code 4 after 2 and posts a stat with status -1. Neither OtherApi nor the
		// chooser is used.
		ShadowDialog.getLatestDialog().cancel();
		assertTrue(SdkHarness.pumpUntil(() -> back.codes.size() == 2, 5000));
		assertEquals(Arrays.asList(2, 4), back.codes);
		server.await("/stat", "status=-1&");
		assertTrue(other.shared.isEmpty());
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}
}
