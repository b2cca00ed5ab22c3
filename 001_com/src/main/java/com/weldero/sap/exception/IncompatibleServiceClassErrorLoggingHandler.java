/*
 * Logs IncompatibleServiceClassError at fatal level, with the loader chains of the expected and
 * the resolved class. handleError accepts only that error type and returns true only when fatal
 * logging is on and the message was written; anything else returns false. The message holds the
 * error text, an optional id from ThrowableHandlerIdDecorator, the first stack frame of the
 * configured invoking class, then both hierarchies. The expected class's name is highlighted in
 * both listings, so a class of that name listed by any loader in either chain is marked.
 */
package com.weldero.sap.exception;

public class IncompatibleServiceClassErrorLoggingHandler extends AbstractClassLoaderHierarchyLoggingHandler {
	/**
	 * Matched by exact class name against the error's stack trace, so subclasses and nested
	 * classes do not count.
	 */
	private Class invokingClass;
	
	public IncompatibleServiceClassErrorLoggingHandler(Class invokingClass) {
		this.invokingClass = invokingClass;
	}
	
	protected boolean handleError(Error error) {
		if(error instanceof IncompatibleServiceClassError) {
			IncompatibleServiceClassError incompatibleServiceClassError = (IncompatibleServiceClassError) error;

			// only if the log is enabled for fatal severity try to format the log message			
			if(getLog().isFatalEnabled()) {
				handleIncompatibleServiceClassError(incompatibleServiceClassError);
				return true;
			}
		}
		
		return false;
	}
	
	private void handleIncompatibleServiceClassError(IncompatibleServiceClassError incompatibleServiceClassError) {
		ExceptionUtil exceptionUtil = ExceptionUtil.getInstance();
		
		boolean descending = isDescending();
		int firstLevelPadding = getFirstLevelPadding();
		int paddingLevelIncrement = getPaddingLevelIncrement();

		Class expectedClass = incompatibleServiceClassError.getExpectedClass();
		String[] highlightClassNames = new String[] { expectedClass.getName() };
		
		// A class from the bootstrap loader has a null loader, which gives an empty hierarchy.
		ClassLoader expectedClassLoader = expectedClass.getClassLoader();
		ClassLoader[] expectedClassLoaderHierarchy = exceptionUtil.getClassLoaderHierarchy(expectedClassLoader, descending);
		String expectedClassLoaderHierarchyStringRepresentation = exceptionUtil.createClassLoaderHierarchyStringRepresentation(expectedClassLoaderHierarchy, highlightClassNames, firstLevelPadding, paddingLevelIncrement);

		Class resolvedClass = incompatibleServiceClassError.getResolvedClass();
		
		ClassLoader resolvedClassLoader = resolvedClass.getClassLoader();
		ClassLoader[] resolvedClassLoaderHierarchy = exceptionUtil.getClassLoaderHierarchy(resolvedClassLoader, descending);
		String resolvedClassLoaderHierarchyStringRepresentation = exceptionUtil.createClassLoaderHierarchyStringRepresentation(resolvedClassLoaderHierarchy, highlightClassNames, firstLevelPadding, paddingLevelIncrement);

		// Null when no frame of invokingClass is found; the "invoked at" sentence is then omitted.
		StackTraceElement invokingStackTraceElement = ExceptionUtil.getInstance().findFirstOccurenceInStackTrace(invokingClass, incompatibleServiceClassError);
	
		StringBuffer sb = new StringBuffer();
		sb.append(incompatibleServiceClassError.getMessage());

		String id = ThrowableHandlerIdDecorator.getId();
		if(id != null) {
			sb.append(LS);
			sb.append("This error is identifiable with \"");
			sb.append(id);
			sb.append("\".");
		}

		if(invokingStackTraceElement != null) {
			sb.append(LS);
			sb.append("The service resolution was invoked at \"");
			sb.append(invokingStackTraceElement);
			sb.append("\".");
		}

		sb.append(LS);
		if(descending) {
			sb.append("The class loader hierarchy is presented descending, meaning child class loaders come first.");
		}
		else {
			sb.append("The class loader hierarchy is presented ascending, meaning parent class loaders come first.");
		}
		sb.append(LS);
		sb.append(LS);
		sb.append("Class loader hierarchy of expected class ");
		sb.append(expectedClass.getName());
		sb.append(" [hashCode: ");
		sb.append(expectedClass.hashCode());
		sb.append("]:");
		sb.append(LS);
		sb.append(expectedClassLoaderHierarchyStringRepresentation);

		sb.append(LS);
		sb.append(LS);

		sb.append("Class loader hierarchy of resolved class ");
		sb.append(resolvedClass.getName());
		sb.append(" [hashCode: ");
		sb.append(resolvedClass.hashCode());
		sb.append("]:");
		sb.append(LS);
		sb.append(resolvedClassLoaderHierarchyStringRepresentation);
		
		// Passing the error along with the text makes the log include its stack trace.
		getLog().fatal(sb.toString(), incompatibleServiceClassError);
	}
}
