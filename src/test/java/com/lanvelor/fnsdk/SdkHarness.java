package com.lanvelor.fnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the game's activity as a player would and drives the SDK's dialogs for the tests. */
public final class SdkHarness {

	/** Records every answer an SDK call gives. */
	public static final class Back implements FNBack {
		public final List<Integer> codes = new ArrayList<>();
		public volatile String msg;
		public volatile FNParam param;

		@Override
		public synchronized void onBack(int code, String msg, FNParam param) {
			codes.add(code);
			this.msg = msg;
			this.param = param;
		}

		public synchronized Integer last() {
			return codes.isEmpty() ? null : codes.get(codes.size() - 1);
		}

		/** Waits for an answer and returns its code. */
		public int await() {
			assertTrue("no answer", pumpUntil(() -> last() != null, 30000));
			return last();
		}

		/** Waits until the last answer carries the value under the key and returns its param. */
		public FNParam await(String key, String value) {
			assertTrue("no answer with " + key + "=" + value + ", got " + codes + " " + param,
					pumpUntil(() -> param != null && value.equals(param.get(key)), 10000));
			return param;
		}
	}

	/** Calls the SDK's API and waits for its answer. */
	public static Back call(String api, FNParam param) {
		Back back = new Back();
		FNSDK.invoke(api, param, back);
		back.await();
		return back;
	}

	/** Turns System.exit into an exception, so the test sees the game leave. */
	public static final class NoExit extends SecurityManager {
		public volatile Integer status;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}

	private SdkHarness() {
	}

	/** Runs the main looper and lets background work go on until the condition holds. */
	public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// The looper's clock moves with the real one, so delayed posts come due.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The showing AlertDialog whose title contains the text, or null. */
	public static AlertDialog findDialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains(title)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** The showing AlertDialog whose title contains the text, waited for. */
	public static AlertDialog awaitDialog(String title) {
		AlertDialog[] found = new AlertDialog[1];
		assertTrue("no dialog " + title, pumpUntil(() -> (found[0] = findDialog(title)) != null, 30000));
		return found[0];
	}

	/** Clicks a button of the dialog, e.g. AlertDialog.BUTTON_POSITIVE, and runs what it posts. */
	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks item i of a list dialog. */
	public static void clickItem(AlertDialog dialog, int i) {
		shadowOf(dialog).clickOnItem(i);
		ShadowLooper.idleMainLooper();
	}

	/** The shown views of the type under v, in order. */
	public static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(v) && v.isShown()) {
			found.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) v).getChildAt(i), type));
		}
		return found;
	}

	/** The shown views of the type in the showing dialogs, the newest dialog's first. */
	private static <T extends View> List<T> dialogViews(Class<T> type) {
		List<T> found = new ArrayList<>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				found.addAll(views(shown.get(i).getWindow().getDecorView(), type));
			}
		}
		return found;
	}

	/** The first of dialogViews, or null. */
	public static <T extends View> T findView(Class<T> type) {
		List<T> found = dialogViews(type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first shown text view in the showing dialogs whose text starts with the text (indent aside), or null. */
	public static TextView findText(String text) {
		for (TextView v : dialogViews(TextView.class)) {
			if (v.getText().toString().replace("\u3000", "").startsWith(text)) {
				return v;
			}
		}
		return null;
	}

	/** The text view of findText, waited for. */
	public static TextView awaitText(String text) {
		TextView[] found = new TextView[1];
		assertTrue("no dialog shows " + text, pumpUntil(() -> (found[0] = findText(text)) != null, 10000));
		return found[0];
	}

	/** Clicks the view showing the text and runs what it posts. */
	public static void click(String text) {
		awaitText(text).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
				"android.permission.CAMERA");
	}

	/**
	 * The SDK's debug and test flag files have hidden (blank) names, so the storage root itself counts
	 * as each flag, and test mode sends the config request to a fixed demo host. A storage root not
	 * made yet stands for a device without those files.
	 */
	public static void noFlagFiles() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "no-sdcard"));
	}

	/** The game's activity starts, which starts the SDK; init's answers go to the back. */
	public static <T extends Activity> T launch(Class<T> game, Back init) {
		T activity = Robolectric.buildActivity(game).setup().get();
		FNSDK.invoke("addCallbackInitState", new FNParam(), init);
		return activity;
	}

	/** The player passes the mock channel's init dialog if it still shows (it passes itself after 3 s); init answers 1. */
	public static void passInit(Back init) {
		assertTrue("no init answer", pumpUntil(() -> {
			AlertDialog dialog = findDialog("初始化接口");
			if (dialog != null) {
				click(dialog, AlertDialog.BUTTON_POSITIVE);
			}
			return init.last() != null;
		}, 30000));
		assertEquals(1, (int) init.last());
	}

	/** The game starts with permissions granted, the player passes the mock channel's init dialog, and init answers 1. */
	public static DemoActivity startDemo() {
		grantPermissions();
		Back init = new Back();
		DemoActivity activity = launch(DemoActivity.class, init);
		passInit(init);
		return activity;
	}
}
