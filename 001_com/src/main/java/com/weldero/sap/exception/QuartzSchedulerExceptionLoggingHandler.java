/*
 * Logs a Quartz SchedulerException whose message equals the scheduler-shutdown text as one
 * warning, and reports it as handled so that later handlers in a chain are skipped. The warning
 * adds the per-thread ID from ThrowableHandlerIdDecorator and the invoking class's first stack
 * frame when each is available. Any other exception returns false.
 */
package com.weldero.sap.exception;

import org.apache.commons.logging.Log;
import org.quartz.SchedulerException;

public class QuartzSchedulerExceptionLoggingHandler extends AbstractLoggingHandler {

	private static final String MESSAGE_SCHEDULER_SHUTDOWN = "The Scheduler has been shutdown.";
	
	/**
	 * The class whose first frame in the exception's stack trace is reported as the place of
	 * invocation.
	 */
	private Class invokingClass;

    public QuartzSchedulerExceptionLoggingHandler(Class invokingClass) {
		this.invokingClass = invokingClass;
	}

    protected boolean handleCheckedException(Exception exception) {
    	boolean result = false;
    	
    	if (exception instanceof SchedulerException) {
    		SchedulerException schedulerException = (SchedulerException) exception;
    	
	    	if (MESSAGE_SCHEDULER_SHUTDOWN.equals(schedulerException.getMessage())) {
	            Log log = getLog();
	            
	            if (log.isWarnEnabled()) {
	            	StringBuffer sb = new StringBuffer();
	            	
	            	String id = ThrowableHandlerIdDecorator.getId();
	            	
	            	if (id != null) {
	            		sb.append(" can be identified with \"");
	            		sb.append(id);
	            		sb.append("\"");
	            		sb.append(" and ");
	            	}

	    			StackTraceElement invokingStackTraceElement = ExceptionUtil.getInstance().findFirstOccurenceInStackTrace(this.invokingClass, schedulerException);
	
	            	if (invokingStackTraceElement != null) {
	            		sb.append("was invoked at \"");
	            		sb.append(invokingStackTraceElement);
	            		sb.append("\"");
	            	}

	            	log.warn(MESSAGE_SCHEDULER_SHUTDOWN + sb.toString());
	            }
	            // This is set even when warn logging is off, so the shutdown counts as handled
	            // whatever the log level.
	            result = true;
	    	}
    	}
    	
    	return result;
    }
}
