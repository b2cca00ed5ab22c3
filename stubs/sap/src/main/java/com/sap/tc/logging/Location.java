// Stand-in for the SAP NetWeaver API (com.sap.tc.logging.Location), for building and running this project here.
package com.sap.tc.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A log location (normally a class or package name). This stand-in hands the
 * records on to the java.util.logging logger of the same name: DEBUG is FINE,
 * PATH is CONFIG, INFO is INFO, WARNING is WARNING, ERROR and FATAL are SEVERE.
 */
public class Location {

	private final Logger logger;

	protected Location(String name) {
		this.logger = Logger.getLogger(name);
	}

	public static Location getLocation(String name) {
		return new Location(name);
	}

	public static Location getLocation(Class clazz) {
		return new Location(clazz.getName());
	}

	public String getName() {
		return logger.getName();
	}

	public boolean beLogged(int severity) {
		return severity < Severity.NONE && logger.isLoggable(toLevel(severity));
	}

	public boolean beDebug() {
		return beLogged(Severity.DEBUG);
	}

	public boolean bePath() {
		return beLogged(Severity.PATH);
	}

	public boolean beInfo() {
		return beLogged(Severity.INFO);
	}

	public boolean beWarning() {
		return beLogged(Severity.WARNING);
	}

	public boolean beError() {
		return beLogged(Severity.ERROR);
	}

	public void logT(int severity, String message) {
		traceThrowableT(severity, message, null);
	}

	public void traceThrowableT(int severity, String message, Throwable throwable) {
		if (beLogged(severity)) {
			logger.logp(toLevel(severity), getName(), null, message, throwable);
		}
	}

	public void debugT(String message) {
		logT(Severity.DEBUG, message);
	}

	public void pathT(String message) {
		logT(Severity.PATH, message);
	}

	public void infoT(String message) {
		logT(Severity.INFO, message);
	}

	public void warningT(String message) {
		logT(Severity.WARNING, message);
	}

	public void errorT(String message) {
		logT(Severity.ERROR, message);
	}

	public void fatalT(String message) {
		logT(Severity.FATAL, message);
	}

	private static Level toLevel(int severity) {
		if (severity >= Severity.ERROR) {
			return Level.SEVERE;
		}
		if (severity >= Severity.WARNING) {
			return Level.WARNING;
		}
		if (severity >= Severity.INFO) {
			return Level.INFO;
		}
		if (severity >= Severity.PATH) {
			return Level.CONFIG;
		}
		if (severity >= Severity.DEBUG) {
			return Level.FINE;
		}
		return Level.ALL;
	}
}
