package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Makes the bare dialog the SDK's own dialogs are built on: full screen, no title, a transparent
 * window that dims what is behind it. Key presses go to the IDialog, if any, before the default
 * handling.
 */
public class SdkDialog {

	public static Dialog getDialog(Context context, final IDialog listener) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (listener != null) {
					listener.onKeyDownAtMainThread(keyCode, event);
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
