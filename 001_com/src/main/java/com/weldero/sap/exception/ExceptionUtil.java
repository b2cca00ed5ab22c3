/*
 * Builds diagnostic text about class loaders for log messages and searches throwables for a given
 * class. A caller gets the shared instance and collects a loader chain with
 * getClassLoaderHierarchy. It then passes that array to
 * createClassLoaderHierarchyStringRepresentation, which prints one numbered line per loader. For a
 * loader whose type chain includes one of two named classes, it also calls that loader's extra
 * methods reflectively and appends sorted sub-lists indented one padding step further. The class
 * holds no mutable state; its shared objects are the logger, the line separator and two stateless
 * comparators. A reflection failure is logged as a warning and ends that section early rather than
 * failing the whole text.
 */
package com.weldero.sap.exception;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExceptionUtil {
	private static final Log LOG = LogFactory.getLog(ExceptionUtil.class);

	private static final String LS = System.getProperty("line.separator");

	private static final String APPLICATION_CLASS_LOADER_CLASS_NAME = "com.sapportals.portal.prt.util.ApplicationClassLoader";

	private static final String APPLICATION_CLASS_LOADER_METHOD_NAME_GET_APPLICATION_NAME = "getApplicationName";

	private static final String REFERENCED_LOADER_CLASS_NAME = "com.sap.engine.frame.core.load.ReferencedLoader";

	private static final String REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES = "getLoadedClasses";

	private static final String REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_FROM = "getReferencesFrom";

	private static final String REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_TO = "getReferencesTo";
	
	private static final char REFERENCED_LOADER_REFERENCE_SEPARATOR = ';';

	private static final String HIGHLIGHT_CLASS_NAME_STRING = "_ ";
	
	/**
	 * Orders classes by fully qualified name only. In a TreeSet this makes two classes with the
	 * same name but different loaders equal, so only the first one added is kept.
	 */
	private static final Comparator CLASS_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			Class class1 = (Class) o1;
			Class class2 = (Class) o2;
			return class1.getName().compareTo(class2.getName());
		}
	};
	
	/**
	 * Natural string order, used to sort and de-duplicate reference entries.
	 */
	private static final Comparator STRING_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			String string1 = (String) o1;
			String string2 = (String) o2;
			return string1.compareTo(string2);
		}
	};
	
	/**
	 * Holder idiom: the single instance is created when getInstance first touches this class, and
	 * JVM class initialization makes that creation happen once.
	 */
	private static final class InstanceHolder {
		static final ExceptionUtil INSTANCE = new ExceptionUtil();
	};
	
	private ExceptionUtil() {

	}
	
	public static ExceptionUtil getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Walks from the given loader up through getParent until the parent is null, then returns the
	 * loaders child first; descending false reverses them to parent first. A null loader gives an
	 * empty array. Example: app loader -> ext loader -> null yields [app, ext], or [ext, app] when
	 * not descending.
	 */
	public ClassLoader[] getClassLoaderHierarchy(ClassLoader classLoader, boolean descending) {
		List classLoaderHierarchyList = new LinkedList();
		fillClassLoaders(classLoader, classLoaderHierarchyList);
		
		if (!descending) {
			Collections.reverse(classLoaderHierarchyList);
		}
		
		ClassLoader[] classLoaderHierarchy = new ClassLoader[classLoaderHierarchyList.size()];
		classLoaderHierarchy = (ClassLoader[]) classLoaderHierarchyList.toArray(classLoaderHierarchy);
		return classLoaderHierarchy;
	}
	
	public Class loadClass(ClassLoader initiatingClassLoader, String className) {
		try {
			// Passing false for initialize finds the class without running its static
			// initializers. A missing class gives null, while other linkage errors still
			// propagate.
			return Class.forName(className, false, initiatingClassLoader);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	/**
	 * Describes a class together with the loader asked for it and the loader that defined it. The
	 * initiating loader must be non-null because its class is read at once. Example when they
	 * differ: "a.B [hashCode: 12, initiatingClassLoader: x.L [hashCode: 34], definingClassLoader:
	 * bootstrap]"; when they are the same object, only one initiatingAndDefiningClassLoader part
	 * is written.
	 */
	public String createClassStringRepresentation(Class loadedClass, ClassLoader initiatingClassLoader) {
		Class initiatingClassLoaderClass = initiatingClassLoader.getClass();

		// classes defined by the bootstrap class loader have no defining class loader object
		ClassLoader definingClassLoader = loadedClass.getClassLoader();
		Class definingClassLoaderClass = (definingClassLoader != null) ? definingClassLoader.getClass() : null;

		// Identity, not equals, decides whether the initiating loader also defined the class.
		boolean loadedByInitiatingClassLoader = (initiatingClassLoader == definingClassLoader);

		StringBuffer sb = new StringBuffer();
		sb.append(loadedClass.getName());
		sb.append(" [hashCode: ");
		sb.append(loadedClass.hashCode());
		sb.append(", ");

		if(loadedByInitiatingClassLoader) {
			sb.append("initiatingAndDefiningClassLoader: ");
			sb.append(initiatingClassLoaderClass.getName());
			sb.append(" [hashCode: ");
			sb.append(initiatingClassLoader.hashCode());
			sb.append("]");
		}
		else {
			sb.append("initiatingClassLoader: ");
			sb.append(initiatingClassLoaderClass.getName());
			sb.append(" [hashCode: ");
			sb.append(initiatingClassLoader.hashCode());
			sb.append("]");
			sb.append(", ");
			sb.append("definingClassLoader: ");
			if(definingClassLoader != null) {
				sb.append(definingClassLoaderClass.getName());
				sb.append(" [hashCode: ");
				sb.append(definingClassLoader.hashCode());
				sb.append("]");
			}
			else {
				sb.append("bootstrap");
			}
		}

		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Numbers loaders from 1 in array order, padding each number to firstLevelPadding; nested
	 * section headers use padding + increment, and their entries add another increment. Example:
	 * padding 3 and increment 2 give "  1 x.Loader [hashCode: 5]", headers indented 5 spaces and
	 * entries padded to width 7. Each loader line starts and ends with a line separator, so
	 * loaders without extra sections are separated by a blank line.
	 */
	public String createClassLoaderHierarchyStringRepresentation(ClassLoader[] classLoaderHierarchy, String[] highlightClassNames, int firstLevelPadding, int paddingLevelIncrement) {
		StringBuffer sb = new StringBuffer();
		
		int secondLevelPadding = firstLevelPadding + paddingLevelIncrement;

		for(int i = 0; i < classLoaderHierarchy.length; i++) {
			ClassLoader classLoader = classLoaderHierarchy[i];
	
			Class classLoaderClass = classLoader.getClass();
			Class[] classLoaderClasses = getImplementedClasses(classLoaderClass);

			String classLoaderClassName = classLoaderClass.getName();

			sb.append(LS);
			sb.append(StringUtils.leftPad(""  + (i + 1), firstLevelPadding));
			sb.append(" ");
			sb.append(classLoaderClassName);
			sb.append(" [hashCode: ");
			sb.append(classLoader.hashCode());
			
			// The check covers the loader's class, its superclasses and each one's directly
			// declared interfaces, so a subclass of the named loader also gets its application
			// name appended. A failed reflective call only logs a warning and drops that part.
			if(isMember(classLoaderClasses, APPLICATION_CLASS_LOADER_CLASS_NAME)) {
				try {
					String applicationName = (String) MethodUtils.invokeExactMethod(classLoader, APPLICATION_CLASS_LOADER_METHOD_NAME_GET_APPLICATION_NAME, new Object[0]);
					sb.append(", applicationName: ");
					sb.append(applicationName);
				} catch (Exception e) {
					if(LOG.isWarnEnabled()) {
						LOG.warn("could not invoke method " + APPLICATION_CLASS_LOADER_METHOD_NAME_GET_APPLICATION_NAME + " on " + APPLICATION_CLASS_LOADER_CLASS_NAME, e);
					}
				}
			}
	
			sb.append("]");
			sb.append(LS);
			
			// From-references, to-references and then loaded classes are appended in that order;
			// any of them may be empty.
			if(isMember(classLoaderClasses, REFERENCED_LOADER_CLASS_NAME)) {
				sb.append(convertReferencesToString(classLoader, REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_FROM, secondLevelPadding, paddingLevelIncrement));
				sb.append(convertReferencesToString(classLoader, REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_TO, secondLevelPadding, paddingLevelIncrement));
				sb.append(convertLoadedClasses(classLoader, highlightClassNames, secondLevelPadding, paddingLevelIncrement));
			}
		}

		return sb.toString();		
	}
	
	/**
	 * Recurses down the getCause chain and returns the first throwable that is an instance of
	 * expectedClass, subclasses included, starting with the given one. Returns null when none
	 * matches or the throwable is null.
	 */
	public Throwable findFirstOccurenceInCause(Class expectedClass, Throwable throwable) {
		if(throwable == null) {
			return null;
		}
		
		if(expectedClass.isInstance(throwable)) {
			return throwable;
		}
		
		return findFirstOccurenceInCause(expectedClass, throwable.getCause());
	}

	/**
	 * Unlike the cause search, this compares exact class names, so subclasses and nested classes
	 * with their own names such as Outer$1 do not match. Returns the topmost matching frame or
	 * null; the throwable must be non-null.
	 */
	public StackTraceElement findFirstOccurenceInStackTrace(Class expectedClass, Throwable throwable) {
		String invokingClassName = expectedClass.getName();

		StackTraceElement[] stackTrace = throwable.getStackTrace();
		for(int i = 0; i < stackTrace.length; i++) {
			StackTraceElement stackTraceElement = stackTrace[i];
			String stackTraceElementClassName = stackTraceElement.getClassName();
			if(invokingClassName.equals(stackTraceElementClassName)) {
				return stackTraceElement;
			}
		}

		return null;
	}


	private void fillClassLoaders(ClassLoader classLoader, List classLoaderList) {
		if(classLoader == null) {
			return;
		}

		classLoaderList.add(classLoader);

		ClassLoader parentClassLoader = classLoader.getParent();
		fillClassLoaders(parentClassLoader, classLoaderList);
	}

	private Class[] getImplementedClasses(Class implementingClass) {
		List classList = new LinkedList();
		fillImplementedClasses(classList, implementingClass);

		Class[] classes = new Class[classList.size()];
		return (Class[]) classList.toArray(classes);		
	}

	/**
	 * Adds the class and its directly declared interfaces, then recurses into the superclass.
	 * Interfaces inherited by those interfaces are not added, and an interface may appear more
	 * than once.
	 */
	private void fillImplementedClasses(List classList, Class implementingClass) {
		if(implementingClass == null) {
			return;
		}

		classList.add(implementingClass);

		Class[] interfaces = implementingClass.getInterfaces();
		for(int i = 0; i < interfaces.length; i++) {
			Class interfaze = interfaces[i];
			classList.add(interfaze);
		}

		Class superClass = implementingClass.getSuperclass();
		fillImplementedClasses(classList, superClass);
	}

	/**
	 * Compares by name rather than Class identity, so the check needs no reference to the named
	 * class.
	 */
	private boolean isMember(Class[] classes, String className) {
		for(int i = 0; i < classes.length; i++) {
			Class clazz = classes[i];
			String tempClassName = clazz.getName();
			if(tempClassName.equals(className)) {
				return true;
			}
		}

		return false;
	}

	private String convertLoadedClasses(ClassLoader classLoader, String[] highlightClassNames, int firstLevelPadding, int paddingLevelIncrement) {
		StringBuffer sb = new StringBuffer();

		int secondLevelPadding = firstLevelPadding + paddingLevelIncrement; 

		try {
			// Calls getLoadedClasses reflectively with one string argument; invokeExactMethod
			// needs parameter types that match exactly. Any failure, including a null result
			// failing the size check, goes to the catch below, which returns whatever was built so
			// far.
			Vector loadedClasses = (Vector) MethodUtils.invokeExactMethod(classLoader, REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES, new Object[] { "" });
			if(loadedClasses.size() > 0) {
				// Sorting by name also drops later classes whose name repeats one already added.
				Set loadedClassesSet = new TreeSet(CLASS_COMPARATOR);
				loadedClassesSet.addAll(loadedClasses);
			
				sb.append(LS);
				sb.append(StringUtils.leftPad("", firstLevelPadding));
				sb.append(" Result of method ");
				sb.append(REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES);
				sb.append(" invocation:");
				sb.append(LS);
				
				int i = 0;
				for(Iterator it = loadedClassesSet.iterator(); it.hasNext();) {
					Class loadedClass = (Class) it.next();
					String loadedClassName = loadedClass.getName();

					String position = "" + (i + 1);
					if(highlightClassNames != null) {
						for(int j = 0; j < highlightClassNames.length; j++) {
							String highlightClassName = highlightClassNames[j];
							if(loadedClassName.equals(highlightClassName)) {
								// Each matching highlight name adds the prefix, so the third class
								// in sorted order is shown as "_ 3". Numbers count positions in
								// the sorted set, not load order.
								position = HIGHLIGHT_CLASS_NAME_STRING + position;
							}
						}
					}

					sb.append(StringUtils.leftPad(position, secondLevelPadding));
					sb.append(" ");
					sb.append(loadedClassName);
					sb.append(" [hashCode: ");
					sb.append(loadedClass.hashCode());
					sb.append("]");
					sb.append(LS);
					
					i++;
				}
			}
		} catch (Exception e) {
			if(LOG.isWarnEnabled()) {
				LOG.warn("could not invoke method " + REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES + " on " + REFERENCED_LOADER_CLASS_NAME);
			}			
		}

		return sb.toString();
	}

	// each returned reference may hold several entries separated by ';'
	private String convertReferencesToString(ClassLoader referencedLoader, String methodName, int firstLevelPadding, int paddingLevelIncrement) {
		StringBuffer sb = new StringBuffer();

		int secondLevelPadding = firstLevelPadding + paddingLevelIncrement; 

		try {
			String[] references = (String[]) MethodUtils.invokeExactMethod(referencedLoader, methodName, new Object[0]);
			// An empty array writes nothing, not even the header.
			if(references.length > 0) {
				sb.append(LS);
			
				Set referencesSet = new TreeSet(STRING_COMPARATOR);
				for(int i = 0; i < references.length; i++) {
					String reference = references[i];
					// Trimming and the sorted set merge duplicates across all returned strings, so
					// ["b; a", "a"] prints as "1 a" then "2 b".
					String[] splittedReferences = StringUtils.split(reference, REFERENCED_LOADER_REFERENCE_SEPARATOR);
					for(int j = 0; j < splittedReferences.length; j++) {
						String splittedReference = splittedReferences[j];
						referencesSet.add(splittedReference.trim());
					}
				}

				sb.append(StringUtils.leftPad("", firstLevelPadding));
				sb.append(" Result of method ");
				sb.append(methodName);
				sb.append(" invocation:");
				sb.append(LS);
				
				int i = 0;
				for(Iterator it = referencesSet.iterator(); it.hasNext();) {
					String reference = (String) it.next();

					sb.append(StringUtils.leftPad("" + (i + 1), secondLevelPadding));
					sb.append(" ");
					sb.append(reference);
					sb.append(LS);
					
					i++;
				}
			}
		} catch (Exception e) {
			if(LOG.isWarnEnabled()) {
				LOG.warn("could not invoke method " + methodName + " on " + REFERENCED_LOADER_CLASS_NAME);
			}			
		}

		return sb.toString();
	}
}
