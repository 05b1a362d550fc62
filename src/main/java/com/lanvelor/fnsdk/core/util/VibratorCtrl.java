/*
 * Vibrates the device once for a duration or along an off/on timing pattern. API 26 and later use
 * VibrationEffect and older versions use the plain vibrate overloads. Any failure, such as a
 * missing vibrator service or permission, is only logged.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.lanvelor.fnsdk.core.LogUtil;

/**
 * Vibrates the device once for a duration, or along an off/on pattern in ms. Needs the VIBRATE
 * permission.
 */
public class VibratorCtrl {

	private static final VibratorCtrl instance = new VibratorCtrl();

	public static VibratorCtrl getInstance() {
		return instance;
	}

	private Vibrator getVibrator(Activity activity) {
		return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrator(Activity activity, long milliseconds) {
		try {
			Vibrator vibrator = getVibrator(activity);
			if (Build.VERSION.SDK_INT >= 26) {
				vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				vibrator.vibrate(milliseconds);
			}
		} catch (Throwable t) {
			LogUtil.exceptionLog("vibrator -> ", t);
		}
	}

	public void vibrator(Activity activity, long[] pattern) {
		try {
			Vibrator vibrator = getVibrator(activity);
			if (Build.VERSION.SDK_INT >= 26) {
				// A repeat index of -1 plays the pattern once instead of looping; the array reads
				// as wait, vibrate, wait, so {0, 200, 100, 200} gives two 200 ms pulses.
				vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
			} else {
				vibrator.vibrate(pattern, -1);
			}
		} catch (Throwable t) {
			LogUtil.exceptionLog("vibrator -> ", t);
		}
	}
}
