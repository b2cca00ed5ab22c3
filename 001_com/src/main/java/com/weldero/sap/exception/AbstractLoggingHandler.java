package com.weldero.sap.exception;

import org.apache.commons.logging.Log;

/**
 * An abstract {@link ThrowableHandler} which logs throwables to the {@link Log} set.
 */
public abstract class AbstractLoggingHandler extends ThrowableHandlerSeparationTemplate {

	private Log log;

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}
}
