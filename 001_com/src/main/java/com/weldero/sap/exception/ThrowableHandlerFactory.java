package com.weldero.sap.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Factory for creating {@link ThrowableHandler} instances.
 *
 */
public final class ThrowableHandlerFactory {

	/**
	 * RethrowingThrowableHandler has no fields, so one instance is shared by all created handlers.
	 */
	private static final ThrowableHandler RETHROWING_THROWABLE_HANDLER = new RethrowingThrowableHandler();

	/**
	 * Holder class defers creating INSTANCE to the first getInstance call; class initialization
	 * makes that thread-safe.
	 */
	private static final class InstanceHolder {
		static final ThrowableHandlerFactory INSTANCE = new ThrowableHandlerFactory();
	}

	private ThrowableHandlerFactory() {
	}
	
	public static ThrowableHandlerFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Creates a {@link ThrowableHandler} with logging and rethrowing behavior based on
	 * the given <code>handlerClass</code>. <code>handlerClass</code> must not be <code>null</code>.
	 * 
	 * Logging is done by a chain of handlers for Quartz scheduler shutdowns, incompatible
	 * service classes, class loader problems ({@link ClassCastException},
	 * {@link NoClassDefFoundError}, {@link LinkageError}) and finally {@link SimpleLoggingHandler}.
	 * 
	 * The returned implementation will be a {@link ThrowableHandlerIdDecorator}.
	 * 
	 * The method uses the object returned by {@link LogFactory#getLog(Class)} with <code>handlerClass</code> as
	 * parameter.
	 * 
	 * @param handlerClass the {@link Class} instance used for creating the handler, must not be <code>null</code>
	 * @return the created instance
	 */
	public ThrowableHandler createThrowableHandlerForHandlerClass(Class handlerClass) {
		return createThrowableHandlerForHandlerClass(handlerClass, true);
	}
	
	/**
	 * @see #createThrowableHandlerForHandlerClass(Class)
	 */
	public ThrowableHandler createThrowableHandlerForHandlerClass(Class handlerClass, boolean rethrown) {
		return createThrowableHandlerForHandlerClass(handlerClass, rethrown, null);
	}
	
	/**
	 * @see #createThrowableHandlerForHandlerClass(Class)
	 */
	public ThrowableHandler createThrowableHandlerForHandlerClass(Class handlerClass, boolean rethrown, ThrowableHandler additionalThrowableHandler) {
		ThrowableHandler throwableHandler = null;
		
		if (additionalThrowableHandler == null) {
			throwableHandler = createThrowableLoggingHandler(handlerClass);
		} else {
			ThrowableHandler[] throwableHandlers = new ThrowableHandler[] {
					createThrowableLoggingHandler(handlerClass),
					additionalThrowableHandler
			};
			ThrowableHandlerComposite throwableHandlerComposite = new ThrowableHandlerComposite(throwableHandlers);
			// Ignoring breaks lets the additional handler run although the logging chain, which
			// ends in SimpleLoggingHandler, returns true.
			throwableHandlerComposite.setBreakChainRequestIgnored(true);
			
			throwableHandler = throwableHandlerComposite;
		}
		
		if (rethrown) {
			ThrowableHandler[] throwableHandlers = new ThrowableHandler[] {
					throwableHandler,
					RETHROWING_THROWABLE_HANDLER
			};
			ThrowableHandlerComposite throwableHandlerComposite = new ThrowableHandlerComposite(throwableHandlers);
			// Ensures the rethrowing handler runs after logging. Runtime and checked exceptions
			// (wrapped) propagate; an Error thrown by it is swallowed by this composite, which
			// then returns false.
			throwableHandlerComposite.setBreakChainRequestIgnored(true);
			
			throwableHandler = throwableHandlerComposite;
		}
		
		// Outermost, so every handler nested inside logs under the same per-thread ID.
		throwableHandler = new ThrowableHandlerIdDecorator(throwableHandler);
		
		return throwableHandler;
	}

	private ThrowableHandler createThrowableLoggingHandler(Class handlerClass) {
		// One Log for all four handlers, so entries appear under handlerClass.
		Log handlerClassLog = LogFactory.getLog(handlerClass);
		
		QuartzSchedulerExceptionLoggingHandler quartzSchedulerExceptionLoggingHandler = new QuartzSchedulerExceptionLoggingHandler(handlerClass);
		quartzSchedulerExceptionLoggingHandler.setLog(handlerClassLog);
		
		IncompatibleServiceClassErrorLoggingHandler incompatibleServiceClassErrorLoggingHandler = new IncompatibleServiceClassErrorLoggingHandler(handlerClass);
		incompatibleServiceClassErrorLoggingHandler.setLog(handlerClassLog);
		
		GenericClassLoaderHierarchyLoggingHandler genericClassLoaderHierarchyLoggingHandler = new GenericClassLoaderHierarchyLoggingHandler(
				new Class[] {
						ClassCastException.class,
						NoClassDefFoundError.class,
						LinkageError.class
		});
		genericClassLoaderHierarchyLoggingHandler.setLog(handlerClassLog);
		
		SimpleLoggingHandler simpleLoggingHandler = new SimpleLoggingHandler();
		simpleLoggingHandler.setLog(handlerClassLog);
		
		// Breaks are honoured here: a handler returning true stops the chain, so
		// SimpleLoggingHandler runs only if none of the earlier handlers claims the throwable.
		ThrowableHandlerComposite loggingThrowableHandler = new ThrowableHandlerComposite(
				new ThrowableHandler[] {
						quartzSchedulerExceptionLoggingHandler,
						incompatibleServiceClassErrorLoggingHandler,
						genericClassLoaderHierarchyLoggingHandler,
						simpleLoggingHandler
				}
		);
		
		return loggingThrowableHandler;
	}
}
