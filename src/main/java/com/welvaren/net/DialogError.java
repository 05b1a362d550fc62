package com.welvaren.net;

/**
 * Encapsulation of the errors received during an dialog interaction.
 */
public class DialogError extends Throwable
{
	/**
	 * Extends Throwable, not Exception, and carries a code and raw data.
	 */
	private int errorCode;
	private String errorData;

	public DialogError(String msg, int errorCode, String errorData)
	{
		super(msg);
		this.errorCode = errorCode;
		this.errorData = errorData;
	}
}
