// Stand-in for the SAP NetWeaver API (com.sap.tc.logging.Location), for building and running this project here.
package com.sap.tc.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A log location (normally a class or package name). This stand-in hands the
 * records on to the java.util.logging logger of the same name: DEBUG is FINE,
 * INFO is INFO, WARNING is WARNING, ERROR and FATAL are SEVERE.
 */
public class Location {

	private final Logger logger;

	protected Location(String name) {
		this.logger = Logger.getLogger(name);
	}

	public static Location getLocation(String name) {
		return new Location(name);
	}

	public boolean beLogged(int severity) {
		return logger.isLoggable(toLevel(severity));
	}

	public void traceThrowableT(int severity, String message, Throwable throwable) {
		if (beLogged(severity)) {
			logger.logp(toLevel(severity), logger.getName(), null, message, throwable);
		}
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
		return Level.FINE;
	}
}
