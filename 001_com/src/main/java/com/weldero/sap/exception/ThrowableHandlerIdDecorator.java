package com.weldero.sap.exception;

import org.safehaus.uuid.UUIDGenerator;

/**
 * Decorator for {@link ThrowableHandler} implementations for intialising IDs of throwables
 * per thread.
 * 
 * Logging handlers can include this ID in their messages so that the log entries
 * belonging to one handled throwable can be identified.
 */
public final class ThrowableHandlerIdDecorator implements ThrowableHandler {
	
	private static ThreadLocal ID = new ThreadLocal();
	
	private ThrowableHandler delegate;

	public ThrowableHandlerIdDecorator(ThrowableHandler delegate) {
		this.delegate = delegate;
	}

	public boolean handleThrowable(Throwable throwable) {
		String id = getId();
		// Only the outermost decorator on a thread creates the ID; nested decorators reuse it,
		// keeping one ID per handled throwable.
		boolean created = id == null;
		
		if (created) {
			id = createId();
			setId(id);
		}

		try {
			return delegate.handleThrowable(throwable);
		} finally {
			// Cleared in finally so a rethrown exception leaves no stale ID on the thread.
			if (created) {
				setId(null);
			}
		}
	}
	
	private static String createId() {
		return UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
	}
	
	public static String getId() {
		return (String)ID.get();
	}

	private static void setId(String id) {
		ID.set(id);
	}
}
