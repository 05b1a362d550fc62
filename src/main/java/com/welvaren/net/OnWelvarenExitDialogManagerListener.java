/*
 * Each method reports one choice made in the dialog; none takes arguments.
 */
package com.welvaren.net;

/**
 * 关闭退出窗的接口
 */
public interface OnWelvarenExitDialogManagerListener
{
	public void onExit();
	public void onShowWeb();
	public void onCancel();
}
