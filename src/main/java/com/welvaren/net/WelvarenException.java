/*
 * Checked exception with an optional status code. The code is -1 unless it comes from a
 * constructor that takes one or from setStatusCode; constructors with only a message or cause keep
 * -1.
 */
package com.welvaren.net;

/**
 * Encapsulation of an error returned by a Welvaren server. 
 *
 */
public class WelvarenException extends Exception {
	private int statusCode = -1;
	
	public WelvarenException () { }
	
	public WelvarenException (int statusCode) {
		this.statusCode = statusCode;
	}
	
	public WelvarenException (Exception e) { 
		super (e);
	}
	
	public WelvarenException (String msg) { 
		super (msg);
	}
	
	public WelvarenException (String msg, int statusCode) { 
		super (msg);
		this.statusCode = statusCode;
	}
	
	public WelvarenException (String msg, Exception e) { 
		super (msg, e);
	}
	
	public WelvarenException (String msg, Exception e, int statusCode) { 
		super (msg, e);
		this.statusCode = statusCode;
	}
	
	public WelvarenException (String msg, Throwable throwable) {
		super (msg, throwable);
	}
	
	public WelvarenException (Throwable throwable) {
		super (throwable);
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode (int statusCode) {
		this.statusCode = statusCode;
	}
}
