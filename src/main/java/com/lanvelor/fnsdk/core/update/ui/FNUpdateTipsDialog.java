/*
 * Two-button prompt that hands every click to the listener; the left button always closes the
 * dialog, the right one only when keepOnRightClick is false.
 */
package com.lanvelor.fnsdk.core.update.ui;

import android.content.Context;

import com.lanvelor.fnsdk.core.update.FNDialogTip;

/**
 * 更新流程中的两按钮提示，点击后关闭并回调
 */
public class FNUpdateTipsDialog extends FNDialogTip {

	public interface onTipsDialogListener {
		void onLeftClick();

		void onRightClick();
	}

	private boolean keepOnRightClick;
	private onTipsDialogListener listener;

	/**
	 * @param keepOnRightClick 点击右侧按钮后不关闭（如安装提示，从安装界面返回后可再次点击）
	 */
	public FNUpdateTipsDialog(Context context, boolean force, boolean keepOnRightClick, onTipsDialogListener listener) {
		super(context, 1, force);
		this.keepOnRightClick = keepOnRightClick;
		this.listener = listener;
	}

	public void setRightClickText(String text) {
		setRightButtonText(text);
	}

	@Override
	protected void onLeftButtonClick() {
		// Dismissing first means the dialog is already closed when onLeftClick runs.
		dismiss();
		listener.onLeftClick();
	}

	@Override
	protected void onRightButtonClick() {
		if (!keepOnRightClick) {
			dismiss();
		}
		listener.onRightClick();
	}

	/**
	 * 返回键不关闭，需选择一个按钮
	 */
	@Override
	protected void onBackPressed() {
	}
}
