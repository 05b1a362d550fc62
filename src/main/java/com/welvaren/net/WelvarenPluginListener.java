/*
 * Single-method callback for success; it carries no arguments and no failure method.
 */
package com.welvaren.net;

public interface WelvarenPluginListener {
	void onSuccess();
}
