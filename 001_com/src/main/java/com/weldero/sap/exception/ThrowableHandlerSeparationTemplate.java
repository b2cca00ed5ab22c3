package com.weldero.sap.exception;

/**
 * An abstract implementation of {@link ThrowableHandler} which separates throwables into
 * three classes and handles them separately.
 * 
 * The following methods are provided in this implementation:
 * <ol>
 * <li>{@link #handleRuntimeException(RuntimeException)}
 * <li>{@link #handleCheckedException(Exception)}
 * <li>{@link #handleError(Error)}
 * </ol>
 * 
 * Subclasses should implement these methods according to their recovering experience.
 * 
 * Each of the implemented methods return <code>false</code>, which means that the
 * calling chain of exception handlers shall not be broken. Subclasses should override
 * these methods for an other return value according to requirements. If the error
 * shall be rethrown, implementing classes should also mark themselves as an suitable
 * implementation for {@link RethrowingThrowableHandler}.
 * 
 */
public abstract class ThrowableHandlerSeparationTemplate implements ThrowableHandler {

	public final boolean handleThrowable(Throwable throwable) {
		// RuntimeException extends Exception, so it must be tested first or it would reach
		// handleCheckedException.
		if (throwable instanceof RuntimeException) {
			return handleRuntimeException((RuntimeException)throwable);
		}
		
		if (throwable instanceof Exception) {
			return handleCheckedException((Exception)throwable);
		}
		
		if (throwable instanceof Error) {
			return handleError((Error)throwable);
		}
			
		// null fails every instanceof test, so checking it after them is enough.
		if (throwable == null) {
			throw new IllegalArgumentException("throwable was null");
		}

		// Reached only for Throwable subclasses that are neither Exception nor Error; the original
		// is kept as cause.
		IllegalStateException unmappedThrowableException = new IllegalStateException("unmapped throwable " + throwable.getClass().getName());
		unmappedThrowableException.initCause(throwable);
		
    	throw unmappedThrowableException;
	}
	
	/**
	 * The defaults return false, leaving the chain unbroken.
	 */
	protected boolean handleRuntimeException(RuntimeException runtimeException) {
		return false;
	}
	
	protected boolean handleCheckedException(Exception checkedException) {
		return false;
	}
	
	protected boolean handleError(Error error) {
		return false;
	}
}
