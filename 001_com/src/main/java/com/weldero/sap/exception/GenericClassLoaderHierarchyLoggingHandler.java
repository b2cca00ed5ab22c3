/*
 * Logs at error level a throwable whose cause chain holds one of a configured list of classes,
 * together with two class loader hierarchies. The three category hooks pass the throwable and a
 * label to one loop, which tries the expected classes in array order and stops at the first one
 * found and logged. The message names the matched class, an optional id from
 * ThrowableHandlerIdDecorator and the matched throwable's top stack frame. It says whether the
 * match was the thrown object or a nested cause, then prints the hierarchies of this handler's own
 * loader and of the thread's context loader, highlighting the class of that top frame in both.
 */
package com.weldero.sap.exception;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;

public class GenericClassLoaderHierarchyLoggingHandler extends AbstractClassLoaderHierarchyLoggingHandler {
	/**
	 * Tried in array order; the array must be non-null, and an empty array means nothing is
	 * handled.
	 */
	private Class[] expectedThrowableClasses;

	public GenericClassLoaderHierarchyLoggingHandler(Class[] expectedThrowableClasses) {
		this.expectedThrowableClasses = expectedThrowableClasses;
	}

	protected boolean handleCheckedException(Exception exception) {
		return handleExpectedThrowableClasses(exception, "checked exception");
	}

	protected boolean handleError(Error error) {
		return handleExpectedThrowableClasses(error, "error");
	}

	protected boolean handleRuntimeException(RuntimeException runtimeException) {
		return handleExpectedThrowableClasses(runtimeException, "runtime exception");
	}

	private boolean handleExpectedThrowableClasses(Throwable throwable, String throwableCategory) {
		boolean handled = false;
		// Example: with [A, B] and a thrown X caused by a B, A is not in the chain, so the loop
		// moves on to B, which is found and logged, and true is returned.
		for(int i = 0; i < expectedThrowableClasses.length; i++) {
			Class expectedThrowableClass = expectedThrowableClasses[i];
			handled = handleExpectedThrowableClass(throwable, throwableCategory, expectedThrowableClass);
			if(handled) {
				break;
			}
		}

		return handled;
	}

	private boolean handleExpectedThrowableClass(Throwable throwable, String throwableCategory, Class expectedThrowableClass) {
		ExceptionUtil exceptionUtil = ExceptionUtil.getInstance();
		Throwable expectedThrowable = exceptionUtil.findFirstOccurenceInCause(expectedThrowableClass, throwable);
		// Returns false both when the class is absent and when error logging is off; in the second
		// case the caller's loop still tries the remaining classes.
		if(expectedThrowable != null) {
			// only if the log is enabled for error severity try to format the log message
			Log log = getLog();
			if(log.isErrorEnabled()) {
				StackTraceElement[] stackTrace = expectedThrowable.getStackTrace();

				boolean descending = isDescending();
				int firstLevelPadding = getFirstLevelPadding();
				int paddingLevelIncrement = getPaddingLevelIncrement();

				String loadedClassName = null;
				String[] highlightClassNames = null;
				
				StringBuffer sb = new StringBuffer();
				sb.append("Caught ");
				sb.append(expectedThrowableClass.getName());

				String id = ThrowableHandlerIdDecorator.getId();
				if(id != null) {
					sb.append(" identifiable with \"");
					sb.append(id);
					sb.append("\"");
				}
				
				// The class of the matched throwable's first frame is highlighted and later
				// resolved through each initiating loader to show which loader defined it. An
				// empty stack trace leaves both values null, and those parts are skipped.
				if(!ArrayUtils.isEmpty(stackTrace)) {
					StackTraceElement causingStackTraceElement = stackTrace[0];
					sb.append(" caused in ");
					sb.append(causingStackTraceElement);
					
					loadedClassName = causingStackTraceElement.getClassName();
					highlightClassNames = new String[] { loadedClassName };
				}
		
				// Identity tells whether the match is the throwable handed in or a cause further
				// down.
				if(expectedThrowable == throwable) {
					sb.append(" as unnested ");
					sb.append(throwableCategory);
					sb.append(".");
				}
				else {
					sb.append(" as nested cause. The ");
					sb.append(throwableCategory);
					sb.append(" ");
					sb.append(throwable.getClass().getName());
					sb.append(" was on top of the stack.");
				}
		
				sb.append(LS);

				// getClass() gives the runtime class, so for a subclass of this handler this is
				// the subclass's loader.
				ClassLoader currentInitiatingClassLoader = getClass().getClassLoader();
		
				ClassLoader[] currentInitiatingClassLoaderHierarchy = exceptionUtil.getClassLoaderHierarchy(currentInitiatingClassLoader, descending);
				String currentInitiatingClassLoaderHierarchyStringRepresentation = exceptionUtil.createClassLoaderHierarchyStringRepresentation(currentInitiatingClassLoaderHierarchy, highlightClassNames, firstLevelPadding, paddingLevelIncrement);

				// A null context loader yields an empty hierarchy array.
				ClassLoader contextInitiatingClassLoader = Thread.currentThread().getContextClassLoader();
		
				ClassLoader[] contextInitiatingClassLoaderHierarchy = ExceptionUtil.getInstance().getClassLoaderHierarchy(contextInitiatingClassLoader, descending);
				String contextInitiatingClassLoaderHierarchyStringRepresentation = exceptionUtil.createClassLoaderHierarchyStringRepresentation(contextInitiatingClassLoaderHierarchy, highlightClassNames, firstLevelPadding, paddingLevelIncrement);
		
				if(descending) {
					sb.append("The class loader hierarchy is presented descending, meaning child class loaders come first.");
				}
				else {
					sb.append("The class loader hierarchy is presented ascending, meaning parent class loaders come first.");
				}
				sb.append(LS);
				sb.append(LS);
				
				sb.append("Current class loader hierarchy");
				if(loadedClassName != null) {
					// loadClass returns null when this loader cannot find the name, and the "for
					// ..." part is then left out.
					Class loadedClass = ExceptionUtil.getInstance().loadClass(currentInitiatingClassLoader, loadedClassName);
					if(loadedClass != null) {
						String loadedClassStringRepresentation = ExceptionUtil.getInstance().createClassStringRepresentation(loadedClass, currentInitiatingClassLoader); 
						sb.append(" for ");
						sb.append(loadedClassStringRepresentation);
					}
				}
				sb.append(":");
				sb.append(LS);
				sb.append(currentInitiatingClassLoaderHierarchyStringRepresentation);
				
				sb.append(LS);
				sb.append(LS);
				
				sb.append("Context class loader hierarchy");
				if(loadedClassName != null) {
					Class loadedClass = ExceptionUtil.getInstance().loadClass(contextInitiatingClassLoader, loadedClassName);
					if(loadedClass != null) {
						String loadedClassStringRepresentation = ExceptionUtil.getInstance().createClassStringRepresentation(loadedClass, contextInitiatingClassLoader); 
						sb.append(" for ");
						sb.append(loadedClassStringRepresentation);
					}
				}
				sb.append(":");
				sb.append(LS);
				sb.append(contextInitiatingClassLoaderHierarchyStringRepresentation);
		
				// The throwable handed in, not the matched cause, is passed so that the whole
				// chain is logged.
				log.error(sb.toString(), throwable);
				
				return true; 
			}
		}
		
		return false;
	}
}
