/*
 * Tests handlers from ThrowableHandlerFactory, which log each throwable through the first fitting
 * handler in a chain under a freshly generated id. The non-rethrowing handler shows three record
 * formats: a warning for a scheduler shutdown, a SEVERE checked-exception record, and a SEVERE
 * record for a nested runtime cause with class loader hierarchies. The one-argument handler also
 * rethrows after logging. Checked exceptions come back wrapped in a RuntimeException, runtime
 * exceptions come back as they are, and errors are only logged.
 */
package com.weldero.sap.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;
import org.quartz.SchedulerException;

import com.weldero.sap.LogRecorder;

public class ThrowableHandlerFactoryTest {

	private final ThrowableHandlerFactory factory = ThrowableHandlerFactory.getInstance();

	@Test
	public void logsThroughTheFirstFittingHandlerTaggedWithAnId() {
		// Passing false gives a handler that logs without rethrowing, unlike the one-argument form
		// used below.
		ThrowableHandler handler = factory.createThrowableHandlerForHandlerClass(ThrowableHandlerFactoryTest.class, false);
		LogRecorder log = new LogRecorder(ThrowableHandlerFactoryTest.class);
		try {
			handler.handleThrowable(new SchedulerException("The Scheduler has been shutdown."));
			handler.handleThrowable(new SchedulerException("The Scheduler is busy."));
			handler.handleThrowable(new RuntimeException("wrapped", new ClassCastException("String to Integer")));
		} finally {
			log.close();
		}
		// No id stays set once handling is over.
		assertNull(ThrowableHandlerIdDecorator.getId());
		// Splits only at newlines that start a new level-prefixed record, so the multi-line third
		// record stays whole.
		String[] records = log.toString().split("\n(?=[A-Z]+ )");
		assertEquals(log.toString(), 3, records.length);
		// Ids are 36 characters of hex digits and dashes; the warning also names the calling test
		// method.
		assertTrue(records[0], records[0].matches("WARNING The Scheduler has been shutdown\\. can be identified with \"[-0-9a-f]{36}\" and "
				+ "was invoked at \"" + ThrowableHandlerFactoryTest.class.getName() + "\\.logsThroughTheFirstFittingHandlerTaggedWithAnId\\(.*\""));
		assertTrue(records[1], records[1].matches("SEVERE Caught checked exception identifiable with \"[-0-9a-f]{36}\"\\. "
				+ "The message is: \"The Scheduler is busy\\.\"\\."));
		// For a wrapped exception the innermost cause is reported by class, and the outer runtime
		// exception is named as the one on top of the stack.
		assertTrue(records[2], records[2].matches("(?s)SEVERE Caught java\\.lang\\.ClassCastException identifiable with \"[-0-9a-f]{36}\" caused in "
				+ ThrowableHandlerFactoryTest.class.getName() + ".* as nested cause\\. The runtime exception java\\.lang\\.RuntimeException "
				+ "was on top of the stack\\..*Current class loader hierarchy.*Context class loader hierarchy.*"));
		// Each call is logged under its own id.
		assertFalse(id(records[0]).equals(id(records[1])));
	}

	@Test
	public void rethrowsExceptionsAfterLogging() {
		ThrowableHandler handler = factory.createThrowableHandlerForHandlerClass(ThrowableHandlerFactoryTest.class);
		IOException checked = new IOException("disk full");
		Error error = new OutOfMemoryError("heap");
		IllegalStateException unchecked = new IllegalStateException("state");
		LogRecorder log = new LogRecorder(ThrowableHandlerFactoryTest.class);
		try {
			try {
				handler.handleThrowable(checked);
				fail("checked exception not rethrown");
			} catch (RuntimeException e) {
				assertSame(checked, e.getCause());
			}
			// errors are logged only: the chain catches what its rethrowing handler throws unless unchecked
			handler.handleThrowable(error);
			try {
				handler.handleThrowable(unchecked);
				fail("runtime exception not rethrown");
			} catch (IllegalStateException e) {
				assertSame(unchecked, e);
			}
		} finally {
			log.close();
		}
		String text = log.toString();
		assertTrue(text, text.contains("SEVERE Caught checked exception identifiable with")
				&& text.contains("SEVERE Caught error identifiable with") && text.contains("The message is: \"state\"."));
	}

	/**
	 * Returns the first quoted text of a record, which in these records is the id.
	 */
	private static String id(String record) {
		return record.replaceFirst("(?s)[^\"]*\"([^\"]+)\".*", "$1");
	}
}
