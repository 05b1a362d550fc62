/*
 * The single callback for every API result: a status code, a message and a param that may be null.
 */
package com.lanvelor.fnsdk.lib.sdk;

public interface FNBack {
	public void onBack(int code, String msg, FNParam param);
}
