/*
 * Covers the calls other than payment that a game makes through FNSDK.invoke on the started demo:
 * role logs, the channel's UI calls, toast and info queries, config key lookups, init-state
 * listeners, QQ intents, lifecycle forwarding to the channel adapter, and the device-id content
 * provider. Most checks compare the value invoke returns or the code the Back listener gets. Many
 * also look at a side effect: a log flag, a dialog, a toast, a started intent or a cursor row.
 */
package com.lanvelor.fnsdk.demo.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.fnd.FNDManager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Role logs, channel UI, system queries, QQ intents, lifecycle and the device-id provider. */
@RunWith(RobolectricTestRunner.class)
public class DemoQueriesTest {

	@Test
	public void roleLogsGiveOneAndMinusOneWithoutTheirRequiredField() {
		SdkHarness.startDemo();
		FNParam role = new FNParam();
		role.put("uid", "10001");
		role.put("roleId", "r1");
		role.put("roleName", "hero");
		role.put("roleLevel", "10");
		role.put("serverId", "3");
		role.put("serverName", "s3");
		role.put("name", "hero");
		// Each row is the api, the field it needs, and the value passed to checkHasLog after a
		// successful call.
		String[][] calls = {{"logLoginFinish", "uid", "1"}, {"logSelectServer", "serverId", "2"},
				{"logCreateRole", "roleId", "4"}, {"logEnterGame", "roleId", "8"}, {"logRoleLevel", "roleLevel", "16"}};
		for (String[] call : calls) {
			SdkHarness.Back ok = new SdkHarness.Back();
			FNSDK.invoke(call[0], role, ok);
			assertEquals(call[0], Integer.valueOf(1), ok.last());
			assertTrue(call[0], SsjjFNSDK.getInstance().checkHasLog(Integer.parseInt(call[2])));

			FNParam missing = new FNParam();
			// The copy keeps every other field, so emptying only the required one shows that this
			// field alone makes the call answer -1 with "<field> is empty".
			missing.copyFrom(role);
			missing.put(call[1], "");
			SdkHarness.Back refused = new SdkHarness.Back();
			FNSDK.invoke(call[0], missing, refused);
			assertEquals(call[0], Integer.valueOf(-1), refused.last());
			assertEquals(call[1] + " is empty", refused.msg);
		}
	}

	@Test
	public void channelUiCallsAnswerOneAndShowTheMockDialogs() {
		SdkHarness.startDemo();
		for (String api : new String[] {"showBBS", "showGameCenter", "showUserCenter", "showFloatBar", "hideFloatBar"}) {
			SdkHarness.Back back = new SdkHarness.Back();
			FNSDK.invoke(api, new FNParam(), back);
			assertEquals(api, Integer.valueOf(1), back.last());
		}
		// Dialogs are awaited only for the three show calls; the float bar calls are checked only
		// for code 1.
		SdkHarness.awaitDialog("showBBS");
		SdkHarness.awaitDialog("showGameCenter");
		SdkHarness.awaitDialog("showUserCenter");
	}

	@Test
	public void systemQueriesAnswer() throws Exception {
		Activity activity = SdkHarness.startDemo();

		FNParam text = new FNParam();
		text.put("text", "hello");
		SdkHarness.Back toast = new SdkHarness.Back();
		FNSDK.invoke("toast", text, toast);
		assertEquals(Integer.valueOf(1), toast.last());
		// Pumps for 100 ms before reading the latest toast, so the toast has time to be shown.
		SdkHarness.pumpUntil(() -> false, 100);
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		SdkHarness.Back platform = new SdkHarness.Back();
		// getPlatformInfo both returns a JSON string and fills the listener's param; fngid is read
		// from the param and fnpid from the JSON.
		JSONObject platformJson = new JSONObject((String) FNSDK.invoke("getPlatformInfo", new FNParam(), platform));
		assertEquals(Integer.valueOf(1), platform.last());
		assertEquals("1000", platform.param.get("fngid"));
		assertEquals("100", platformJson.getString("fnpid"));

		SdkHarness.Back device = new SdkHarness.Back();
		FNSDK.invoke("getDeviceInfo", new FNParam(), device);
		assertEquals(Integer.valueOf(1), device.last());
		assertEquals(activity.getPackageName(), device.param.get("packageName"));
		assertEquals(Build.VERSION.RELEASE, device.param.get("osVersion"));
		assertEquals("3.1.8.70.6", device.param.get("sdkVersion"));

		SdkHarness.Back storage = new SdkHarness.Back();
		Object root = FNSDK.invoke("getStorageRoot", new FNParam(), storage);
		assertEquals(Environment.getExternalStorageDirectory().toString(), root);

		// Each key to read is put with an empty value, and the answer comes back under the same
		// key.
		FNParam keys = new FNParam();
		keys.put("fnsdkVersion", "");
		keys.put("fnptag", "");
		SdkHarness.Back info = new SdkHarness.Back();
		FNSDK.invoke("getFNInfo", keys, info);
		assertEquals("3.1.8.70.6", info.param.get("fnsdkVersion"));
		assertEquals("demo", info.param.get("fnptag"));

		FNParam msg = new FNParam();
		msg.put("msg", "from the game");
		SdkHarness.Back log = new SdkHarness.Back();
		FNSDK.invoke("fnlog", msg, log);
		assertEquals(Integer.valueOf(1), log.last());
	}

