/*
 * Wraps a dialog obtained from SdkDialog.getDialog around a FrameLayout container that subclasses
 * fill with their own view and layout params. Construction builds the dialog and container.
 * `inflate` must run next to attach the content, then `show`, `hide` and `dismiss` drive the
 * dialog. Any dismissal calls `onInit`, and a touch that reaches the container without being taken
 * by a child dismisses the dialog.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

public abstract class SdkDialogTemplate {
	protected Dialog dialog = null;
	protected FrameLayout container = null;
	
	public SdkDialogTemplate(Context context) {
		super();
		
		// Key presses forwarded through IDialog are ignored here.
		dialog = SdkDialog.getDialog(context, new IDialog() {
			@Override
			public void onKeyDownAtMainThread(int keyCode, KeyEvent event) { }
		});
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, whether from `dismiss()`, `releaseDialog()` or a
				// container touch, but not from `hide()`.
				onInit();
			}
		});
		container = new FrameLayout(context) {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				dismiss();
				return false;
			}
		};	
	}
	
	protected void onInit() { }	
	

	/**
	 * After this, `show`, `hide`, `dismiss` and `isShowing` do nothing or return false, while
	 * `inflate` would dereference the null dialog.
	 */
	protected void releaseDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.hide();
		}
	}
	
	protected abstract View createContentView(Context context);
	protected abstract LayoutParams createLayoutParams(Context context);
	
	/**
	 * Each call adds another child to the same container. A null content view still leaves the
	 * empty container set as the dialog content.
	 */
	public void inflate(Context context) {
		View contentView = createContentView(context);
		if (contentView != null) {
			LayoutParams params =createLayoutParams(context);
			container.addView(contentView, params);
		}

		dialog.setContentView(container);
	}
	
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
	
	public void show() {
		if(dialog != null){
			dialog.show();
		}
	}
}
