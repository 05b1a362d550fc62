package com.welvaren.net;

/**
 * Callback for a version update that fails with a WelvarenException.
 */
public interface WelvarenVersionUpdateListener
{
	public void onWelvarenException(WelvarenException e);
}