	@Test
	public void cfgKeysRefuseAConfigWithoutAValidSign() {
		// A cached config whose sign the SDK's key does not verify.
		RuntimeEnvironment.getApplication().getSharedPreferences("_fn_cfg2_", 0).edit()
				.putString("val", "{\"code\":1,\"sign\":\"00ff\",\"data\":"
						+ "\"{\\\"plugins\\\":[{\\\"id\\\":\\\"18\\\",\\\"force\\\":\\\"1\\\"}]}\"}")
				.commit();
		SdkHarness.startDemo();
		// Both the cached and the fresh lookup must refuse this config. getCfgKey returns null
		// while the listener still gets 1, and isCfgKeyForce gives "false" even though the cached
		// data marks plugin 18 with force 1.
		for (String isCache : new String[] {"true", "false"}) {
			FNParam p = new FNParam();
			p.put("pluginId", "18");
			p.put("key", "appId");
			p.put("isCache", isCache);
			SdkHarness.Back back = new SdkHarness.Back();
			assertNull(FNSDK.invoke("getCfgKey", p, back));
			assertEquals(Integer.valueOf(1), back.last());
			assertEquals("false", FNSDK.invoke("isCfgKeyForce", p, null));
		}
	}

	@Test
	public void initStateCallbacksGetTheResultAndKeep() {
		SdkHarness.startDemo();
		SdkHarness.Back set = new SdkHarness.Back();
		// Both listeners are registered after startDemo has passed init, and each still gets code
		// 1 with _keep_ set to true.
		FNSDK.invoke("setCallbackInitState", new FNParam(), set);
		SdkHarness.Back add = new SdkHarness.Back();
		FNSDK.invoke("addCallbackInitState", new FNParam(), add);
		assertEquals(1, set.await());
		assertEquals(1, add.await());
		assertEquals("true", set.param.get("_keep_"));
		assertEquals("true", add.param.get("_keep_"));
	}

	@Test
	public void qqCallsFireTheirIntents() {
		Activity activity = SdkHarness.startDemo();
		// Each row is the api, the parameter name, its value, and the exact Uri the started intent
		// must carry.
		String[][] calls = {
				{"joinQQGroupNative", "key", "k7",
						"mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dk7"},
				{"openQQContacterNative", "qqNumber", "12345", "mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1"},
				{"openQQGroupNative", "groupNumber", "678", "mqqwpa://im/chat?chat_type=group&uin=678&version=1"}};
		for (String[] call : calls) {
			FNParam p = new FNParam();
			p.put(call[1], call[2]);
			SdkHarness.Back back = new SdkHarness.Back();
			assertEquals(Boolean.TRUE, FNSDK.invoke(call[0], p, back));
			assertEquals(Integer.valueOf(1), back.last());
			// getNextStartedActivity takes the intent off the shadow's queue, so the null check
			// below sees only what the blank call started.
			assertEquals(Uri.parse(call[3]), shadowOf(activity).getNextStartedActivity().getData());

			SdkHarness.Back blank = new SdkHarness.Back();
			// Without the parameter, the call returns false, answers -1 and starts no activity.
			assertEquals(Boolean.FALSE, FNSDK.invoke(call[0], new FNParam(), blank));
			assertEquals(Integer.valueOf(-1), blank.last());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	/** The mock channel with a record of the lifecycle calls it gets. */
	public static class LifecycleAdapter extends FNAdapter {
		/**
		 * Lifecycle calls in arrival order, each with its arguments, compared whole against the
		 * expected list.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		public void onPause() {
			calls.add("onPause");
		}

		@Override
		public void onStop() {
			calls.add("onStop");
		}

		@Override
		public void onRestart() {
			calls.add("onRestart");
		}

		@Override
		public void onStart() {
			calls.add("onStart");
		}

		@Override
		public void onResume() {
			calls.add("onResume");
		}

		@Override
		public void onNewIntent(Intent intent) {
			calls.add("onNewIntent " + intent.getAction());
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			calls.add("onActivityResult " + requestCode + " " + resultCode + " " + data.getAction());
		}

		@Override
		public void onDestroy() {
			calls.add("onDestroy");
		}
	}

	@Test
	public void activityLifecycleReachesTheChannel() {
		DemoActivity activity = SdkHarness.startDemo();
		LifecycleAdapter channel = new LifecycleAdapter();
		// The recording adapter replaces the channel after startup, so only the calls below are
		// recorded.
		SsjjFNSDK.getInstance().setSsjjFNAdapter(channel);

		android.app.Instrumentation inst = InstrumentationRegistry.getInstrumentation();
		inst.callActivityOnPause(activity);
		inst.callActivityOnStop(activity);
		inst.callActivityOnRestart(activity);
		inst.callActivityOnStart(activity);
		inst.callActivityOnResume(activity);
		inst.callActivityOnNewIntent(activity, new Intent("game.link"));
		Intent pick = new Intent("game.pick");
		// Started for result with request code 7; receiveResult then delivers RESULT_OK, which is
		// -1, with the game.picked intent as data.
		activity.startActivityForResult(pick, 7);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent("game.picked"));
		inst.callActivityOnDestroy(activity);

		List<String> expected = new ArrayList<>();
		for (String c : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent game.link",
				"onActivityResult 7 -1 game.picked", "onDestroy"}) {
			expected.add(c);
		}
		assertEquals(expected, channel.calls);
	}

	@Test
	public void providerAnswersTheSharedDeviceId() {
		Activity activity = SdkHarness.startDemo();
		// The id from FNDManager must be the first column of the provider's fd row and the package
		// name its third; any other path gives a null cursor.
		String id = FNDManager.getInstance().getFnId2();
		assertFalse(id.isEmpty());
		Cursor cursor = activity.getContentResolver().query(
				Uri.parse("content://com.lanvelor.fnsdk.demo.fn.dtprovider/fd"), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(id, cursor.getString(0));
		assertEquals(activity.getPackageName(), cursor.getString(2));
		cursor.close();
		assertNull(activity.getContentResolver().query(
				Uri.parse("content://com.lanvelor.fnsdk.demo.fn.dtprovider/other"), null, null, null, null));
	}
}
