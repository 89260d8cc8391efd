package com.jd.maikangapp.global;

/**
 * Wraps an exception that a request or parser caught, and logs it.
 */
public class AbAppException extends Exception {

	public AbAppException(Exception e) {
		super(e);
		AbAppData.printLog("AbAppException", String.valueOf(e));
	}
}
