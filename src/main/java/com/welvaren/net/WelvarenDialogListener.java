package com.welvaren.net;

import android.os.Bundle;

/**
 * Callbacks for UI requests.
 */
public interface WelvarenDialogListener
{
	/**
	 * Called when an UI request completes successfully.
	 * 
	 * @param values
	 *            key-value string pairs
	 */
	public void onComplete(Bundle values);

	/**
	 * Called when the user cancels the request.
	 */
	public void onCancel();

	/**
	 * Called when the dialog reports an error of its own.
	 */
	public void onError(DialogError error);

	/**
	 * Called when an operation fails with a WelvarenException.
	 */
	public void onWelvarenException(WelvarenException e);
}
