/*
 * Adapts the commons logging Log interface onto an SAP logging Location found by name once at
 * construction. Each level maps to a Severity: trace and debug both map to DEBUG, and warn maps to
 * WARNING. The level checks ask the Location whether that severity would be logged. Every write
 * goes through the private log method, so all levels format and pass the throwable the same way.
 */
package com.weldero.sap.logging;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import org.apache.commons.logging.Log;

/**
 * Commons logging {@link Log} writing through the SAP logging location of the log name.
 */
public class SAPLocationLogger implements Log {

	private final Location location;

	public SAPLocationLogger(String name) {
		this.location = Location.getLocation(name);
	}

	/**
	 * Trace has no severity of its own here, so it is enabled exactly when debug is.
	 */
	public boolean isTraceEnabled() {
		return location.beLogged(Severity.DEBUG);
	}

	public boolean isDebugEnabled() {
		return location.beLogged(Severity.DEBUG);
	}

	public boolean isInfoEnabled() {
		return location.beLogged(Severity.INFO);
	}

	public boolean isWarnEnabled() {
		return location.beLogged(Severity.WARNING);
	}

	public boolean isErrorEnabled() {
		return location.beLogged(Severity.ERROR);
	}

	public boolean isFatalEnabled() {
		return location.beLogged(Severity.FATAL);
	}

	public void trace(Object message) {
		log(Severity.DEBUG, message, null);
	}

	public void trace(Object message, Throwable t) {
		log(Severity.DEBUG, message, t);
	}

	public void debug(Object message) {
		log(Severity.DEBUG, message, null);
	}

	public void debug(Object message, Throwable t) {
		log(Severity.DEBUG, message, t);
	}

	public void info(Object message) {
		log(Severity.INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		log(Severity.INFO, message, t);
	}

	public void warn(Object message) {
		log(Severity.WARNING, message, null);
	}

	public void warn(Object message, Throwable t) {
		log(Severity.WARNING, message, t);
	}

	public void error(Object message) {
		log(Severity.ERROR, message, null);
	}

	public void error(Object message, Throwable t) {
		log(Severity.ERROR, message, t);
	}

	public void fatal(Object message) {
		log(Severity.FATAL, message, null);
	}

	public void fatal(Object message, Throwable t) {
		log(Severity.FATAL, message, t);
	}

	/**
	 * String.valueOf turns a null message into the text "null", and the one-argument methods pass
	 * null as the throwable.
	 */
	private void log(int severity, Object message, Throwable t) {
		location.traceThrowableT(severity, String.valueOf(message), t);
	}
}
