package com.lanvelor.fnsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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

	/** The showing AlertDialog whose title contains the text, waited for. */
	public static AlertDialog awaitDialog(String title) {
		AlertDialog[] found = new AlertDialog[1];
		assertTrue("no dialog " + title, pumpUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains(title)) {
					found[0] = (AlertDialog) d;
					return true;
				}
			}
			return false;
		}, 30000));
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

	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
				"android.permission.CAMERA");
	}

	/** The game starts, the player passes the mock channel's init dialog, and init answers 1. */
	public static DemoActivity startDemo() {
		grantPermissions();
		DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
		Back init = new Back();
		FNSDK.invoke("addCallbackInitState", new FNParam(), init);
		click(awaitDialog("初始化接口"), AlertDialog.BUTTON_POSITIVE);
		assertTrue("init did not succeed", init.await() == 1);
		return activity;
	}
}
