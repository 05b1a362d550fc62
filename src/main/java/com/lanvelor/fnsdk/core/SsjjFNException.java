/*
 * Exception for SDK failures that can carry a numeric status code next to a message and cause.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {

	/**
	 * Stays −1 when the constructor takes no code.
	 */
	private int statusCode = -1;

	public SsjjFNException() {
		super();
	}

	public SsjjFNException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	/**
	 * Returns the same value as getStatusCode.
	 */
	public int getStatuCode() {
		return statusCode;
	}

	public SsjjFNException(String msg) {
		super(msg);
	}

	public SsjjFNException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public SsjjFNException(Throwable cause) {
		super(cause);
	}

	public SsjjFNException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public SsjjFNException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public SsjjFNException(Exception cause) {
		super(cause);
	}

	public SsjjFNException(String msg, Exception cause) {
		super(msg, cause);
	}
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
