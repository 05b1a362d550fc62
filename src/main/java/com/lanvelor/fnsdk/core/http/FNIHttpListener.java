/*
 * Declares three callbacks for a request's exception, failure and success outcomes, each receiving
 * the FNHttpResponse.
 */
package com.lanvelor.fnsdk.core.http;

public interface FNIHttpListener {
	public abstract void reqOnException(FNHttpResponse response,String reason);
	public abstract void reqOnFailed(FNHttpResponse response, String failType);
	public abstract void reqOnSuccess(FNHttpResponse response);
}
