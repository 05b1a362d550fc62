/*
 * Exercises the version-update flow against a local server: setUp points the update URL at /check,
 * serves a seeded random 64 KB package at /files/game.apk, mounts a roomy SD card and clears the
 * file provider's cached roots. Tests reply on /check with JSON from reply or patchReply, call
 * checkUpdate, click through the update dialogs by their text and watch the result codes a harness
 * Back collects. serve streams a package with Range support and, when slow is set, stalls part-way
 * until gate opens, so a test can act while the download is running. Other tests cover
 * UpdateUtil.exec, the mock channel's update menu and the SsjjFNUpdateManager entry points
 * reported through Calls.
 */
package com.lanvelor.fnsdk.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUpdateManager;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.support.v4.content.FileProvider;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Version update. "checkUpdate" goes to FNUpdateManager2: check, update screen, download, md5 or patch, install.
 * "checkAndUpdateVersion" reaches the mock channel's update menu; a channel without its own check gets the
 * listener calls from the update module (SsjjFNUpdateManager, as SsjjFNAdapter calls it).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** Records the listener calls by name. */
	private static final class Calls implements SsjjFNUpdateListener {
		/**
		 * Names are kept in call order; a CopyOnWriteArrayList lets the test poll the list while
		 * calls append to it.
		 */
		final List<String> names = new CopyOnWriteArrayList<>();

		public void onCheckVersionFailure() {
			names.add("onCheckVersionFailure");
		}

		public void onNotNewVersion() {
			names.add("onNotNewVersion");
		}

		public void onForceUpdateLoading() {
			names.add("onForceUpdateLoading");
		}

		public void onNormalUpdateLoading() {
			names.add("onNormalUpdateLoading");
		}

		public void onNotSDCard() {
			names.add("onNotSDCard");
		}

		public void onCancelForceUpdate() {
			names.add("onCancelForceUpdate");
		}

		public void onCancelNormalUpdate() {
			names.add("onCancelNormalUpdate");
		}

		public void onNetWorkError() {
			names.add("onNetWorkError");
		}

		/**
		 * The message is dropped; the tests only check that the call happened.
		 */
		public void onException(String msg) {
			names.add("onException");
		}
	}

	/**
	 * 64 * 1024 = 65536 bytes, which the dialogs show as 64KB.
	 */
	private final byte[] pkg = new byte[64 * 1024];
	private LocalServer server;
	private DemoActivity activity;
	/**
	 * Sends a package's first half, then after 1.5 s a little more, so the download reports its
	 * progress; the rest waits for the gate.
	 */
	private volatile boolean slow;
	/**
	 * Opened by a test to let a stalled download finish, and by tearDown so no serve thread is
	 * left waiting out its 15 s.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		activity = SdkHarness.startDemo();
		server = new LocalServer();
		// The hidden update URL points at this server.
		SsjjFNLang.URL_UPDATE = server.url("/check");
		// A fixed seed gives the same package bytes, and so the same md5, on every run.
		new Random(8).nextBytes(pkg);
		server.route("/files/game.apk", ex -> serve(ex, pkg));
		mountStorage();
		// The file provider keeps the roots it read first: read them from this app's folders.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "rootsCache")).clear();
	}

	@After
	public void tearDown() {
		// The gate opens before the server stops, so serve threads blocked on it can finish their
		// writes.
		gate.countDown();
		server.stop();
	}

	/** HEAD answers the length; GET honours the start of a Range header. */
	private void serve(HttpExchange ex, byte[] data) throws IOException {
		// A HEAD answer sets Content-Length itself; the -1 length in sendResponseHeaders means no
		// body follows.
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", "" + data.length);
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		// Keeps only the start offset: "bytes=32768-65536" gives 32768; any end in the header is
		// ignored and the reply runs to the end of the data.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
		OutputStream out = ex.getResponseBody();
		// With slow set and from 0, half is 0 + 65536 / 2 = 32768: the first write sends bytes
		// 0..32767, after 1.5 s 4096 more follow up to 36864, and the last 28672 wait for the
		// gate. Without slow, half equals the length and everything goes in one write.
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

	private static String md5(byte[] data) throws Exception {
		// Lowercase hex, two digits per byte, so the 16-byte digest becomes 32 characters, as put
		// in the update JSON's "sign".
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** A device with a mounted SD card with room to spare. */
	private static void mountStorage() {
		// Registers 1 << 20 (1048576) total, free and available blocks for the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
	}

	/** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for no network. */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets no active network at all; any other type gives a connected
		// NetworkInfo of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private String reply(String force, String sign, String patch) {
		// versionName 2.0, the force flag, the md5 as "sign" and the package length as
		// packageSize; the "patch" array is added only when patch is not null.
		return "{\"versionName\":\"2.0\",\"downloadUrl\":\"" + server.url("/files/game.apk") + "\",\"forceUpdate\":\"" + force
				+ "\",\"updateDesc\":\"new maps\",\"sign\":\"" + sign + "\",\"packageSize\":\"" + pkg.length + "\""
				+ (patch == null ? "" : ",\"patch\":[" + patch + "]") + "}";
	}

	private static SdkHarness.Back check() {
		SdkHarness.Back back = new SdkHarness.Back();
		// Returns at once with the Back; callers wait with await or awaitCode.
		FNSDK.invoke("checkUpdate", new FNParam(), back);
		return back;
	}

	private static void awaitCode(SdkHarness.Back back, int code) {
		// Looks for the code anywhere in back.codes, not only as the latest one, polling for up to
		// 15 s.
		assertTrue("no " + code + " in " + back.codes, SdkHarness.pumpUntil(() -> back.codes.contains(code), 15000));
	}

	/** The installer intent that fired, and the package file it opens. */
	private File installedApk() {
		// Takes the next started activity off the queue, so each call consumes one install intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no install intent", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The package is looked up by the intent's last path segment, first under Download_Game
		// and else under Download/FNSU/<package name>.
		File apk = new File(activity.getExternalFilesDir(null), "Download_Game/" + intent.getData().getLastPathSegment());
		return apk.exists() ? apk : new File(new File(activity.getExternalFilesDir(null), "Download/FNSU/" + activity.getPackageName()),
				intent.getData().getLastPathSegment());
	}

	@Test
	public void noUpdateAnswersOne() {
		server.reply("/check", "{\"versionName\":\"0\"}");
		assertEquals(1, check().await());
		// The check request names this app's package.
		assertTrue(server.requests("/check").get(0).query.contains("pkg_name=" + activity.getPackageName()));
		assertNull(SdkHarness.findText("更新提示"));
	}

	@Test
	public void normalUpdateDownloadsWithProgressChecksMd5AndInstalls() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		slow = true;
		server.reply("/check", reply("0", md5(pkg), null));
		SdkHarness.Back back = check();
		// Code 3 is a normal update, answered with its force flag, md5 and size.
		assertEquals(3, back.await());
		assertEquals("false", back.param.get("isForce"));
		assertEquals(md5(pkg), back.param.get("md5"));
		assertEquals("" + pkg.length, back.param.get("size"));

		SdkHarness.awaitText("新版本：2.0");
		SdkHarness.click("立即更新 (约64KB)");
		awaitCode(back, 5);
		// On mobile data the player confirms the download first.
		SdkHarness.click("继续下载");
		// 65536 bytes / 1024 gives the total of 64KB in the progress text; slow keeps the download
		// stalled here until the gate opens.
		assertTrue(SdkHarness.awaitText("下载中 (").getText().toString().endsWith("/64KB)"));
		gate.countDown();
		awaitCode(back, 10);
		SdkHarness.click("立即安装");

		File apk = installedApk();
		assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
		// No ".temp" file is left beside the finished package.
		assertFalse(new File(apk.getPath() + ".temp").exists());
	}

	@Test
	public void normalUpdateCancelGivesSeven() {
		server.reply("/check", reply("0", "", null));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		// The first click asks; the second, on the confirmation, cancels with 7.
		SdkHarness.click("取消更新");
		SdkHarness.awaitText("确定要取消本次更新吗？");
		SdkHarness.click("取消更新");
		awaitCode(back, 7);
		assertNull(SdkHarness.findText("新版本"));
	}

	@Test
	public void forcedUpdateStartsWithSixAndCancelGivesEight() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		slow = true;
		server.reply("/check", reply("1", md5(pkg), null));
		SdkHarness.Back back = check();
		// Code 4 is a forced update.
		assertEquals(4, back.await());
		assertEquals("true", back.param.get("isForce"));
		SdkHarness.click("立即更新");
		awaitCode(back, 6);
		// On Wi-Fi the download starts at once; quitting mid-way asks before leaving the game.
		SdkHarness.awaitText("下载中 (");
		SdkHarness.click("退出游戏");
		SdkHarness.awaitText("终止更新将直接退出游戏");
		SdkHarness.click("退出游戏");
		awaitCode(back, 8);
		assertNull(SdkHarness.findText("新版本"));
		// The download never completed, so 10 was never reported.
		assertFalse(back.codes.contains(10));
	}

	@Test
	public void wrongMd5FailsTheCheckWithMinusSevenAndOffersRedownload() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// The sign is the md5 of one zero byte, which the downloaded 64 KB package cannot match.
		server.reply("/check", reply("0", md5(new byte[1]), null));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		SdkHarness.click("立即更新");
		awaitCode(back, -7);
		SdkHarness.awaitText("下载文件校验失败");
		SdkHarness.awaitText("重新下载");
		assertFalse(back.codes.contains(10));
		// A failed check starts no installer.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void cancelAfterAFailedCheckAsksOnlyToCancelTheUpdate() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		server.reply("/check", reply("0", md5(new byte[1]), null));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		SdkHarness.click("立即更新");
		awaitCode(back, -7);
		// The download has ended, so nothing is left to stop.
		SdkHarness.click("稍后再试");
		SdkHarness.click("取消更新");
		SdkHarness.awaitText("确定要取消本次更新吗？");
	}

	/** HEAD gives no length and GET is chunked; the first GET breaks off half-way. */
	@Test
	public void packageWithoutContentLengthResumesAndInstalls() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		List<String> ranges = new CopyOnWriteArrayList<>();
		server.route("/files/game.apk", ex -> {
			if ("HEAD".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(200, -1);
				ex.close();
				return;
			}
			String range = ex.getRequestHeaders().getFirst("Range");
			// A request without Range is recorded as "null".
			ranges.add("" + range);
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			ex.sendResponseHeaders(from > 0 ? 206 : 200, 0);
			OutputStream out = ex.getResponseBody();
			if (ranges.size() == 1) {
				out.write(pkg, 0, pkg.length / 2);
				out.flush();
				throw new IOException("connection lost");
			}
			out.write(pkg, from, pkg.length - from);
			ex.close();
		});
		server.reply("/check", reply("0", md5(pkg), null));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		SdkHarness.click("立即更新 (约64KB)");
		awaitCode(back, 10);
		// The resumed request must start after byte 0 and end at 65536.
		assertTrue(ranges.get(1), ranges.get(1).matches("bytes=[1-9]\\d*-" + pkg.length));
		SdkHarness.click("立即安装");
		assertArrayEquals(pkg, Files.readAllBytes(installedApk().toPath()));
	}

	@Test
	public void oldDialogWithoutMd5ReportsTheFailedCheck() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		List<Integer> codes = new CopyOnWriteArrayList<>();
		// The listener is set directly on the singleton, bypassing checkUpdate.
		FNUpdateManager.getInstance().listener = (code, msg, data) -> codes.add(code);
		// The reply has an empty sign, so the downloaded file cannot pass the md5 check.
		FNUpdateManager.getInstance().showForceUpdateDialog(activity, new FNDownloadItem(activity, reply("0", "", null)));
		SdkHarness.click("立即下载");
		assertTrue("no -7 in " + codes, SdkHarness.pumpUntil(() -> codes.contains(-7), 15000));
		SdkHarness.awaitText("下载文件校验失败");
	}

	@Test
	public void failedCheckAnswersMinusOneWithItsParamCode() {
		network(-1);
		SdkHarness.Back noNet = check();
		assertEquals(-1, noNet.await());
		// No network gives param_code -2, a body that is not JSON -3, and an HTTP 500 -4.
		assertEquals("-2", noNet.param.get("param_code"));

		network(ConnectivityManager.TYPE_WIFI);
		server.reply("/check", "busy");
		SdkHarness.Back badData = check();
		assertEquals(-1, badData.await());
		assertEquals("-3", badData.param.get("param_code"));

		server.reply("/check", 500, "busy".getBytes());
		SdkHarness.Back failed = check();
		assertEquals(-1, failed.await());
		assertEquals("-4", failed.param.get("param_code"));
	}

	private static byte[] res(String name) throws Exception {
		// Reads a test resource under /fnupdate/ from the classpath.
		try (InputStream in = UpdateTest.class.getResourceAsStream("/fnupdate/" + name)) {
			return in.readAllBytes();
		}
	}

	/** The installed package is old.bin; the server offers update.patch from it to new.bin. */
	private String patchReply(String oldMd5) throws Exception {
		// The installed app is pointed at old.bin through sourceDir, so the patch is applied to
		// those bytes. oldMd5 lets a test match or miss the installed file; the full-package md5
		// stays md5(pkg).
		byte[] patch = res("update.patch");
		server.route("/files/update.p", ex -> serve(ex, patch));
		File installed = new File(activity.getFilesDir(), "base.apk");
		Files.write(installed.toPath(), res("old.bin"));
		activity.getApplicationInfo().sourceDir = installed.getPath();
		return reply("0", md5(pkg), "{\"patch_md5\":\"" + md5(patch) + "\",\"patch_size\":\"" + patch.length
				+ "\",\"patch_url\":\"" + server.url("/files/update.p") + "\",\"old_md5\":\"" + oldMd5 + "\",\"old_ver\":\"1.0\",\"new_md5\":\""
				+ md5(res("new.bin")) + "\",\"new_size\":\"" + res("new.bin").length + "\",\"new_ver\":\"2.0\"}");
	}

	@Test
	public void patchUpdateAppliesThePatchToTheInstalledApkAndInstalls() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		server.reply("/check", patchReply(md5(res("old.bin"))));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		SdkHarness.click("立即更新 (约173B)");
		awaitCode(back, 10);
		SdkHarness.click("立即安装");
		// The installed result equals new.bin, not the full package.
		assertArrayEquals(res("new.bin"), Files.readAllBytes(installedApk().toPath()));
	}

	@Test
	public void patchWithAnEmptySizeFieldIsStillOffered() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// Adds an empty "old_size" field to the patch entry.
		server.reply("/check", patchReply(md5(res("old.bin"))).replace("\"old_ver\"", "\"old_size\":\"\",\"old_ver\""));
		assertEquals(3, check().await());
		SdkHarness.awaitText("立即更新 (约173B)");
	}

	@Test
	public void patchForAnotherBaseFallsBackToTheFullPackageOnWifi() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		server.reply("/check", patchReply(md5(new byte[1])));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		SdkHarness.click("立即更新 (约173B)");
		awaitCode(back, 10);
		// The base md5 does not match, so the update switches to the full package with a toast and
		// no -6.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("自动切换到整包更新"));
		assertFalse(back.codes.contains(-6));
		SdkHarness.click("立即安装");
		assertArrayEquals(pkg, Files.readAllBytes(installedApk().toPath()));
	}

	@Test
	public void patchesNoSmallerThanThePackageGiveTheFullPackage() throws Exception {
		// 200M package, 210M of patches.
		server.reply("/check", reply("0", md5(pkg), "{\"patch_size\":\"220200960\",\"patch_url\":\"" + server.url("/files/update.p")
				+ "\",\"old_ver\":\"1.0\",\"new_ver\":\"2.0\"}").replace("\"" + pkg.length + "\"", "\"209715200\""));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		// The size reported and shown is the package's 200.00MB, since the patches are not
		// smaller.
		assertEquals("209715200", back.param.get("size"));
		SdkHarness.awaitText("立即更新 (约200.00MB)");
	}

	/** The command fills its output pipe before it writes its error and ends. */
	@Test
	public void execGivesTheErrorThenTheOutputOfACommandWithLongOutput() throws Exception {
		// Writes 100000 "x" characters to standard output, then "done" to standard error.
		FutureTask<String> run = new FutureTask<>(() -> UpdateUtil.exec(
				new String[] { "sh", "-c", "head -c 100000 /dev/zero | tr '\\0' x; echo done >&2" }));
		Thread thread = new Thread(run);
		// A daemon thread and the 10 s get turn a hang into a TimeoutException without keeping the
		// JVM alive.
		thread.setDaemon(true);
		thread.start();
		// The result is the error text "done\n", a "\n", then the output.
		assertEquals("done\n\n" + "x".repeat(100000), run.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void mockChannelMenuGivesEachListenerCallItsCode() {
		SdkHarness.Back back = new SdkHarness.Back();
		// The "no new version" button, then the menu's items in order.
		for (int i = -1; i < 8; i++) {
			FNSDK.invoke("checkAndUpdateVersion", new FNParam(), back);
			AlertDialog menu = SdkHarness.awaitDialog("checkAndUpdateVersion");
			if (i < 0) {
				SdkHarness.click(menu, AlertDialog.BUTTON_POSITIVE);
			} else {
				SdkHarness.clickItem(menu, i);
			}
		}
		// The positive button gives 1, items 0 to 3 give 8, 7, 6 and 5, and items 4 to 7 each give
		// -1.
		assertEquals(Arrays.asList(1, 8, 7, 6, 5, -1, -1, -1, -1), back.codes);
	}

	private Calls checkInModule() {
		Calls calls = new Calls();
		// Returns at once with the Calls; the check reports through it later.
		new SsjjFNUpdateManager().checkUpdInfo(activity, FNConfig.fn_gameId, SsjjFNLogManager.fnPlatId, calls);
		return calls;
	}

	@Test
	public void oldUpdateCheckKeepsThePackageInTheAppsOwnFolder() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		server.reply("/check", reply("0", md5(pkg), null));
		// Marks the installed version as 1.0, so the offered 2.0 is newer.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0";
		new SsjjFNUpdateManager().checkUpdateInfo000(activity, FNConfig.fn_gameId, SsjjFNLogManager.fnPlatId, new Calls());
		// Confirms the dialog whose text contains ": 2.0".
		SdkHarness.click(SdkHarness.awaitDialog(": 2.0"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(SdkHarness.pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
		// This path keeps the package at the root of the external files directory.
		File apk = new File(activity.getExternalFilesDir(null), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getLastPathSegment());
		assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
	}

	private static void await(Calls calls, String name) {
		// Polls for up to 10 s for the name anywhere in the recorded calls.
		assertTrue("no " + name + " in " + calls.names, SdkHarness.pumpUntil(() -> calls.names.contains(name), 10000));
	}

	@Test
	public void updateModuleReportsTheCheckResults() {
		server.reply("/check", "{\"versionName\":\"0\"}");
		// A reply of version "0" gives onNotNewVersion, no network gives onNetWorkError, a body
		// that is not JSON gives onException and an HTTP 500 gives onCheckVersionFailure.
		await(checkInModule(), "onNotNewVersion");

		network(-1);
		await(checkInModule(), "onNetWorkError");

		network(ConnectivityManager.TYPE_WIFI);
		server.reply("/check", "busy");
		await(checkInModule(), "onException");

		server.reply("/check", 500, "busy".getBytes());
		await(checkInModule(), "onCheckVersionFailure");
	}

	@Test
	public void updateModuleReportsLoadingAndCancel() {
		network(ConnectivityManager.TYPE_WIFI);
		slow = true;
		server.reply("/check", reply("0", "", null));
		Calls calls = checkInModule();
		SdkHarness.click("立即更新");
		await(calls, "onNormalUpdateLoading");
		// Cancelling mid-download asks first.
		SdkHarness.awaitText("下载中 (");
		SdkHarness.click("取消更新");
		SdkHarness.awaitText("下载尚未完成");
		SdkHarness.click("取消更新");
		await(calls, "onCancelNormalUpdate");
		// Exactly these two calls, in this order.
		assertEquals(Arrays.asList("onNormalUpdateLoading", "onCancelNormalUpdate"), calls.names);
	}
}
