/*
 * Checks, under Robolectric, what each engine bridge hands the game for a call, by reading what is
 * printed to System.out. captureOut tees that stream into a buffer before each test, and
 * restoreOut puts it back afterwards. lastJson takes the JSON from the last printed line carrying
 * a given prefix. The Unity bridges are expected to send results to a named object and method,
 * Cocos and Laya to print an onCallbackFNSDK script call, and UE4 and Unreal to log an error from
 * nativeCallbackFNSDK. Results carry code, _api_ and _id_ so the game can match each answer to its
 * call.
 */
package com.lanvelor.fnsdk.unity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelor.chat.sdk.kit.ChatParam;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.laya.sdk.FNSDKLaya;
import com.lanvelor.fnsdk.lib.core.ApiClass;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.ue4.sdk.FNSDKUE4;
import com.lanvelor.fnsdk.unity.core.FNUnityInvoker;
import com.lanvelor.fnsdk.unreal.sdk.FNSDKUnreal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/** The engine bridges: what the game's script or native side receives for each call. */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgesTest {

	/** An api class a Unity game hands to FNCustomUnity by name. */
	public static class GameApi extends ApiClass {
		/**
		 * Static, so the test can read what init received after FNCustomUnity created and called
		 * the class itself.
		 */
		static String initWith;

		/**
		 * Stores appKey and answers code 1, which the test reads back as the bridge's init result.
		 */
		public void init(FNParam param, FNBack back) {
			initWith = param.get("appKey");
			back.onBack(1, "game init", null);
		}

		/**
		 * Answers through back with data and also returns a string; the test checks that both
		 * arrive.
		 */
		public String greet(FNParam param, FNBack back) {
			FNParam data = new FNParam();
			data.put("hello", param.get("name"));
			back.onBack(1, "greeted", data);
			return "hi " + param.get("name");
		}
	}

	/**
	 * Collects every byte written to System.out during one test; JUnit makes a new instance, and
	 * so a fresh buffer, for each test.
	 */
	private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
	private PrintStream original;

	@Before
	public void captureOut() {
		original = System.out;
		// Each byte goes both to the buffer and to the original stream, so the output still
		// appears in the test log.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				captured.write(b);
				original.write(b);
			}
		}, true));
	}

	@After
	public void restoreOut() {
		// Puts the real stream back so later tests are not captured.
		System.setOut(original);
	}

	/** The JSON printed after the prefix on the last line that has it, or null. */
	private JSONObject lastJson(String prefix) throws Exception {
		String found = null;
		// The whole buffer is scanned and later matches overwrite earlier ones, so only the last
		// matching line counts.
		for (String line : captured.toString("UTF-8").split("\n")) {
			int i = line.indexOf(prefix);
			if (i >= 0) {
				found = line.substring(i + prefix.length()).trim();
			}
		}
		// For prefixes ending in "(", the line is a script call such as onCallbackFNSDK({...}), so
		// the closing ")" is checked and dropped before parsing.
		if (found != null && prefix.endsWith("(")) {
			assertTrue(found, found.endsWith(")"));
			found = found.substring(0, found.length() - 1);
		}
		// Null means no line had the prefix; found text that is not JSON makes the JSONObject
		// constructor throw.
		return found == null ? null : new JSONObject(found);
	}

	/** The game's activity, as a script engine's host activity hands it to the bridge's init. */
	private static FNParam gameParam() {
		SdkHarness.grantPermissions();
		FNParam param = new FNParam();
		// A plain Activity set up by Robolectric, stored under the activity key the bridge's init
		// reads.
		param.putObj("activity", Robolectric.buildActivity(Activity.class).setup().get());
		return param;
	}

	@Test
	public void unityInvokeSendsResultThroughUnitySendMessage() throws Exception {
		// A fresh Unity game: its results go to UnitySendMessage (other tests here put another engine's in).
		FNSDKUnityImpl.getInstance().setInvoker(new FNUnityInvoker());
		// The game's Unity activity starts the SDK itself.
		SdkHarness.startDemo();

		assertTrue(FNSDKUnity.isSupport("getPlatformInfo"));
		assertFalse(FNSDKUnity.isSupport("noSuchApi"));

		// Before a target is set, results reach no game object.
		FNSDKUnity.invoke("getPlatformInfo", "{\"_id_\":\"1\"}");
		assertNull(lastJson("UnitySendMessage "));

		// The arguments are method name, then object name; the printed line shows them as
		// object.method.
		assertTrue(FNSDKUnity.setCallbackDefault("OnFNResult", "FNSDKObject"));
		String ret = FNSDKUnity.invoke("getPlatformInfo", "{\"_id_\":\"7\"}");
		JSONObject sent = lastJson("UnitySendMessage FNSDKObject.OnFNResult:");
		assertEquals(1, sent.getInt("code"));
		assertEquals("getPlatformInfo", sent.getString("_api_"));
		// The call's _id_ is echoed in the answer so the game can pair it with its call.
		assertEquals("7", sent.getString("_id_"));
		// The call's own return value carries the same data as JSON.
		assertEquals(new JSONObject(ret).getString("fnpid"), sent.getJSONObject("data").getString("fnpid"));

		// An unknown api still answers the target, with code -1 and the call's id.
		FNSDKUnity.invoke("noSuchApi", "{\"_id_\":\"8\"}");
		sent = lastJson("UnitySendMessage FNSDKObject.OnFNResult:");
		assertEquals(-1, sent.getInt("code"));
		assertEquals("8", sent.getString("_id_"));
	}

	@Test
	public void customUnityLoadsTheApiClassesNamedInInit() throws Exception {
		FNParam param = new FNParam();
		param.put("apiclass_game", GameApi.class.getName());
		param.put("appKey", "k1");
		SdkHarness.Back back = new SdkHarness.Back();
		FNCustomUnity.init(param, back);
		// GameApi.init's code 1 passes through to the bridge's init callback.
		assertEquals(1, (int) back.last());
		assertEquals("k1", GameApi.initWith);

		assertTrue(FNCustomUnity.isSupport("greet"));
		// Only the loaded classes' methods count as supported, and GameApi has no login.
		assertFalse(FNCustomUnity.isSupport("login"));
		FNCustomUnity.setCallbackDefault("OnCustom", "CustomObject");
		// The return value is greet's string, while its callback data arrives under "data" in the
		// printed answer.
		assertEquals("hi Ann", FNCustomUnity.invoke("greet", "{\"name\":\"Ann\",\"_id_\":\"3\"}"));
		JSONObject sent = lastJson("UnitySendMessage CustomObject.OnCustom:");
		assertEquals(1, sent.getInt("code"));
		assertEquals("greet", sent.getString("_api_"));
		assertEquals("Ann", sent.getJSONObject("data").getString("hello"));

		FNCustomUnity.invoke("login", "{\"_id_\":\"4\"}");
		assertEquals(-1, lastJson("UnitySendMessage CustomObject.OnCustom:").getInt("code"));
	}

	@Test
	public void chatUnityReachesChatKit() throws Exception {
		FNChatUnity.setCallbackDefault("OnChat", "ChatObject");
		ChatParam init = new ChatParam();
		init.putObj("appId", "chat1");
		SdkHarness.Back back = new SdkHarness.Back();
		// The chat callback is adapted to Back, dropping the data.
		FNChatUnity.init(init, (code, msg, data) -> back.onBack(code, msg, null));
		// Chat init is awaited here because its answer may arrive after init returns.
		back.await();
		assertEquals(1, (int) back.last());
		assertTrue(captured.toString().contains("ChatKit.init {\"appId\":\"chat1\"}"));

		assertTrue(FNChatUnity.isSupport("sendMessage"));
		FNChatUnity.invoke("sendMessage", "{\"text\":\"hi\",\"_id_\":\"5\"}");
		// ChatKit gets the call without the bridge's own keys; the engine gets the answer by its id.
		assertTrue(captured.toString().contains("ChatKit.invoke sendMessage {\"text\":\"hi\"}"));
		JSONObject sent = lastJson("UnitySendMessage ChatObject.OnChat:");
		assertEquals(1, sent.getInt("code"));
		assertEquals("sendMessage", sent.getString("_api_"));
		assertEquals("5", sent.getString("_id_"));

		// A callback registered after init is answered at once with the init result, and kept.
		FNChatUnity.invoke("setCallbackInitState", "{\"_id_\":\"6\"}");
		sent = lastJson("UnitySendMessage ChatObject.OnChat:");
		assertEquals(1, sent.getInt("code"));
		assertEquals("6", sent.getString("_id_"));
		// _keep_ "true" marks an answer whose callback stays registered for later answers.
		assertEquals("true", sent.getString("_keep_"));
	}

	@Test
	public void chatUnityWithoutChatKitAnswersMinusOne() throws Exception {
		// The bridge is told it found no ChatKit.
		Field state = UnityChatHost.class.getDeclaredField("chatKitState");
		state.setAccessible(true);
		state.setInt(UnityChatHost.getInstance(), 0);
		try {
			FNChatUnity.setCallbackDefault("OnChat", "ChatObject");
			assertFalse(FNChatUnity.isSupport("sendMessage"));
			// An unsupported call returns null and still answers the target with -1.
			assertNull(FNChatUnity.invoke("sendMessage", "{\"_id_\":\"9\"}"));
			JSONObject sent = lastJson("UnitySendMessage ChatObject.OnChat:");
			assertEquals(-1, sent.getInt("code"));
			assertEquals("9", sent.getString("_id_"));

			SdkHarness.Back back = new SdkHarness.Back();
			FNChatUnity.init(new ChatParam(), (code, msg, data) -> back.onBack(code, msg, null));
			// This init answers before returning, so no await is needed; neither call below
			// reaches ChatKit.
			assertEquals(-1, (int) back.last());
			assertFalse(captured.toString().contains("ChatKit.invoke"));
			assertFalse(captured.toString().contains("ChatKit.init"));
		} finally {
			state.setInt(UnityChatHost.getInstance(), -99);
		}
	}

	@Test
	public void cocosAndLayaGetResultsAsOnCallbackFNSDK() throws Exception {
		SdkHarness.Back init = new SdkHarness.Back();
		// Each bridge gets its own activity from gameParam, and its init must pass before any
		// call.
		FNSDKCocos.init(gameParam(), init);
		SdkHarness.passInit(init);
		assertTrue(FNSDKCocos.isSupport("getPlatformInfo"));
		// Cocos and Laya take a single JSON that names the api under _api_, unlike Unity's
		// separate name and params.
		String ret = FNSDKCocos.invoke("{\"_api_\":\"getPlatformInfo\",\"_id_\":\"c1\"}");
		assertNotNull(new JSONObject(ret).optString("fnpid", null));
		// The answer is printed as a JavaScript evaluation of onCallbackFNSDK(json); lastJson
		// strips the trailing parenthesis.
		JSONObject js = lastJson("CocosJavascriptJavaBridge.evalString: onCallbackFNSDK(");
		assertEquals(1, js.getInt("code"));
		assertEquals("getPlatformInfo", js.getString("_api_"));
		assertEquals("c1", js.getString("_id_"));

		init = new SdkHarness.Back();
		FNSDKLaya.init(gameParam(), init);
		SdkHarness.passInit(init);
		// An unknown api answers -1, still echoing its api name and id.
		FNSDKLaya.invoke("{\"_api_\":\"noSuchApi\",\"_id_\":\"l1\"}");
		js = lastJson("ConchJNI.RunJS: onCallbackFNSDK(");
		assertEquals(-1, js.getInt("code"));
		assertEquals("noSuchApi", js.getString("_api_"));
		assertEquals("l1", js.getString("_id_"));
	}

	@Test
	public void ue4AndUnrealHandResultsToTheirMissingNatives() {
		SdkHarness.Back init = new SdkHarness.Back();
		FNSDKUE4.init(gameParam(), init);
		SdkHarness.passInit(init);
		// The log is cleared after init so only the invoke's error is searched.
		ShadowLog.clear();
		assertTrue(FNSDKUE4.isSupport("getPlatformInfo"));
		// The result goes to nativeCallbackFNSDK; with no game library the call fails and is caught.
		assertNotNull(FNSDKUE4.invoke("getPlatformInfo", "{\"_id_\":\"u1\"}"));
		assertTrue(loggedError("java call UE4 native error: java.lang.UnsatisfiedLinkError", "nativeCallbackFNSDK"));

		init = new SdkHarness.Back();
		FNSDKUnreal.init(gameParam(), init);
		SdkHarness.passInit(init);
		ShadowLog.clear();
		assertNotNull(FNSDKUnreal.invoke("getPlatformInfo", "{\"_id_\":\"r1\"}"));
		assertTrue(loggedError("java call Unreal native error: java.lang.UnsatisfiedLinkError", "nativeCallbackFNSDK"));
	}

	/**
	 * True if any log message starts with the given text and mentions the method name anywhere.
	 */
	private static boolean loggedError(String start, String method) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith(start) && item.msg.contains(method)) {
				return true;
			}
		}
		return false;
	}
}
