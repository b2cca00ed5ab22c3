/*
 * Attaches itself to the java.util.logging logger named after a class and turns off that logger's
 * parent handlers, so records land only in a text buffer until close detaches it and turns them
 * back on.
 */
package com.weldero.sap;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Records the messages logged (through commons logging and java.util.logging) under a log name, as "LEVEL message".
 */
public class LogRecorder extends Handler {

	private final Logger logger;

	private final StringBuffer text = new StringBuffer();

	public LogRecorder(Class clazz) {
		this.logger = Logger.getLogger(clazz.getName());
		logger.addHandler(this);
		logger.setUseParentHandlers(false);
	}

	public void publish(LogRecord record) {
		synchronized (text) {
			// The raw message is taken, so the parameters of a formatted record stay unfilled.
			text.append(record.getLevel()).append(' ').append(record.getMessage()).append('\n');
		}
	}

	public String toString() {
		synchronized (text) {
			return text.toString();
		}
	}

	public void flush() {
	}

	public void close() {
		logger.removeHandler(this);
		logger.setUseParentHandlers(true);
	}
}
