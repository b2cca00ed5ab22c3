/*
 * Unchecked wrapper that keeps a NamingException both as the standard cause and behind a typed
 * getter.
 */
package com.weldero.sap.exception;

import javax.naming.NamingException;

public class NamingRuntimeException extends RuntimeException {

	private NamingException namingException;

	public NamingRuntimeException(String message, NamingException namingException) {
		super(message, namingException);
		this.namingException = namingException;
	}

	public NamingException getNamingException() {
		return namingException;
	}
}
