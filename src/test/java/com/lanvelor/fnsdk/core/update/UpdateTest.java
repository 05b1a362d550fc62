package com.lanvelor.fnsdk.core.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNUpdateManager;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.support.v4.content.FileProvider;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Version update. "checkUpdate" goes to FNUpdateManager2: check, update screen, download, md5 or patch, install.
 * "checkAndUpdateVersion" reaches the mock channel's update menu; a channel without its own check gets the
 * listener calls from the update module (SsjjFNUpdateManager, as SsjjFNAdapter calls it).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** Records the listener calls by name. */
	private static final class Calls implements SsjjFNUpdateListener {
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

		public void onException(String msg) {
			names.add("onException");
		}
	}

	private final byte[] pkg = new byte[64 * 1024];
	private UpdateServer server;
	private DemoActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = SdkHarness.startDemo();
		server = new UpdateServer();
		new Random(8).nextBytes(pkg);
		server.files.put("game.apk", pkg);
		UpdateServer.mountStorage();
		// Each test gets new app folders, while the file provider keeps the first ones for the process.
		Field roots = FileProvider.class.getDeclaredField("rootsCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String reply(String force, String sign, String patch) {
		return "{\"versionName\":\"2.0\",\"downloadUrl\":\"" + server.url("/files/game.apk") + "\",\"forceUpdate\":\"" + force
				+ "\",\"updateDesc\":\"new maps\",\"sign\":\"" + sign + "\",\"packageSize\":\"" + pkg.length + "\""
				+ (patch == null ? "" : ",\"patch\":[" + patch + "]") + "}";
	}

	private static SdkHarness.Back check() {
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("checkUpdate", new FNParam(), back);
		return back;
	}

	private static void awaitCode(SdkHarness.Back back, int code) {
		assertTrue("no " + code + " in " + back.codes, SdkHarness.pumpUntil(() -> back.codes.contains(code), 15000));
	}

	/** The installer intent that fired, and the package file it opens. */
	private File installedApk() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no install intent", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		File apk = new File(activity.getExternalFilesDir(null), "Download_Game/" + intent.getData().getLastPathSegment());
		return apk.exists() ? apk : new File(new File(activity.getExternalFilesDir(null), "Download/FNSU/" + activity.getPackageName()),
				intent.getData().getLastPathSegment());
	}

	@Test
	public void noUpdateAnswersOne() {
		server.reply = "{\"versionName\":\"0\"}";
		assertEquals(1, check().await());
		assertTrue(server.checkQueries.get(0).contains("pkg_name=" + activity.getPackageName()));
		assertNull(UpdateServer.findView("更新提示"));
	}

	@Test
	public void normalUpdateDownloadsWithProgressChecksMd5AndInstalls() throws Exception {
		UpdateServer.network(ConnectivityManager.TYPE_MOBILE);
		server.slow = true;
		server.reply = reply("0", UpdateServer.md5(pkg), null);
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		assertEquals("false", back.param.get("isForce"));
		assertEquals(UpdateServer.md5(pkg), back.param.get("md5"));
		assertEquals("" + pkg.length, back.param.get("size"));

		UpdateServer.awaitView("新版本：2.0");
		UpdateServer.click("立即更新 (约64KB)");
		awaitCode(back, 5);
		// On mobile data the player confirms the download first.
		UpdateServer.click("继续下载");
		assertTrue(((TextView) UpdateServer.awaitView("下载中 (")).getText().toString().endsWith("/64KB)"));
		server.gate.countDown();
		awaitCode(back, 10);
		UpdateServer.click("立即安装");

		File apk = installedApk();
		assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
		assertFalse(new File(apk.getPath() + ".temp").exists());
	}

	@Test
	public void normalUpdateCancelGivesSeven() {
		server.reply = reply("0", "", null);
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		UpdateServer.click("取消更新");
		UpdateServer.awaitView("确定要取消本次更新吗？");
		UpdateServer.click("取消更新");
		awaitCode(back, 7);
		assertNull(UpdateServer.findView("新版本"));
	}

	@Test
	public void forcedUpdateStartsWithSixAndCancelGivesEight() throws Exception {
		UpdateServer.network(ConnectivityManager.TYPE_WIFI);
		server.slow = true;
		server.reply = reply("1", UpdateServer.md5(pkg), null);
		SdkHarness.Back back = check();
		assertEquals(4, back.await());
		assertEquals("true", back.param.get("isForce"));
		UpdateServer.click("立即更新");
		awaitCode(back, 6);
		// On Wi-Fi the download starts at once; quitting mid-way asks before leaving the game.
		UpdateServer.awaitView("下载中 (");
		UpdateServer.click("退出游戏");
		UpdateServer.awaitView("终止更新将直接退出游戏");
		UpdateServer.click("退出游戏");
		awaitCode(back, 8);
		assertNull(UpdateServer.findView("新版本"));
		assertFalse(back.codes.contains(10));
	}

	@Test
	public void wrongMd5FailsTheCheckWithMinusSevenAndOffersRedownload() throws Exception {
		UpdateServer.network(ConnectivityManager.TYPE_WIFI);
		server.reply = reply("0", UpdateServer.md5(new byte[1]), null);
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		UpdateServer.click("立即更新");
		awaitCode(back, -7);
		UpdateServer.awaitView("下载文件校验失败");
		UpdateServer.awaitView("重新下载");
		assertFalse(back.codes.contains(10));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void failedCheckAnswersMinusOneWithItsParamCode() {
		UpdateServer.network(-1);
		SdkHarness.Back noNet = check();
		assertEquals(-1, noNet.await());
		assertEquals("-2", noNet.param.get("param_code"));

		UpdateServer.network(ConnectivityManager.TYPE_WIFI);
		server.reply = "busy";
		SdkHarness.Back badData = check();
		assertEquals(-1, badData.await());
		assertEquals("-3", badData.param.get("param_code"));

		server.status = 500;
		SdkHarness.Back failed = check();
		assertEquals(-1, failed.await());
		assertEquals("-4", failed.param.get("param_code"));
	}

	private static byte[] res(String name) throws Exception {
		try (InputStream in = UpdateTest.class.getResourceAsStream("/fnupdate/" + name)) {
			return in.readAllBytes();
		}
	}

	/** The installed package is old.bin; the server offers update.patch from it to new.bin. */
	private String patchReply(String oldMd5) throws Exception {
		byte[] patch = res("update.patch");
		server.files.put("update.p", patch);
		File installed = new File(activity.getFilesDir(), "base.apk");
		Files.write(installed.toPath(), res("old.bin"));
		activity.getApplicationInfo().sourceDir = installed.getPath();
		return reply("0", UpdateServer.md5(pkg), "{\"patch_md5\":\"" + UpdateServer.md5(patch) + "\",\"patch_size\":\"" + patch.length
				+ "\",\"patch_url\":\"" + server.url("/files/update.p") + "\",\"old_md5\":\"" + oldMd5 + "\",\"old_ver\":\"1.0\",\"new_md5\":\""
				+ UpdateServer.md5(res("new.bin")) + "\",\"new_size\":\"" + res("new.bin").length + "\",\"new_ver\":\"2.0\"}");
	}

	@Test
	public void patchUpdateAppliesThePatchToTheInstalledApkAndInstalls() throws Exception {
		UpdateServer.network(ConnectivityManager.TYPE_WIFI);
		server.reply = patchReply(UpdateServer.md5(res("old.bin")));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		UpdateServer.click("立即更新 (约173B)");
		awaitCode(back, 10);
		UpdateServer.click("立即安装");
		assertArrayEquals(res("new.bin"), Files.readAllBytes(installedApk().toPath()));
	}

	@Test
	public void patchForAnotherBaseFallsBackToTheFullPackageOnWifi() throws Exception {
		UpdateServer.network(ConnectivityManager.TYPE_WIFI);
		server.reply = patchReply(UpdateServer.md5(new byte[1]));
		SdkHarness.Back back = check();
		assertEquals(3, back.await());
		UpdateServer.click("立即更新 (约173B)");
		awaitCode(back, 10);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("自动切换到整包更新"));
		assertFalse(back.codes.contains(-6));
		UpdateServer.click("立即安装");
		assertArrayEquals(pkg, Files.readAllBytes(installedApk().toPath()));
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
		assertEquals(Arrays.asList(1, 8, 7, 6, 5, -1, -1, -1, -1), back.codes);
	}

	private Calls checkInModule() {
		Calls calls = new Calls();
		new SsjjFNUpdateManager().checkUpdInfo(activity, FNConfig.fn_gameId, SsjjFNLogManager.fnPlatId, calls);
		return calls;
	}

	private static void await(Calls calls, String name) {
		assertTrue("no " + name + " in " + calls.names, SdkHarness.pumpUntil(() -> calls.names.contains(name), 10000));
	}

	@Test
	public void updateModuleReportsTheCheckResults() {
		server.reply = "{\"versionName\":\"0\"}";
		await(checkInModule(), "onNotNewVersion");

		UpdateServer.network(-1);
		await(checkInModule(), "onNetWorkError");

		UpdateServer.network(ConnectivityManager.TYPE_WIFI);
		server.reply = "busy";
		await(checkInModule(), "onException");

		server.status = 500;
		await(checkInModule(), "onCheckVersionFailure");
	}

	@Test
	public void updateModuleReportsLoadingAndCancel() {
		UpdateServer.network(ConnectivityManager.TYPE_WIFI);
		server.slow = true;
		server.reply = reply("0", "", null);
		Calls calls = checkInModule();
		UpdateServer.click("立即更新");
		await(calls, "onNormalUpdateLoading");
		// Cancelling mid-download asks first.
		UpdateServer.awaitView("下载中 (");
		UpdateServer.click("取消更新");
		UpdateServer.awaitView("下载尚未完成");
		UpdateServer.click("取消更新");
		await(calls, "onCancelNormalUpdate");
		assertEquals(Arrays.asList("onNormalUpdateLoading", "onCancelNormalUpdate"), calls.names);
	}
}
