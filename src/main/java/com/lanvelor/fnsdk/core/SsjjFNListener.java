/*
 * Callback taking a result code, a message and optional data.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
	public void onCallback(int code, String msg, SsjjFNParams data);
}
