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

/**
 * This is an utility class that is used by exception handling mechanism to get a class loader hierarchy as presented by
 * various J2EE/JEE application servers. This list is very handy when trying to detect why a particular class cannot be
 * loaded from certain classloader in the hierarchy i.e. in the classpath.
 * 
 */
public class ClassLoaderUtil {
    private static final Log LOG = LogFactory.getLog(ClassLoaderUtil.class);
    private static final String LS = System.getProperty("line.separator");

    /**
     * These platform classes and their methods are matched by name and called reflectively.
     * Without them on the classpath this still loads, and the extra details are simply not
     * printed.
     */
    private static final String APPLICATION_CLASS_LOADER_CLASS_NAME =
            "com.sapportals.portal.prt.util.ApplicationClassLoader";
    private static final String APPLICATION_CLASS_LOADER_METHOD_NAME_GET_APPLICATION_NAME = "getApplicationName";
    private static final String REFERENCED_LOADER_CLASS_NAME = "com.sap.engine.frame.core.load.ReferencedLoader";
    private static final String REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES = "getLoadedClasses";
    private static final String REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_FROM = "getReferencesFrom";
    private static final String REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_TO = "getReferencesTo";
    /**
     * One reference string may hold several entries joined by this character.
     */
    private static final char REFERENCED_LOADER_REFERENCE_SEPARATOR = ';';

    /**
     * Orders classes by fully qualified name. Two distinct classes with the same name from
     * different loaders compare equal, so a TreeSet keeps only one of them.
     */
    private static final Comparator CLASS_COMPARATOR = new Comparator() {
        @Override
        public int compare(Object firstObject, Object secondObject) {
            Class firstClass = (Class) firstObject;
            Class secondClass = (Class) secondObject;
            return firstClass.getName().compareTo(secondClass.getName());
        }
    };
    /**
     * Natural String order. Equal strings collapse to one entry in a TreeSet.
     */
    private static final Comparator STRING_COMPARATOR = new Comparator() {
        @Override
        public int compare(Object firstObject, Object secondObject) {
            String firstString = (String) firstObject;
            String secondString = (String) secondObject;
            return firstString.compareTo(secondString);
        }
    };

    private ClassLoaderUtil() {
        // enforce singleton by preventing construction
    }

    /**
     * Get the instance of this class. It can be safely shared by multiple threads.
     * 
     * @return the instance of this class
     */
    public static ClassLoaderUtil getInstance() {
        // The holder class is initialized on the first call, and the JVM serializes that
        // initialization. This class keeps no instance state.
        return InstanceHolder.INSTANCE;
    }

    /**
     * This method can be used to log the class loader hierarchy. This hierarchy information can be quite valuable in
     * the analysis why certain resources or classes cannot be loaded.
     * 
     * @param classLoader
     *            the lowest class loader in the hierarchy returned; its parents are followed up to the top
     * @param descending
     *            if true the given class loader comes first and the top of the hierarchy last, if false the top of the
     *            hierarchy comes first and the given class loader last
     * 
     * @return an array of class loaders ordered as specified by the descending flag
     */
    public ClassLoader[] getClassLoaderHierarchy(ClassLoader classLoader, boolean descending) {
        // Filled child first, so the list is already descending and is reversed only for
        // ascending. Example: app -> ext gives [app, ext] descending, [ext, app] ascending. A null
        // loader yields an empty array.
        List classLoaderHierarchyList = new LinkedList();
        fillClassLoaders(classLoader, classLoaderHierarchyList);
        if (!descending) {
            Collections.reverse(classLoaderHierarchyList);
        }
        ClassLoader[] classLoaderHierarchy = new ClassLoader[classLoaderHierarchyList.size()];
        classLoaderHierarchy = (ClassLoader[]) classLoaderHierarchyList.toArray(classLoaderHierarchy);
        return classLoaderHierarchy;
    }

