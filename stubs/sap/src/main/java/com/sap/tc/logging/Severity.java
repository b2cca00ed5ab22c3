// Stand-in for the SAP NetWeaver API (com.sap.tc.logging.Severity), for building and running this project here.
package com.sap.tc.logging;

/** Severities of log records, ascending. */
public class Severity {

	public static final int DEBUG = 100;

	public static final int INFO = 300;

	public static final int WARNING = 400;

	public static final int ERROR = 500;

	public static final int FATAL = 600;

	private Severity() {
	}
}
