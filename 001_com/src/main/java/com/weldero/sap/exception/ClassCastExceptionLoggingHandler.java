package com.weldero.sap.exception;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;

/**
 * Logging handler that catches ClassCastException and logs useful information about the hierarchy of class loaders. It
 * tries to get class loader hierarchy both for the current class loader and for the context class loader. In such a way
 * both current and context class loaders are analyzed. Some insight can be gained from this, especially with respect to
 * cause of loading classes as specified by the requestor of class loading (current class loader), and as specified by
 * the context class loader (in case context class loader does not equal to current class loader).
 * 
 */
public class ClassCastExceptionLoggingHandler extends AbstractClassLoaderLoggingHandler {
    @Override
    protected boolean handleRuntimeException(RuntimeException exception) {
        if (exception instanceof ClassCastException) {
            Log log = getLog();
            if (log.isErrorEnabled()) {
                ClassLoaderUtil classLoaderUtil = ClassLoaderUtil.getInstance();
                ClassCastException classCastException = (ClassCastException) exception;
                StackTraceElement[] elements = classCastException.getStackTrace();
                // Read once so both hierarchies in one message use the same order and padding.
                boolean descending = isDescending();
                int firstLevelPadding = getFirstLevelPadding();
                int paddingLevelIncrement = getPaddingLevelIncrement();

                StringBuffer sb = new StringBuffer();
                sb.append("Caught ");
                sb.append(classCastException.getClass().getName());
                //-- get part of the stack trace in order to determine which class is causing this
                if (!ArrayUtils.isEmpty(elements)) {
                    // The first frame is the innermost one, where the failing cast ran. The array
                    // may be empty, hence the guard.
                    StackTraceElement causingStackTraceElement = elements[0];
                    sb.append(" caused by cast in ");
                    sb.append(causingStackTraceElement);
                    sb.append(".");
                }

                //-- current class loader hierarchy
                ClassLoader currentClassLoader = this.getClass().getClassLoader();
                ClassLoader[] currentClassLoaderHierarchy = classLoaderUtil.getClassLoaderHierarchy(currentClassLoader,
                        descending);
                String currentClassLoaderHierarchyToString = classLoaderUtil.classLoaderHierarchyToString(
                    currentClassLoaderHierarchy, firstLevelPadding, paddingLevelIncrement);

                //-- context class loader hierarchy
                ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
                ClassLoader[] contextClassLoaderHierarchy = ClassLoaderUtil.getInstance().getClassLoaderHierarchy(
                    contextClassLoader, descending);
                String contextClassLoaderHierarchyToString = classLoaderUtil.classLoaderHierarchyToString(
                    contextClassLoaderHierarchy, firstLevelPadding, paddingLevelIncrement);

                if (descending) {
                    sb.append("Class loader hierarchy is presented descending, meaning child class loaders come first.");
                }
                else {
                    sb.append("Class loader hierarchy is presented ascending, meaning parent class loaders come first.");
                }

                sb.append(LS);
                sb.append("Current class loader hierarchy:");
                sb.append(LS);
                sb.append(currentClassLoaderHierarchyToString);
                sb.append(LS);
                sb.append("Context class loader hierarchy:");
                sb.append(LS);
                sb.append(contextClassLoaderHierarchyToString);

                log.error(sb.toString());

                return true;
            }
        }
        return false;
    }
}