    /**
     * Join this class loader hierarchy into a nice string representation.
     * 
     * @param classLoaderHierarchy
     *            the class loader hierarchy info that is to be displayed in a nice string form
     * @param firstLevelPadding
     *            width within which the number of each class loader line is right-aligned
     * @param paddingLevelIncrement
     *            a number of blanks before nested class loader information for clarity
     * @return a String that is listing current class loader hierarchy information on multiple lines
     */
    public String classLoaderHierarchyToString(ClassLoader[] classLoaderHierarchy, int firstLevelPadding,
            int paddingLevelIncrement) {
        // Loaders are numbered from 1 in array order, each line preceded by a line separator. With
        // padding 3 and increment 3: "  1 name [hashCode: ...]". Nested headers are indented 6
        // blanks, and their entries are numbered within 9 columns.
        StringBuffer sb = new StringBuffer();
        int secondLevelPadding = firstLevelPadding + paddingLevelIncrement;
        for (int i = 0; i < classLoaderHierarchy.length; i++) {
            ClassLoader classLoader = classLoaderHierarchy[i];
            // Expects no null elements. getClassLoaderHierarchy never produces any.
            Class classLoaderClass = classLoader.getClass();
            Class[] classLoaderClasses = getImplementedClasses(classLoaderClass);
            String classLoaderClassName = classLoaderClass.getName();
            sb.append(LS);
            sb.append(StringUtils.leftPad("" + (i + 1), firstLevelPadding));
            sb.append(" ");
            sb.append(classLoaderClassName);
            sb.append(" [hashCode: ");
            sb.append(classLoader.hashCode());

            // application class loader will display its application name
            if (isMember(classLoaderClasses, APPLICATION_CLASS_LOADER_CLASS_NAME)) {
                try {
                    // Needs a public method with no parameters.
                    String applicationName = (String) MethodUtils.invokeExactMethod(classLoader,
                        APPLICATION_CLASS_LOADER_METHOD_NAME_GET_APPLICATION_NAME, new Object[] {});
                    sb.append(", applicationName: ");
                    sb.append(applicationName);
                }
                catch (Exception e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("could not invoke method " + APPLICATION_CLASS_LOADER_METHOD_NAME_GET_APPLICATION_NAME
                                + " on " + APPLICATION_CLASS_LOADER_CLASS_NAME, e);
                    }
                }
            }
            sb.append("]");
            sb.append(LS);

            // referenced class loader can display resources from, to and loaded classes
            if (isMember(classLoaderClasses, REFERENCED_LOADER_CLASS_NAME)) {
                sb.append(referencesToString(classLoader, REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_FROM,
                    secondLevelPadding, paddingLevelIncrement));
                sb.append(referencesToString(classLoader, REFERENCED_LOADER_METHOD_NAME_GET_REFERENCES_TO,
                    secondLevelPadding, paddingLevelIncrement));
                sb.append(loadedClassesToString(classLoader, secondLevelPadding, paddingLevelIncrement));
            }
        }
        return sb.toString();
    }

    /**
     * One recursion per ancestor. Stops at null, which getParent returns for the bootstrap loader,
     * so that loader never appears.
     */
    private void fillClassLoaders(ClassLoader classLoader, List classLoaderList) {
        if (classLoader == null) {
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
     * Collects the class chain and the interfaces each class declares directly. Interfaces
     * extended by those interfaces are not followed, so a name match on one of them fails.
     */
    private void fillImplementedClasses(List classList, Class implementingClass) {
        if (implementingClass == null) {
            return;
        }
        classList.add(implementingClass);
        Class[] interfaces = implementingClass.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Class interfaze = interfaces[i];
            classList.add(interfaze);
        }
        Class superClass = implementingClass.getSuperclass();
        fillImplementedClasses(classList, superClass);
    }

    /**
     * Compares by fully qualified name rather than by Class identity, so the named platform class
     * need not be visible to this loader.
     */
    private boolean isMember(Class[] classes, String className) {
        for (int i = 0; i < classes.length; i++) {
            Class clazz = classes[i];
            String tempClassName = clazz.getName();
            if (tempClassName.equals(className)) {
                return true;
            }
        }
        return false;
    }

    private String loadedClassesToString(ClassLoader classLoader, int firstLevelPadding, int paddingLevelIncrement) {
        StringBuffer sb = new StringBuffer();
        int secondLevelPadding = firstLevelPadding + paddingLevelIncrement;
        try {
            // Called with one empty-string argument. A non-Vector or null result throws inside the
            // try and only produces a warning.
            Vector loadedClasses = (Vector) MethodUtils.invokeExactMethod(classLoader,
                REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES, new Object[] { "" });
            // An empty result adds nothing, not even the header.
            if (loadedClasses.size() > 0) {
                Set loadedClassesSet = new TreeSet(CLASS_COMPARATOR);
                loadedClassesSet.addAll(loadedClasses);
                sb.append(LS);
                sb.append(StringUtils.leftPad("", firstLevelPadding));
                sb.append(" Result of method ");
                sb.append(REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES);
                sb.append(" invocation:");
                sb.append(LS);
                int j = 0;
                for (Iterator it = loadedClassesSet.iterator(); it.hasNext(); j++) {
                    Class loadedClass = (Class) it.next();
                    sb.append(StringUtils.leftPad("" + (j+1), secondLevelPadding));
                    sb.append(" ");
                    sb.append(loadedClass.getName());
                    sb.append(" [hashCode: ");
                    sb.append(loadedClass.hashCode());
                    sb.append("]");
                    sb.append(LS);
                }
            }
        }
        catch (Exception e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("could not invoke method " + REFERENCED_LOADER_METHOD_NAME_GET_LOADED_CLASSES + " on "
                        + REFERENCED_LOADER_CLASS_NAME);
            }
        }
        return sb.toString();
    }

    private String referencesToString(ClassLoader referencedLoader, String methodName, int firstLevelPadding,
            int paddingLevelIncrement) {
        StringBuffer sb = new StringBuffer();
        int secondLevelPadding = firstLevelPadding + paddingLevelIncrement;
        try {
            String[] references = (String[]) MethodUtils.invokeExactMethod(referencedLoader, methodName,
                new Object[] {});
            // A null array throws inside the try and only produces a warning. An empty array adds
            // nothing.
            if (references.length > 0) {
                sb.append(LS);
                Set referencesSet = new TreeSet(STRING_COMPARATOR);
                for (int i = 0; i < references.length; i++) {
                    String reference = references[i];
                    // Empty tokens are dropped, and the rest are trimmed, sorted and deduplicated.
                    // Example: "b; a;a" lists a, b.
                    String[] splittedReferences = StringUtils.split(reference, REFERENCED_LOADER_REFERENCE_SEPARATOR);
                    for (int j = 0; j < splittedReferences.length; j++) {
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
                for (Iterator it = referencesSet.iterator(); it.hasNext(); i++) {
                    String reference = (String) it.next();
                    sb.append(StringUtils.leftPad("" + (i+1), secondLevelPadding));
                    sb.append(" ");
                    sb.append(reference);
                    sb.append(LS);
                }
            }
        }
        catch (Exception e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("could not invoke method " + methodName + " on " + REFERENCED_LOADER_CLASS_NAME);
            }
        }
        return sb.toString();
    }

    private static final class InstanceHolder {
        static final ClassLoaderUtil INSTANCE = new ClassLoaderUtil();
    }
}
