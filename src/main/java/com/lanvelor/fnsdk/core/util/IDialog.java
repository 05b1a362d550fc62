package com.lanvelor.fnsdk.core.util;

import android.view.KeyEvent;

/**
 * Receives the key presses of a dialog made by SdkDialog.
 */
public interface IDialog {
	void onKeyDownAtMainThread(int keyCode, KeyEvent event);
}
