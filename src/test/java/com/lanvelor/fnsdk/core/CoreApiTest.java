/*
 * Robolectric tests that launch the demo game through SdkHarness, call SDK APIs by name, and check
 * both the codes and params an SdkHarness.Back records and the requests a LocalServer receives.
 * setUp points the config, init, IP and log URLs at a fresh server per test and gives each a
 * default reply. start() then launches the game, so a test that needs a different init or config
 * reply sets it before start. Across these tests 1 is the positive answer and -1 the negative or
 * failed one. Log traffic is told apart by the event field inside the form's JSON data.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.os.Vibrator;
import android.view.WindowManager;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.permission.FNGrantActivity;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The API families that core.ApiDispatcher serves, called through FNSDK.invoke after init: config
 * and system, TLog and custom logs, screen, events. The SDK's server URLs point at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreApiTest {

	/**
	 * Served at /cfg by default; getCfgDataGivesTheConfigFetchedAtInit expects demo_key back as
	 * "v1" through cfgJson.
	 */
	private static final String CFG = "{\"demo_key\":\"v1\"}";

	private LocalServer server;
	/**
	 * Set only by start(), so it stays null in the zip tests, which never launch the game.
	 */
	private DemoActivity activity;

	@Before
	public void setUp() throws Exception {
		// an OPPO phone: the dispatcher picks its cutout adapter when it first loads
		ShadowBuild.setManufacturer("OPPO");
		// Keeps the storage root absent, so the blank-named flag files don't count as present and
		// test mode doesn't send the config request to the fixed demo host instead of /cfg.
		SdkHarness.noFlagFiles();
		// as the demo ships, without the fnlog2_enable resource; log tests turn log2 on as it would
		FNLog2Manager.getInstance().setEnableLog2(false);
		server = new LocalServer();
		// Catch-all route: any path without its own reply, such as /ip before a test sets it, gets
		// 200 with an empty body rather than 404.
		server.reply("/", "");
		// These static URLs are set before any test calls start, so the requests made during init
		// already reach this server.
		SsjjFNLang.URL_CFG = server.url("/cfg");
		SsjjFNLang.URL_INIT_INFO = server.url("/init");
		SsjjFNLang.URL_GET_IP = server.url("/ip");
		SsjjFNLang.LOG_YD_URL = server.url("/yd");
		// A meta.code of 0 is the log reply that tlogEvent answers 1 for;
		// tlogEventAnswersWhatTheLogServerSays switches it to 7.
		server.reply("/yd", "{\"meta\":{\"code\":0,\"msg\":\"\"}}");
		server.reply("/cfg", CFG);
		// getServerTimeGivesTheServersClock expects 1700000000 plus the seconds passed since,
		// below 1700000100.
		server.reply("/init", "{\"serverTime\":1700000000}");
	}

	/** Starts the game once the server's replies for init are set. */
	private void start() {
		activity = SdkHarness.startDemo();
	}

	@After
	public void tearDown() {
		// Stops the server and its thread pool so each test's fresh server gets its own port.
		server.stop();
	}

	private static SdkHarness.Back call(String api, String... keyValues) {
		FNParam param = new FNParam();
		for (int i = 0; i < keyValues.length; i += 2) {
			param.put(keyValues[i], keyValues[i + 1]);
		}
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke(api, param, back);
		return back;
	}

	/**
	 * Parses the request's decoded data field as JSON; throws when the field is absent or not
	 * JSON.
	 */
	private static JSONObject data(LocalServer.Request r) throws Exception {
		return new JSONObject(r.get("data"));
	}

	/**
	 * Any throw from data, such as a request without data, becomes false, so this can run as an
	 * await predicate over every recorded request, whatever its path.
	 */
	private static boolean hasEvent(LocalServer.Request r, String event) {
		try {
			return r.path.equals("/yd") && event.equals(data(r).optString("event"));
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void getCfgDataGivesTheConfigFetchedAtInit() throws Exception {
		start();
		// Waits until the SDK has asked for the config, so getCfgData comes after the fetch began.
		server.await("/cfg");
		SdkHarness.Back back = call("getCfgData");
		assertEquals(1, back.await());
		assertEquals("v1", new JSONObject(back.param.get("cfgJson")).getString("demo_key"));
	}

	@Test
	public void getCfgDataFailsWhenTheConfigServerFails() throws Exception {
		// Set before start, since the config request goes out during init; the empty 500 reply
		// makes getCfgData answer -1 with "failed".
		server.reply("/cfg", 500, new byte[0]);
		start();
		server.await("/cfg");
		SdkHarness.Back back = call("getCfgData");
		assertEquals(-1, back.await());
		assertEquals("failed", back.msg);
	}

	@Test
	public void configWithAnEmptyPluginListReachesCfgDataListenersWaitingForIt() throws Exception {
		// Holds the /cfg reply until getCfgData has been invoked, so the config arrives while that
		// call is still waiting for it.
		CountDownLatch release = new CountDownLatch(1);
		server.route("/cfg", ex -> {
			try {
				// Waits at most 10 s and replies on a timeout too; an interrupt returns without
				// replying.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
			// An empty plugin list plus a game_main_config naming closed_event in
			// custom_event_close.
			byte[] body = "{\"plugins\":[],\"game_main_config\":{\"custom_event_close\":[\"closed_event\"]}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		start();
		server.await("/cfg");
		// as in a fresh process, which applies the first config it loads
		SsjjFNLogManager.getInstance().hasCfgLoad = false;
		SdkHarness.Back back = call("getCfgData");
		// Released only after the call, so the listener is registered before the config it waits
		// for comes back.
		release.countDown();
		assertEquals(1, back.await());
		// This answer carries the raw config under cfgStr, not cfgJson as in
		// getCfgDataGivesTheConfigFetchedAtInit.
		assertEquals("closed_event", new JSONObject(back.param.get("cfgStr")).getJSONObject("game_main_config")
				.getJSONArray("custom_event_close").getString(0));
		// Polled for up to 5 s rather than checked once: after the config is applied, closed_event
		// is no longer to be posted.
		assertTrue(SdkHarness.pumpUntil(() -> !FNCustomEventMgr.getInstance().checkNeedPostEvent("closed_event", ""), 5000));
	}

	/** A zip whose one stored entry holds size bytes, with the comment. */
	private static byte[] zip(int size, String comment) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry entry = new ZipEntry("classes.dex");
		// A STORED entry needs its size and CRC set before putNextEntry, since no data descriptor
		// follows it.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(size);
		CRC32 crc = new CRC32();
		// CRC of size zero bytes, matching the zero bytes written below.
		crc.update(new byte[size]);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(new byte[size]);
		zip.closeEntry();
		// The comment goes into the end-of-central-directory record that close writes.
		zip.setComment(comment);
		zip.close();
		return bytes.toByteArray();
	}

	@Test
	public void apkCommentIsReadAndReplacedWhateverItsLength() throws Exception {
		// 40000 is above 32767 but within 65535, the largest the two-byte comment length allows.
		char[] chars = new char[40000];
		Arrays.fill(chars, 'c');
		String comment = new String(chars);
		// without its comment the apk is 8193 bytes, so the length field straddles the 8 KB mark
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.apk");
		// The entry data adds exactly its size to the archive, so subtracting the empty archive's
		// length pads the comment-less file to 8193 bytes; its 22-byte end record then starts at
		// 8171 and the comment length field sits at 8191 and 8192, either side of the 8192
		// boundary.
		Files.write(apk.toPath(), zip(8193 - zip(0, "").length, comment));
		assertArrayEquals(comment.getBytes(StandardCharsets.UTF_8), CommentHnadler.readComment(apk));

		// Shrinks the comment from 40000 bytes to 3, and the read back must give exactly those 3.
		CommentHnadler.updateComment(apk, "ch9".getBytes(StandardCharsets.UTF_8));
		assertArrayEquals("ch9".getBytes(StandardCharsets.UTF_8), CommentHnadler.readComment(apk));
	}

	@Test
	public void fnDataIsAddedAfterAnApkCommentAlreadyThere() throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.apk");
		Files.write(apk.toPath(), zip(16, "old comment"));
		assertTrue(FNApkExDatTool.writeFNApkExDat(apk, "ch9"));

		FNApkExDatTool.FNApkExDat exDat = FNApkExDatTool.getFNApkExDat(apk.getPath());
		assertEquals("ch9", exDat.data);
		// "old comment" is 11 characters, so the FN data is expected to start at offset 11 within
		// the comment.
		assertEquals("old comment".length(), exDat.noffsetOfComment);
	}

	@Test
	public void fnDataInChineseReadsBackAsWritten() throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.apk");
		Files.write(apk.toPath(), zip(16, ""));
		// "渠道9" is 3 characters but 7 UTF-8 bytes, so character and byte counts differ here.
		assertTrue(FNApkExDatTool.writeFNApkExDat(apk, "渠道9"));

		assertEquals("渠道9", FNApkExDatTool.getFNApkExDat(apk.getPath()).data);
	}

	@Test
	public void getServerTimeGivesTheServersClock() {
		start();
		// Waits for result=true, the flag this answer uses for a time taken from the server.
		FNParam p = call("getServerTime").await("result", "true");
		long serverTime = Long.parseLong(p.get("serverTime"));
		assertTrue(serverTime >= 1700000000L && serverTime < 1700000100L);
		// The milliseconds are the seconds with "000" appended, e.g. 1700000005 gives
		// "1700000005000".
		assertEquals(serverTime + "000", p.get("serverTimeMS"));
	}

	@Test
	public void getServerTimeFallsBackToTheLocalClock() {
		// With init failing there is no server time, so the answer has result=false and a time
		// within 100 s of the local clock.
		server.reply("/init", 500, new byte[0]);
		start();
		FNParam p = call("getServerTime").await("result", "false");
		assertTrue(Math.abs(Long.parseLong(p.get("serverTime")) - System.currentTimeMillis() / 1000) < 100);
	}

	@Test
	public void getIpInfoAnswersWithTheServersData() {
		start();
		// Set after start, before the first getIpInfo call.
		server.reply("/ip", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"ip\":\"10.1.2.3\",\"city\":\"c1\"}}");
		SdkHarness.Back back = call("getIpInfo", "ip", "10.1.2.3");
		assertEquals(1, back.await());
		assertEquals("c1", back.param.get("city"));
		// The sign is the md5 of the key string followed by the queried ip.
		assertEquals(SsjjFNUtility.md5("YOUR_IP_SIGN_KEY10.1.2.3"), server.await("/ip").get("sign"));

		// A reply with code 0 makes the next call answer -1 with the server's msg.
		server.reply("/ip", "{\"code\":0,\"msg\":\"unknown ip\"}");
		back = call("getIpInfo", "ip", "10.1.2.4");
		assertEquals(-1, back.await());
		assertEquals("unknown ip", back.msg);
	}

	@Test
	public void configAndSystemInfo() throws Exception {
		start();
		assertEquals(1, call("setConfig", "FN_SMZT", "2").await());
		assertEquals("2", SsjjFNLogManager.getInstance().getSMZT());

		Bundle meta = new Bundle();
		meta.putString("game_channel", "ch9");
		// Meta-data put on the package info after start, so getMetaData must read it at call time.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = meta;
		// Names are joined by "|"; a name with no meta-data comes back as "".
		SdkHarness.Back back = call("getMetaData", "key", "game_channel|absent");
		assertEquals(1, back.await());
		assertEquals("ch9", back.param.get("game_channel"));
		assertEquals("", back.param.get("absent"));

		// The "ranchu" hardware name makes getMnqTag answer android_emulator.
		ShadowBuild.setHardware("ranchu");
		back = call("getMnqTag");
		assertEquals(1, back.await());
		assertEquals("android_emulator", back.param.get("mnqTag"));

		back = call("getFNSDKVersion");
		assertEquals(1, back.await());
		// the version goes under a key that the code leaves blank
		assertEquals("3.1.8.70.6", back.param.get(""));

		back = call("getExternalStoragePath");
		assertEquals(1, back.await());
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), back.param.get("external-path"));
	}

	@Test
	public void vibrateOnceOrByPattern() {
		start();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Not awaited: the vibrator's shadow state is checked directly.
		call("vibrate", "milliseconds", "300");
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		// The values are split on the full-width comma "，", not the ASCII one, giving the pattern
		// {100, 200}.
		call("vibrate", "milliseconds", "100，200");
		assertArrayEquals(new long[] { 100, 200 }, shadowOf(vibrator).getPattern());
	}

	@Test
	public void checkMsgRiskCommonNeedsContent() {
		start();
		// A scene without content answers -1 at once.
		SdkHarness.Back back = call("checkMsgRiskCommon", "scene", "1");
		assertEquals(-1, back.await());
		assertEquals("content is null", back.msg);
	}

	@Test
	public void checkPermissionsAnswersGrantedAndDenied() {
		start();
		// CAMERA was granted by startDemo, so this answers 1 with the granted names in the object
		// param permissions.
		SdkHarness.Back back = call("checkPermissions", "permissions", Manifest.permission.CAMERA);
		assertEquals(1, back.await());
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, (String[]) back.param.getObj("permissions"));

		// Neither of these was granted, and without the custom dialog the SDK starts
		// FNGrantActivity for them.
		back = call("checkPermissions", "permissions",
				Manifest.permission.RECORD_AUDIO + "|" + Manifest.permission.ACCESS_FINE_LOCATION,
				"needShowCustomRequestDialog", "false");
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Robolectric only records the start, so the test builds the grant activity from that
		// intent itself.
		FNGrantActivity grant = Robolectric.buildActivity(FNGrantActivity.class, started).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
		// Denying both makes the call answer -1 with the denied names joined by "|".
		grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals(-1, back.await());
		assertEquals(Manifest.permission.RECORD_AUDIO + "|" + Manifest.permission.ACCESS_FINE_LOCATION,
				back.param.get("permissions"));
	}

	/**
	 * While NoExit is installed System.exit throws and records its status; finally removes it so
	 * later tests run without it.
	 */
	private static SdkHarness.NoExit invokeWithoutExit(String api) {
		SdkHarness.NoExit noExit = new SdkHarness.NoExit();
		System.setSecurityManager(noExit);
		try {
			call(api).await();
		} finally {
			System.setSecurityManager(null);
		}
		return noExit;
	}

	@Test
	public void killProcessFinishesAndEndsTheProcess() {
		start();
		SdkHarness.NoExit exit = invokeWithoutExit("killProcess");
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Status 0 is what both killProcess and reboot pass to System.exit here.
		assertEquals(Integer.valueOf(0), exit.status);
	}

	@Test
	public void rebootStartsTheLauncherActivityAndEndsTheProcess() {
		start();
		SdkHarness.NoExit exit = invokeWithoutExit("reboot");
		// The restart intent is taken from the application, not the activity, and must clear the
		// task.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(DemoActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(Integer.valueOf(0), exit.status);
	}

	// --- TLog and custom logs

	@Test
	public void tlogPostsToTheGameTagOnlyWhileEnabled() throws Exception {
		start();
		// The game's fnsdk_ttag and fnsdk_tkey resources; the tag stands between two hidden URL parts.
		SsjjFNLogManager logs = SsjjFNLogManager.getInstance();
		ReflectionHelpers.setField(logs, "gameTtag", server.url("/tlog"));
		ReflectionHelpers.setField(logs, "gameTkey", "k1");
		assertEquals(1, call("tlogSetDebug", "debug", "true").await());

		// Logs sent while disabled (code 301) are expected never to reach the server, while 302,
		// sent after re-enabling, does.
		assertEquals(1, call("tlogSetEnable", "enable", "false").await());
		assertEquals(1, call("tlog", "code", "301", "value", "off").await());
		assertEquals(1, call("tlogSetEnable", "enable", "true").await());
		assertEquals(1, call("tlog", "code", "302", "value", "on").await());

		LocalServer.Request r = server.await("/tlog");
		assertEquals("1", r.get("logType"));
		// The data field begins with a JSON array holding the code and then the value.
		assertTrue(r.get("data").startsWith("[[302,\"on\","));
		// flag: 3 random hex, md5(time + tkey), 3 random hex
		assertEquals(SsjjFNUtility.md5(r.get("time") + "k1"), r.get("flag").substring(3, 35));
		// A never-true condition just pumps for 300 ms, giving a late 301 time to arrive before
		// the count.
		SdkHarness.pumpUntil(() -> false, 300);
		assertEquals(1, server.requests("/tlog").size());

		// Without a code the call answers -1 with that fixed message.
		SdkHarness.Back back = call("tlog", "value", "no code");
		assertEquals(-1, back.await());
		assertEquals("缺少参数或参数错误，具体请看文档", back.msg);
	}

	@Test
	public void tlogEventAnswersWhatTheLogServerSays() throws Exception {
		start();
		// The eventInfo fields and tlogGameTag go out merged into the /yd data object.
		SdkHarness.Back back = call("tlogEvent", "eventName", "boss_kill", "eventInfo", "{\"boss\":\"dragon\"}",
				"tlogGameTag", "gt1");
		assertEquals(1, back.await());
		JSONObject sent = data(server.await(r -> hasEvent(r, "boss_kill")));
		assertEquals("dragon", sent.getString("boss"));
		assertEquals("gt1", sent.getString("tlogGameTag"));

		// A non-zero meta.code makes tlogEvent answer -1 with meta.msg.
		server.reply("/yd", "{\"meta\":{\"code\":7,\"msg\":\"refused\"}}");
		back = call("tlogEvent", "eventName", "boss_kill");
		assertEquals(-1, back.await());
		assertEquals("refused", back.msg);
	}

	@Test
	public void logCustomEventAdvAnswersOnlyWithLog2Enabled() throws Exception {
		start();
		// setUp turned log2 off, so the call is refused.
		SdkHarness.Back back = call("logCustomEventAdv", "event", "shop", "eventname", "buy");
		assertEquals(-1, back.await());
		assertEquals("Is not support log custom event", back.msg);

		FNLog2Manager.getInstance().setEnableLog2(true);
		assertEquals(1, call("logCustomEventAdv", "event", "shop", "eventname", "buy").await());
		assertEquals("buy", data(server.await(r -> hasEvent(r, "shop"))).getString("eventname"));
		// With no event the call answers -1 even though log2 is on.
		assertEquals(-1, call("logCustomEventAdv", "eventname", "buy").await());
	}

	@Test
	public void gameLogsReachTheLogServer() throws Exception {
		start();
		FNLog2Manager.getInstance().setEnableLog2(true);
		call("logCustomEvent", "event", "task", "eventname", "done", "eventValue", "id:7");
		JSONObject sent = data(server.await(r -> hasEvent(r, "task")));
		assertEquals("done", sent.getString("eventname"));
		// the value goes out with the online time before it and the rid after it
		assertTrue(sent.getString("eventValue").startsWith("online:"));
		assertTrue(sent.getString("eventValue").contains("|id:7|"));

		call("logCustomEventGame", "eventName", "level_up", "eventValue", "lv:3");
		// logCustomEventGame goes out under the event "game", with the name in eventName.
		assertEquals("level_up", data(server.await(r -> hasEvent(r, "game"))).getString("eventName"));

		call("logGameEvent", "event", "open_box", "event_value", "box:1");
		assertEquals("box:1", data(server.await(r -> hasEvent(r, "open_box"))).getString("event_value"));

		// Its request is matched as the one whose data has rolename but no event field.
		call("logFinishGuiderEvent");
		server.await(r -> {
			try {
				return data(r).has("rolename") && !data(r).has("event");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void initLogCustomEventSendsTheEventsKeptBeforeLog2() throws Exception {
		start();
		FNLog2Manager.getInstance().setEnableLog2(true);
		// Once log2 is on, initLogCustomEvent sends fn_init_start under the event fn_sdk.
		assertEquals(1, call("initLogCustomEvent").await());
		server.await(r -> {
			try {
				return hasEvent(r, "fn_sdk") && "fn_init_start".equals(data(r).getString("eventname"));
			} catch (Exception e) {
				return false;
			}
		});
	}

	// --- screen

	@Test
	public void oppoCutoutFollowsTheHeteromorphismFeature() {
		start();
		// The OPPO adapter chosen in setUp answers -1 until the heteromorphism feature is set.
		assertEquals(-1, call("hasCutout").await());
		shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertEquals(1, call("hasCutout").await());

		SdkHarness.Back back = call("getCutoutSize");
		assertEquals(1, back.await());
		// Fixed sizes from the OPPO adapter, while screenWidth follows the display.
		assertEquals("324", back.param.get("width"));
		assertEquals("80", back.param.get("height"));
		assertEquals("top", back.param.get("direction"));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "", back.param.get("screenWidth"));
	}

	@Test
	public void adaptCutoutAndBack() {
		start();
		call("adaptCutout");
		// adaptCutout is not awaited; 100 ms of pumping lets the window change posted by it run.
		SdkHarness.pumpUntil(() -> false, 100);
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

		assertEquals(1, call("unAdaptCutout").await());
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
	}

	@Test
	public void statusBarAndWindowSizes() {
		start();
		SdkHarness.Back back = call("getStatusBarHeight");
		assertEquals(1, back.await());
		// Expected to equal the platform's status_bar_height dimension in pixels.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		assertEquals(activity.getResources().getDimensionPixelSize(id) + "", back.param.get("statusBarHeight"));

		back = call("getWindowSize");
		assertEquals(1, back.await());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels + "", back.param.get("heightPixels"));

		back = call("getWindowingMode");
		assertEquals(1, back.await());
		assertEquals("0", back.param.get("windowingMode"));
	}

	@Test
	public void foldableMultiWindowAndPcMode() {
		start();
		assertEquals(-1, call("isFoldable").await());
		// Setting this system property to "2" makes isFoldable answer 1.
		ShadowSystemProperties.override("persist.sys.muiltdisplay_type", "2");
		assertEquals(1, call("isFoldable").await());

		// not counted as handled: after the answer the later handlers answer too
		SdkHarness.Back back = call("isInMultiWindowMode");
		back.await();
		// The first code is checked, not the last, because later answers follow it.
		assertEquals(Integer.valueOf(-1), back.codes.get(0));
		shadowOf(activity).setInMultiWindowMode(true);
		back = call("isInMultiWindowMode");
		back.await();
		assertEquals(Integer.valueOf(1), back.codes.get(0));

		assertEquals(-1, call("isPcMode").await());
		// Sets the 8192 bit in the current configuration's uiMode in place, which turns isPcMode
		// to 1.
		activity.getResources().getConfiguration().uiMode |= 8192;
		assertEquals(1, call("isPcMode").await());
	}

	@Test
	public void screenChangesReachTheScreenListener() {
		start();
		SdkHarness.Back screen = new SdkHarness.Back();
		// Invoked directly with its own Back, which keeps collecting every later screen change.
		FNSDK.invoke("setCallBackScreenChangedListener", new FNParam(), screen);

		// An unchanged copy of the current configuration still yields changedType 1 with the
		// current width.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		activity.onConfigurationChanged(config);
		assertEquals(1, screen.await());
		assertEquals("1", screen.param.get("changedType"));
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "", screen.param.get("widthPixels"));

		FNParam focus = new FNParam();
		// hasFocus is passed as an object, not a string, and the call has no callback of its own.
		focus.putObj("hasFocus", Boolean.FALSE);
		FNSDK.invoke("onWindowFocusChanged", focus);
		// Focus loss arrives as a second answer, -1 with changedType 2.
		assertTrue(SdkHarness.pumpUntil(() -> screen.codes.size() == 2, 2000));
		assertEquals(Integer.valueOf(-1), screen.last());
		assertEquals("2", screen.param.get("changedType"));
	}

	// --- events

	@Test
	public void eventListenersAreNotifiedUntilRemoved() {
		start();
		SdkHarness.Back listener = new SdkHarness.Back();
		FNParam names = new FNParam();
		// Names are joined by "|"; only boss and guild are listened for.
		names.put("eventName", "boss|guild");
		FNSDK.invoke("addFNEventListener", names, listener);

		// shop is not listened for, so only the boss notification answers, once, carrying its hp
		// param.
		call("notifyFNEventListener", "eventName", "shop");
		call("notifyFNEventListener", "eventName", "boss", "hp", "0");
		assertEquals(1, listener.await());
		assertEquals(1, listener.codes.size());
		assertEquals("boss", listener.param.get("eventName"));
		assertEquals("0", listener.param.get("hp"));

		// Removal is keyed by the same Back instance that was added.
		FNSDK.invoke("removeFNEventListener", new FNParam(), listener);
		call("notifyFNEventListener", "eventName", "guild");
		assertEquals(1, listener.codes.size());

		// Without eventName the add is refused with -1 and that message.
		SdkHarness.Back refused = call("addFNEventListener");
		assertEquals(-1, refused.await());
		assertEquals("参数[eventName]不能为空", refused.msg);
	}
}
