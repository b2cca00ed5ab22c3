/*
 * Logs each throwable it receives with a message naming its category, the per-thread handler ID
 * and the throwable's own message. It always returns true to ask that the chain stop.
 */
package com.weldero.sap.exception;

import org.apache.commons.logging.Log;

/**
 * A very simple {@link ThrowableHandler} implementation for logging.
 * 
 * It logs checked and runtime exceptions as errors and errors as fatal.
 * It uses the {@link Log} provided by {@link AbstractLoggingHandler}.
 */
public class SimpleLoggingHandler extends AbstractLoggingHandler {

	protected boolean handleCheckedException(Exception checkedException) {
		Log log = getLog();
	    
		if (log.isErrorEnabled()) {
	        String message = getMessage(checkedException, "checked exception");
	        log.error(message, checkedException);
	    }

	    // This returns true even when error logging is off, so a composite that does not ignore
	    // break requests skips its later handlers either way.
	    return true;
	}

	protected boolean handleError(Error error) {
		Log log = getLog();
	    
		if (log.isFatalEnabled()) {
	        String message = getMessage(error, "error");
	        log.fatal(message, error);
	    }
	
	    return true;
	}

	protected boolean handleRuntimeException(RuntimeException runtimeException) {
		Log log = getLog();
	    
		if (log.isErrorEnabled()) {
	        String message = getMessage(runtimeException, "runtime exception");
	        log.error(message, runtimeException);
	    }

	    return true;
	}
	
	/**
	 * For category "error", ID "abc" and message "boom" this builds: Caught error identifiable
	 * with "abc". The message is: "boom". A missing ID or message leaves its part out.
	 */
	private String getMessage(Throwable throwable, String throwableCategory) {
		String id = ThrowableHandlerIdDecorator.getId();
		String message = throwable.getMessage();
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("Caught ");
		sb.append(throwableCategory);
		
		if (id != null) {
			sb.append(" identifiable with \"");
			sb.append(id);
			sb.append("\"");
		}
		
		sb.append(".");
		
		if (message != null) {
			sb.append(" The message is: \"");
			sb.append(message);
			sb.append("\".");
		}
		
		
		
		return sb.toString();
	}
}
