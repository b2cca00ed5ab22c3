/*
 * Rethrows each throwable instead of handling it, wrapping checked exceptions in a
 * RuntimeException.
 */
package com.weldero.sap.exception;

public class RethrowingThrowableHandler extends ThrowableHandlerSeparationTemplate {

	protected boolean handleCheckedException(Exception exception) {
		throw new RuntimeException(exception);
	}

	protected boolean handleError(Error error) {
		throw error;
	}

	protected boolean handleRuntimeException(RuntimeException runtimeException) {
		throw runtimeException;
	}
}
