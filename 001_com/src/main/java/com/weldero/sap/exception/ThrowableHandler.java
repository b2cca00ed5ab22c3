package com.weldero.sap.exception;

/**
 * Interface for handling a throwable. Implementations can rethrow the throwable or give
 * a hint that it was handled and that the chain of responsibility shall be broken.
 *
 */
public interface ThrowableHandler {

	/**
	 * If the return value is <code>true</code>, the chain of responsibility shall be broken.
	 * 
	 * If <code>throwable</code> is <code>null</code>, an {@link IllegalArgumentException} shall 
	 * be thrown.
	 * 
	 * This method should only throw {@link Throwable}s if the handling of other throwables 
	 * caused these throwables. In this case the handler implementation should mark itself as 
	 * an implementation of {@link RethrowingThrowableHandler} for being able to distinguish 
	 * it from other handler implementations.  
	 * 
	 * @param throwable the throwable to be handled
	 * @return <code>true</code> if the chain of responsibility shall be broken
	 */
	boolean handleThrowable(Throwable throwable);
}
