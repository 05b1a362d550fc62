/*
 * Exercises the tool plug-ins under Robolectric, with a LocalServer started before and stopped
 * after each test. BuglyGame is a demo activity whose resources return "bugly" for the tool list,
 * so the first test expects CrashReport to be set up at init. It then expects the "tag" user data
 * to follow each invoked SDK event. The image test saves one served file and one unserved file
 * through ImageFileHelper. The last two tests check that FNCustomUnity calls a protected method of
 * a game api class, and that FNEntity round-trips short, byte, char and nested-list fields.
 */
package com.lanvelor.fnsdk.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.core.FNEntity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.tool.bugly.FNToolConfig;
import com.lanvelor.fnsdk.tool.taptap.util.ImageFileHelper;
import com.lanvelor.fnsdk.unity.sdk.FNCustomUnity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The tool plug-ins: Bugly loaded from the plug-in list, and the TapTap image helper. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** A game whose string resource fn_plugin_tool_list names the Bugly tool. */
	public static class BuglyGame extends DemoActivity {
		/**
		 * getIdentifier and getText agree on this one id, so a lookup by name followed by a lookup
		 * by id yields the tool list.
		 */
		private static final int TOOL_LIST = 0x7f0effff;
		private Resources resources;

		@Override
		public Resources getResources() {
			// Built once and cached, so every caller gets the same overriding instance.
			if (resources == null) {
				Resources base = super.getResources();
				// A new Resources over the same assets, metrics and configuration, so every other
				// lookup behaves as the base does.
				resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public int getIdentifier(String name, String type, String pkg) {
						return "fn_plugin_tool_list".equals(name) ? TOOL_LIST : super.getIdentifier(name, type, pkg);
					}

					@Override
					public CharSequence getText(int id) {
						return id == TOOL_LIST ? "bugly" : super.getText(id);
					}
				};
			}
			return resources;
		}
	}

	/**
	 * Body served for cover.png and compared byte for byte with the saved file.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 };

	private LocalServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Serves one image; Bugly's reports and any other request it makes come here too and are refused.
		server = new LocalServer();
		server.reply("/img/cover.png", 200, PNG);
		base = server.url("/img/");
		CrashReport.setServerUrl(server.url("/bugly"));
		CrashReport.setHttpProxy("127.0.0.1", server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads the "tag" user data from CrashReport; the test polls it to see which event ran last.
	 */
	private static String tag(Context context) {
		return CrashReport.getUserData(context, "tag");
	}

	@Test
	public void buglyIsSetUpAtInitAndEachSdkEventSetsTheTag() {
		SdkHarness.grantPermissions();
		SdkHarness.Back init = new SdkHarness.Back();
		Activity game = SdkHarness.launch(BuglyGame.class, init);
		SdkHarness.passInit(init);

		// Polls for up to 10 s until the tag reads "init".
		assertTrue(SdkHarness.pumpUntil(() -> "init".equals(tag(game)), 10000));
		// The app channel is expected to be fnPlatId and fnPlatTag joined by an underscore.
		assertEquals(SsjjFNLogManager.fnPlatId + "_" + SsjjFNLogManager.fnPlatTag, CrashReport.getAppChannel());
		assertEquals(FNToolConfig.buglyAppID, CrashReport.getAppID());
		assertTrue(CrashReport.getUserData(game, "info").endsWith("|sdkver:3.1.8.24.1"));

		// Each row holds the api to invoke, its JSON params and the tag expected afterwards.
		// showExitDialog expects showPlatformExitDialog, so the tag need not equal the api name.
		String[][] events = {
				{ "login", "{}", "login" },
				{ "logLoginFinish", "{\"uid\":\"u1001\"}", "logLoginFinish" },
				{ "logSelectServer", "{\"serverId\":\"1\",\"serverName\":\"s1\"}", "logSelectServer" },
				{ "logCreateRole", "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"1\"}", "logCreateRole" },
				{ "logEnterGame", "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":\"1\"}", "logEnterGame" },
				{ "logRoleLevel", "{\"roleLevel\":\"2\",\"serverId\":\"1\"}", "logRoleLevel" },
				{ "pay", "{\"uid\":\"u1001\",\"price\":\"6\",\"productName\":\"gems\",\"productId\":\"p1\","
						+ "\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"callbackInfo\":\"cb\"}", "pay" },
				{ "switchUser", "{}", "switchUser" },
				{ "logout", "{}", "logout" },
				{ "showExitDialog", "{}", "showPlatformExitDialog" },
				{ "release", "{}", "release" } };
		for (String[] event : events) {
			// Dialogs left open by an earlier event are dismissed, so each event starts with none
			// shown.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				d.dismiss();
			}
			FNSDK.invoke(event[0], new FNParam(event[1]), new SdkHarness.Back());
			// The message names the event and the tag actually found, so a failing row shows where
			// the sequence stopped.
			assertTrue(event[0] + " left tag " + tag(game), SdkHarness.pumpUntil(() -> event[2].equals(tag(game)), 5000));
		}
	}

	/**
	 * Turns the callback API into a return value. The one-element array is written from the
	 * callback and polled for up to 10 s, then returned as "ok <path>" or "fail".
	 */
	private static String save(Activity activity, String url) {
		String[] result = new String[1];
		ImageFileHelper.saveImageToLocal(activity, url, new ImageFileHelper.SaveImageToLocalCallback() {
			public void onSuccess(String localPath) { result[0] = "ok " + localPath; }
			public void onFailure() { result[0] = "fail"; }
		});
		assertTrue("no answer for " + url, SdkHarness.pumpUntil(() -> result[0] != null, 10000));
		return result[0];
	}

	@Test
	public void imageUrlIsSavedToTheCacheAndAnswered() throws Exception {
		Activity game = SdkHarness.startDemo();

		// The test expects the file under taptap_share in the cache directory, keeping the file
		// name from the URL.
		File expected = new File(game.getCacheDir(), "taptap_share/cover.png");
		assertEquals("ok " + expected.getPath(), save(game, base + "cover.png"));
		assertArrayEquals(PNG, Files.readAllBytes(expected.toPath()));

		// missing.png is not registered on the server, so the request is refused and the callback
		// gets onFailure.
		assertEquals("fail", save(game, base + "missing.png"));
	}

	/** A game's own api class, loaded by name through the custom bridge. */
	public static class GameTools extends ApiClass {
		/**
		 * Protected rather than public, so the test shows the bridge still finds and calls it.
		 */
		protected String greet(FNParam param, FNBack back) {
			return "hi " + param.get("name");
		}
	}

	@Test
	public void protectedMethodOfAGameApiClassAnswers() {
		FNParam param = new FNParam();
		param.put("apiclass_tools", GameTools.class.getName());
		FNCustomUnity.init(param, new SdkHarness.Back());
		assertTrue(FNCustomUnity.isSupport("greet"));
		// The JSON string becomes the FNParam the method reads, and the method's return value
		// comes back as the result.
		assertEquals("hi Ann", FNCustomUnity.invoke("greet", "{\"name\":\"Ann\"}"));
	}

	/** A game's entity with small number, letter and nested list fields. */
	public static class Score extends FNEntity {
		/**
		 * Covers fields whose values JSON must convert: short, byte, char and a list of lists.
		 */
		public short points;
		public byte rank;
		public char grade;
		public List<List<String>> teams;
	}

	@Test
	public void entityReadsBackTheJsonItWrites() {
		Score score = new Score();
		// 300 is outside the byte range, so a field read back through too narrow a type would not
		// return 300.
		score.points = 300;
		score.rank = 7;
		score.grade = 'B';
		score.teams = Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c"));
		Score read = FNEntity.parse(Score.class, score.toJson());
		assertEquals(300, read.points);
		assertEquals(7, read.rank);
		assertEquals('B', read.grade);
		// List equality compares nested elements in order, so both order and content must survive
		// the round trip.
		assertEquals(score.teams, read.teams);
	}
}
