/*
 * Checked exception base whose two constructors pass the message and optional cause straight to
 * Exception.
 */
package com.weldero.sap.exception;

public class OTCheckedException extends Exception {
	public OTCheckedException(String message) {
		super(message);
	}

	public OTCheckedException(String message, Throwable cause) {
		super(message, cause);
	}
}
