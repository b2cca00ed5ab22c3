/*
 * Passes one throwable to each handler in array order until one returns true, unless break
 * requests are ignored. Failures thrown by handlers are caught and either propagated or logged and
 * swallowed.
 */
package com.weldero.sap.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A composite for {@link ThrowableHandler}s implementing the chain of responsibility
 * pattern.
 * 
 * If a throwable which is not a {@link RuntimeException} is thrown from a
 * {@link RethrowingThrowableHandler} implementation, then the call chain continues.
 */
public class ThrowableHandlerComposite implements ThrowableHandler {
	
	private static final Log LOG = LogFactory.getLog(ThrowableHandlerComposite.class);
	
	/**
	 * Array order decides precedence. The reference is stored as given, and a null array fails on
	 * its length in handleThrowable.
	 */
	private ThrowableHandler[] throwableHandlers;
	
	/**
	 * This is false by default, so the first true result stops the loop.
	 */
	private boolean breakChainRequestIgnored;
	
	public ThrowableHandlerComposite(ThrowableHandler[] throwableHandlers) {
		this.throwableHandlers = throwableHandlers;
	}

	public boolean handleThrowable(Throwable throwable) {
		boolean breakChain = false;
		
		for (int i = 0; i < throwableHandlers.length; i++) {
			ThrowableHandler throwableHandler = throwableHandlers[i];
			
			try {
				boolean suggestBreakChain = throwableHandler.handleThrowable(throwable);

				if (suggestBreakChain) {
					if (breakChainRequestIgnored) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("An instance of class \"" + throwableHandler.getClass().getName() + "\" wants to break the handler chain" + 
									(throwable == null ? "" : " for throwable \"" + throwable.getClass().getName() + "\"") + ", but break requests are ignored.");
						}
					} else {
						// The break is only logged when there are handlers left to skip.
						if (LOG.isDebugEnabled() && i + 1 < throwableHandlers.length) {
							LOG.debug("An instance of class \"" + throwableHandler.getClass().getName() + "\" breaks the handler chain" + 
									(throwable == null ? "" : " for throwable \"" + throwable.getClass().getName() + "\"") + ".");
						}
						breakChain = true;
						break;
					}
				}
			} catch (Throwable unexpectedThrowable) {
				// Runtime exceptions from a RethrowingThrowableHandler leave the composite at
				// once. For example, the factory's chain logs a checked IOException and then lets
				// it escape wrapped in a RuntimeException.
				if (throwableHandler instanceof RethrowingThrowableHandler) {
					if (unexpectedThrowable instanceof RuntimeException) {
						RuntimeException expectedException = (RuntimeException)unexpectedThrowable;
						throw expectedException;
					}

					// Other throwables from it, such as an Error it rethrows, are only
					// debug-logged and the loop goes on.
					if (LOG.isDebugEnabled()) {
						LOG.debug("Caught a throwable \"" + unexpectedThrowable.getClass().getName() + "\" from a handler implementing \"" + RethrowingThrowableHandler.class.getName() + "\", will continue chain execution.");
					}
				} else {
					// Anything thrown by a handler of any other type is logged as a warning and
					// swallowed.
					if (LOG.isWarnEnabled()) {
						LOG.warn("Caught an unexpected throwable \"" + unexpectedThrowable.getClass().getName() + "\" from a handler implementing \"" + throwableHandler.getClass().getName() + "\", will continue chain execution.", unexpectedThrowable);
					}
				}
			}
		}

		// This is true only when a handler asked to break and break requests are not ignored.
		return breakChain;
	}

	public boolean isBreakChainRequestIgnored() {
		return breakChainRequestIgnored;
	}

	public void setBreakChainRequestIgnored(boolean breakChainRequestIgnored) {
		this.breakChainRequestIgnored = breakChainRequestIgnored;
	}
}
