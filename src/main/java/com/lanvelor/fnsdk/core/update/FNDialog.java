package com.lanvelor.fnsdk.core.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen dialog shell. The subclass builds its content in inflate() (into view, or from the
 * layout getResId() names), which runs in the constructor. Back goes to onBackPressed(), and every
 * dismissal calls release().
 */
public abstract class FNDialog {

	protected Context context;
	protected View view;
	protected Dialog dialog;
	private final boolean force;

	public FNDialog(Context context) {
		this(context, false);
	}

	/**
	 * A forced dialog is not closed by Back unless the subclass does so.
	 */
	public FNDialog(Context context, boolean force) {
		this.context = context;
		this.force = force;
		int resId = getResId();
		if (resId != 0) {
			view = LayoutInflater.from(context).inflate(resId, null);
		}
		inflate();

		FrameLayout root = new FNDialogFrameLayout(this, context);
		if (view != null) {
			root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		dialog = new FNDialogBackDialog(this, context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new FNDialogDismissListener(this));
	}

	protected abstract int getResId();

	protected abstract void inflate();

	protected void onBackPressed() {
		if (!force) {
			dismiss();
		}
	}

	/**
	 * Drops the dialog and its views; show, hide and dismiss do nothing afterwards.
	 */
	protected void release() {
		dialog = null;
		view = null;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
