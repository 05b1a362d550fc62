/*
 * Checks that the host's activity, services, receiver and WeChat entry activities forward what
 * they receive to the plug-in that Plugin loads. Before each test, loadPlugin tees System.out into
 * a buffer and loads the Assistant class through a DexClassLoader whose parent is the test class
 * loader. Each test drives a component with Robolectric and then reads the plug-in's printed
 * trace. assertInOrder requires the given parts to appear in order, each found after the end of
 * the previous match.
 */
package com.welvaren.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welvaren.sdk.SdkActivity;
import com.welvaren.sdk.SdkReceiver;
import com.welvaren.sdk.SdkService;
import com.welvaren.sdk.SdkServiceV2;
import com.welvaren.sdk.demo.wxapi.WXEntryActivity;
import com.welvaren.sdk.demo.wxapi.WXPayEntryActivity;
import com.welvaren.sdk.wxapi.WXPayEventHandlerActivity;

import dalvik.system.DexClassLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** The host components hand what they receive to the plug-in that Plugin loaded (the stand-in in stubs/). */
@RunWith(RobolectricTestRunner.class)
public class PluginComponentsTest {

	private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
	private PrintStream original;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loadPlugin() {
		original = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				captured.write(b);
				original.write(b);
			}
		}, true));
		// The dex loader finds the plug-in's classes through its parent.
		DexClassLoader loader = new DexClassLoader("", app.getCacheDir().getPath(), null, getClass().getClassLoader());
		Plugin.getInstance().loadAssistant(new PluginConfig("com.welvaren.sdk.plugin.Assistant", true), loader);
	}

	@After
	public void restoreOut() {
		System.setOut(original);
	}

	/** What the plug-in printed in this test. */
	private String out() {
		return captured.toString();
	}

	/**
	 * Each part is searched from the end of the previous match, so a repeated part such as
	 * "(activity).onStart" must occur again later in the output.
	 */
	private void assertInOrder(String... parts) {
		String s = out();
		int at = 0;
		for (String part : parts) {
			int i = s.indexOf(part, at);
			assertTrue("missing in order: " + part + "\n" + s, i >= 0);
			at = i + part.length();
		}
	}

	@Test
	public void sdkActivityForwardsLifecycleResultsAndBackToThePlugin() {
		ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class,
				new Intent(app, SdkActivity.class)).setup();
		SdkActivity activity = controller.get();
		Intent pick = new Intent("pick");
		// The result for request code 7 is delivered through the shadow, so the plug-in sees 7,
		// RESULT_OK (-1) and the picked intent.
		activity.startActivityForResult(pick, 7);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent("picked"));
		// The plug-in prints the request code and the number of permissions, so this shows up as
		// "3 1".
		activity.onRequestPermissionsResult(3, new String[] { "android.permission.CAMERA" }, new int[] { 0 });
		controller.newIntent(new Intent("again"));
		// pause, stop and restart give onPause, onStop, onRestart and then a second onStart.
		controller.pause().stop().restart();

		assertInOrder("Assistant.invokePlugin activity", "AssistantComponent(activity).onCreate null",
				"(activity).onStart", "(activity).onResume",
				"(activity).onActivityResult 7 -1 Intent { act=picked }",
				"(activity).onRequestPermissionsResult 3 1", "(activity).onNewIntent Intent { act=again }",
				"(activity).onPause", "(activity).onStop", "(activity).onRestart", "(activity).onStart");

		// The back key reaches the plug-in; it does not take it, so the activity closes as usual.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(out().contains("AssistantComponent(activity).onBackPressed"));
		// The plug-in did not take the back key, so normal handling finishes the activity.
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertTrue(out().contains("AssistantComponent(activity).onDestroy"));
	}

	@Test
	public void sdkActivityClosesOnFirstTouch() {
		SdkActivity activity = Robolectric.buildActivity(SdkActivity.class, new Intent(app, SdkActivity.class)).setup().get();
		long now = SystemClock.uptimeMillis();
		// The first child of the content view is the screen the activity set; a single ACTION_DOWN
		// at (10, 10) is enough.
		View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void servicesAndReceiverForwardToThePlugin() {
		Intent start = new Intent(app, SdkService.class);
		// startCommand(0, 4) passes flags 0 and start id 4, which end the forwarded onStartCommand
		// line.
		ServiceController<SdkService> service = Robolectric.buildService(SdkService.class, start).create().startCommand(0, 4);
		// onBind is called directly on the service object.
		service.get().onBind(start);
		service.destroy();
		assertInOrder("Assistant.invokePlugin service", "AssistantComponent(service).onCreate",
				"(service).onStartCommand Intent { cmp=com.lanvelor.fnsdk.demo/com.welvaren.sdk.SdkService } 0 4",
				"(service).onBind", "(service).onDestroy");

		Robolectric.buildService(SdkServiceV2.class).create().startCommand(0, 1).destroy();
		assertInOrder("Assistant.invokePlugin serviceV2", "AssistantComponent(serviceV2).onCreate",
				"(serviceV2).onStartCommand", "(serviceV2).onDestroy");

		SdkReceiver receiver = new SdkReceiver();
		// The plug-in receives the receiver's class name along with the intent.
		receiver.onReceive(app, new Intent("com.example.PING"));
		assertInOrder("Assistant.invokePlugin receiver com.welvaren.sdk.SdkReceiver",
				"AssistantComponent(receiver).onReceive Intent { act=com.example.PING }");
	}

	@Test
	public void weChatEntriesHandTheirIntentOnAndFinish() {
		// A WeChat callback other than a pay result goes to the plug-in's event handler.
		Intent share = new Intent().putExtra("_wxapi_command_type", 2);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
		assertTrue(out().contains("EventHandler.doOnCreate command type 2"));
		assertTrue(out().contains("PayWXCallbackHandler.doOnCreate command type 2"));
		assertTrue(entry.isFinishing());

		// A pay result is taken by the pay handler, which the dispatcher finds through the plug-in's loader.
		Intent pay = new Intent().putExtra("_wxapi_command_type", 5);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, pay).setup().get().isFinishing());
		assertTrue(out().contains("PayWXCallbackHandler.doOnCreate command type 5"));

		// An intent no handler takes leaves the screen open until it is touched.
		assertFalse(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());

		// The pay entry finishes at once while no pay handler is loaded.
		WXPayEventHandlerActivity.init(null);
		// The buffer is reset so the next checks see only this launch's output.
		captured.reset();
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get().isFinishing());
		assertFalse(out().contains("PayWXCallbackHandler"));

		// With the handler loaded, a pay result is handed on and closes it; anything else leaves it open.
		WXPayEventHandlerActivity.init(getClass().getClassLoader());
		captured.reset();
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get().isFinishing());
		// Exactly one line is printed, so the pay entry handed the intent to the pay handler once
		// and nothing else wrote.
		assertEquals("PayWXCallbackHandler.doOnCreate command type 5", out().trim());
		// Type 2 is not a pay result, so the pay entry stays open.
		assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class, share).setup().get().isFinishing());
	}
}
