package com.weldero.sap.util;

import com.weldero.sap.exception.IncompatibleServiceClassError;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.navigation.INavigationNode;
import com.sapportals.portal.prt.component.IPortalComponentRequest;
import com.sapportals.portal.prt.runtime.PortalRuntime;
import com.sapportals.portal.prt.service.IService;

import java.util.Hashtable;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for retrieving information from the SAP Portal.
 * 
 */
public class PortalUtil {

  private static final char URL_SEPARATOR = '/';

  /**
   * String.valueOf((Object)null) yields the four-character text "null". It is used to reject a
   * node path that ends in that literal text.
   */
  private static final String NULL_STRING = String.valueOf((Object)null);

  private static final Log LOG = LogFactory.getLog(PortalUtil.class);

  /**
   * Name of the transient attribute for storing the user's current locale.
   */
  private static final String TRANSIENT_ATTRIBUTE_CURRENT_LOCALE = "currentLocale";

  /**
   * Name of the transient attribute for storing the user's current role's node.
   */
  private static final String TRANSIENT_ATTRIBUTE_CURRENT_ROLE_NODE = "currentRoleNode";

  /**
   * Built once at class load, so every attribute this class stores lands in name space
   * "com.weldero.sap.util" under names prefixed "PortalUtil#". For example, the locale key becomes
   * "PortalUtil#currentLocale".
   */
  private static final TransientAttributeNameSpace TRANSIENT_ATTRIBUTE_NAME_SPACE = getNameSpace(PortalUtil.class);

  /**
   * Users bound to threads, keyed by the thread.
   */
  private static Hashtable USER = new Hashtable(50);

  /**
   * Assembles a name space from the given class like in the following example:<br/>
   * <br/>
   * For the following class
   * 
   * <pre>
   * com.weldero.util.SomeClass
   * </pre>
   * 
   * the value of {@link TransientAttributeNameSpace#getNameSpace()} will be:
   * 
   * <pre>
   * com.weldero.util
   * </pre>
   * 
   * and the value of {@link TransientAttributeNameSpace#getAttributeNamePrefix()} will be:
   * 
   * <pre>
   * SomeClass#
   * </pre>
   * 
   */
  public static TransientAttributeNameSpace getNameSpace(final Class clazz) {
    TransientAttributeNameSpace nameSpace = new TransientAttributeNameSpace() {
      // The package name is computed once per instance and returned unchanged by getNameSpace().
      private String nameSpace = clazz.getPackage().getName();
      // Takes the simple name after the last dot, plus '#'. "com.weldero.util.SomeClass" gives
      // "SomeClass#". A nested class "a.Outer$Inner" gives "Outer$Inner#", so it does not collide
      // with its outer class.
      private String attributeNamePrefix = clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1) + '#';

      public String getNameSpace() {
        return nameSpace;
      }

      public String getAttributeNamePrefix() {
        return attributeNamePrefix;
      }
    };
    return nameSpace;
  }

  /**
   * Get IUser. This method will first try to retrieve the user bound to the current thread and, if there is none, use
   * the logged in user.
   * 
   * @return IUser The user.
   */
  public static IUser getUser() {
    return getUser(false);
  }

  /**
   * With true, the thread-bound table is skipped and the authenticator's logged-in user is always
   * returned. With false, a user bound to this thread takes precedence.
   */
  public static IUser getUser(boolean threadLocalCacheBypassed) {
    IUser user = null;

    if (!threadLocalCacheBypassed) {
      user = getThreadlLocalUser();
      if (user == null) {
        user = getLoggedInUser();
      }
    } else {
      user = getLoggedInUserBypassedThreadLocal();
    }

    return user;
  }

  /**
   * Get IUser from threadlocal
   * 
   * @return the user bound to the current thread, or <code>null</code>
   */
  public static IUser getThreadlLocalUser() {
    IUser user = (IUser) USER.get(Thread.currentThread());
    return user;
  }

  public static IUser getLoggedInUserBypassedThreadLocal() {
    IUser user = UMFactory.getAuthenticator().getLoggedInUser();
    return user;
  }

  /**
   * Get logged in user
   * 
   * @return the logged in user
   */
  public static IUser getLoggedInUser() {

    IUser user = UMFactory.getAuthenticator().getLoggedInUser();
    return user;
  }

  /**
   * Set the given user as the default user (in ThreadLocal). If there is already a ThreadLocal user for this thread the
   * user provided in the parameter will NOT be set. Passing <code>null</code> removes the user bound to this thread.
   * <p>
   * This method should only be called when no other user is set.
   * </p>
   * 
   * @param IUser to set.
   * @return boolean indicating if default user was updated.
   */
  public static boolean setUser(IUser user) {

    boolean set = false;

    if (user != null) {
      // An existing binding for this thread is never replaced. The call returns false, and the
      // caller must clear the binding first to change it.
      if (USER.get(Thread.currentThread()) == null) {
        setUserThreadLocal(user);
        set = true;
      }
    } else {
      // A null user always clears this thread's binding, and the method still returns false.
      setUserThreadLocalNull();
    }

    return set;
  }

  public static void setUserThreadLocal(IUser user) {
    // A null user is ignored here. Use setUserThreadLocalNull() to remove a binding.
    if (user != null) {
      USER.put(Thread.currentThread(), user);
    }
  }

  public static void setUserThreadLocalNull() {
    USER.remove(Thread.currentThread());
  }

  /**
   * Returns the GUId which is the part of the path after the last URL separator, and, so, also in the query string (if
   * present).
   * 
   * @param nodePath Portal node path.
   * @return the GUId which is the part after the last slash in the given path.
   * @throws IllegalArgumentException if the GUId would be "null".
   */
  public static String getGUIDFromNodePath(String nodePath) {
    // The GUID is the text after the last '/'. "a/b/c" gives "c", a path without '/' is returned
    // whole, and "a/b/" gives an empty string. A null path throws NullPointerException.
    int lastIdIndex = nodePath.lastIndexOf(URL_SEPARATOR);
    String id = nodePath;
    if (lastIdIndex != -1) {
      id = nodePath.substring(nodePath.lastIndexOf(URL_SEPARATOR) + 1);
    }

    // do not allow "null" as a node id
    if (NULL_STRING.equals(id)) {
      throw new IllegalArgumentException("The GUId is null in node path \"" + nodePath + "\"");
    }
    return id;
  }

  /**
   * Tries to resolve the service with the given service key ("name space" + name).
   * 
   * @param serviceKey the key (name) of the service as shown under
   *          System Administration->System Configuration->Portal Runtime->Resources.
   * @return the service referenced by the specified key
   * @throws IllegalArgumentException if the specified service could not be retrieved.
   */
  public static IService resolveService(String serviceKey) {
    IService service = null;
    Throwable throwable = null;

    try {
      // Only RuntimeException and Error are caught. They are kept so they can be logged and then
      // rethrown as the same object, keeping their original type and stack trace.
      service = PortalRuntime.getRuntimeResources().getService(serviceKey);
    } catch (RuntimeException exception) {
      throwable = exception;
    } catch (Error error) {
      throwable = error;
    }

    // A null service with no throwable becomes an IllegalArgumentException. A captured throwable
    // is rethrown as is.
    if (service != null) {
      return service;
    } else {
      final String serviceKeyMessage = "service with key \"" + serviceKey + "\"";
      if (throwable == null) {
        throw new IllegalArgumentException("Could not resolve " + serviceKeyMessage + ".");
      } else {
        // The text starts with a space so it can follow "Unchecked exception" or "Error". For
        // example: Error while resolving service with key "x", reason "boom".
        StringBuffer sb = new StringBuffer();
        sb.append(" while resolving ");
        sb.append(serviceKeyMessage);

        String message = throwable.getMessage();
        if (StringUtils.isNotEmpty(message)) {
          sb.append(", reason \"");
          sb.append(message);
          sb.append("\".");
        }

        // handle and log the specified throwable appropriately
        if (throwable instanceof RuntimeException) {
          if (LOG.isErrorEnabled()) {
            LOG.error("Unchecked exception" + sb.toString(), throwable);
          }
          throw (RuntimeException)throwable;

          // NOTE: we use the fatal level only for errors, because they indicate
          // more severe problems
        } else if (throwable instanceof Error) {
          if (LOG.isFatalEnabled()) {
            LOG.fatal("Error" + sb.toString(), throwable);
          }
          throw (Error)throwable;
        } else {
          throw new IllegalStateException("Unmapped exception type \"" + throwable.getClass().getName() + "\".");
        }
      }
    }
  }

  /**
   * Resolves the service with the given service key and checks if the resolved service is an instance of the given
   * class (i.e. the given class is a super class or interface of the resolved service instance's class).
   * <p>
   * Example: use this for resolving the IWorkset from the conventional service location WSR.
   * 
   * <pre>
   * IWorkset resolvedWorkset = (IWorkset) PortalUtil.resolveService(IRuntimeResources.WORKSET_KEY, IWorkset.class);
   * </pre>
   * </p>
   * 
   * @see com.weldero.sap.exception.IncompatibleServiceClassError
   * @param serviceKey the key of the service.
   * @param expectedClass expected class or interface of the resolved service instance's class.
   * @return the resolved service.
   * @throws IncompatibleServiceClassError if the resolved service is an instance of a class with the expected name that
   *           was loaded by a different class loader.
   * @throws IllegalArgumentException if the given class is not a supertype of the service instance resolved with given
   *           key.
   * @throws IllegalStateException if the expected class could not be loaded by the class loader of the resolved
   *           service.
   */
  public static IService resolveService(String serviceKey, Class expectedClass) {
    // resolveService(String) throws instead of returning null, so resolvedService is never null
    // below.
    IService resolvedService = PortalUtil.resolveService(serviceKey);
    if (!expectedClass.isInstance(resolvedService)) {
      String expectedClassName = expectedClass.getName();
      Class resolvedImplementationClass = resolvedService.getClass();
      ClassLoader resolvedImplementationClassLoader = resolvedImplementationClass.getClassLoader();
      try {
        // Loads the expected class by name through the service's own class loader. If the service
        // is an instance of that class, the two classes share a name but come from different
        // loaders. That case gets its own error instead of the plain type-mismatch message.
        Class resolvedClass = resolvedImplementationClassLoader.loadClass(expectedClassName);
        if (resolvedClass.isInstance(resolvedService)) {
          // same class name, but loaded by a different class loader
          throw new IncompatibleServiceClassError(serviceKey, expectedClass, resolvedClass);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("The expected class \"");
        sb.append(expectedClassName);
        sb.append("\" is not a supertype of the service instance resolved with key \"");
        sb.append(serviceKey);
        sb.append("\" being instance of class \"");
        sb.append(resolvedImplementationClass.getName());
        sb.append("\".");
        // This IllegalArgumentException is not caught by the ClassNotFoundException handler below,
        // so it reaches the caller unchanged.
        throw new IllegalArgumentException(sb.toString());
      } catch (ClassNotFoundException e) {
        StringBuffer sb = new StringBuffer();
        sb.append("Could not resolve class \"");
        sb.append(expectedClassName);
        sb.append("\" with class loader \"");
        sb.append(resolvedImplementationClassLoader);
        sb.append("\".");
        IllegalStateException ise = new IllegalStateException(sb.toString());
        ise.initCause(e);
        throw ise;
      }
    }
    return resolvedService;
  }

  /**
   * Get the current Locale to use during this request
   * 
   * @param request
   * @return current Locale to use during this request
   */
  public static Locale getCurrentLocale(IPortalComponentRequest request) {
    // Locale fallback order: the request's locale, then the user's stored or account locale, then
    // the JVM default. So a non-null value is always returned.
    Locale result = null;
    if (request != null) {
      result = request.getLocale();
      if (result == null) {
        result = getCurrentLocale();
        // Logged at warn level because a request was given but carried no locale. A missing
        // request is only logged at debug level.
        if (LOG.isWarnEnabled()) {
          LOG
              .warn("No valid Locale could be obtained from IPortalComponentRequest, resorting to PortalUtil.getCurrentLocale()");
        }
      }
    } else {
      result = getCurrentLocale();
      if (LOG.isDebugEnabled()) {
        LOG.debug("No valid IPortalComponentRequest request passed, resorting to PortalUtil.getCurrentLocale()");
      }
    }
    if (result == null) {
      result = Locale.getDefault();
      if (LOG.isWarnEnabled()) {
        LOG.warn("No valid Locale could be retrieved, resorting to Locale.getDefault()");
      }
    }
    return result;
  }

  /**
   * Get locale for the current request. If a locale for the current user is stored in the user's transient
   * attributes, it is returned. Otherwise the locale
   * specified in the users account is returned.
   * 
   * @return Locale
   */
  public static Locale getCurrentLocale() {
    IUser user = getUser();
    // A locale stored by setCurrentLocale overrides the account locale for as long as the
    // transient attribute exists.
    Locale currentLocale = (Locale)getTransientAttribute(TRANSIENT_ATTRIBUTE_NAME_SPACE,
        TRANSIENT_ATTRIBUTE_CURRENT_LOCALE, user);
    if (currentLocale == null) {
      currentLocale = user.getLocale();
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not retrieve current locale from the transient attribute with key \""
            + TRANSIENT_ATTRIBUTE_CURRENT_LOCALE + "\" for user \"" + user.getUniqueName() + "\", falling back to user locale " + currentLocale + ".");
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("The current locale from the transient attribute with key \"" + TRANSIENT_ATTRIBUTE_CURRENT_LOCALE
            + "\" for user \"" + user.getUniqueName() + "\" is \"" + currentLocale + "\".");
      }
    }
    return currentLocale;
  }

  /**
   * Set locale for the current user as a transient attribute.
   * 
   * @param locale the locale to set; <code>null</code> is ignored.
   */
  public static void setCurrentLocale(Locale locale) {
    IUser user = getUser();
    // A null locale does not clear a previously stored locale. The stored value stays in effect.
    if (locale != null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Setting the current locale on transient attribute with key \""
            + TRANSIENT_ATTRIBUTE_CURRENT_LOCALE + "\" for user \"" + user.getUniqueName() + "\" to \"" + locale + "\".");
      }
      boolean transientAttributeSet = setTransientAttribute(TRANSIENT_ATTRIBUTE_NAME_SPACE,
          TRANSIENT_ATTRIBUTE_CURRENT_LOCALE, locale, user);
      // A failed store is only logged. Afterwards getCurrentLocale() keeps returning the earlier
      // stored locale, or the account locale.
      if (!transientAttributeSet) {
        if (LOG.isWarnEnabled()) {
        LOG.warn("Could not set current locale on transient attribute with key \""
            + TRANSIENT_ATTRIBUTE_CURRENT_LOCALE + "\" for user \"" + user.getUniqueName() + "\" to \"" + locale + "\".");
        }
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Skipping setting of current locale for user \"" + user.getUniqueName()
            + "\", given locale was null.");
      }
    }
  }

  /**
   * Set the current NavigationNode for the roles as a transient attribute of the current user.
   * 
   * @param currentRoleNode The node for the current role
   */
  public static void setCurrentRoleNode(INavigationNode currentRoleNode) {
    IUser user = getUser();
    // A null node leaves any previously stored role node in place.
    if (currentRoleNode != null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Setting current role node on transient attribute with key \""
            + TRANSIENT_ATTRIBUTE_CURRENT_ROLE_NODE + "\" for user \"" + user.getUniqueName() + "\" to \""
            + currentRoleNode + "\".");
      }
      boolean transientAttributeSet = setTransientAttribute(TRANSIENT_ATTRIBUTE_NAME_SPACE,
          TRANSIENT_ATTRIBUTE_CURRENT_ROLE_NODE, currentRoleNode, user);
      if (!transientAttributeSet) {
        if (LOG.isWarnEnabled()) {
          LOG.warn("Could not set current role node on transient attribute with key \"" + TRANSIENT_ATTRIBUTE_CURRENT_ROLE_NODE + "\" for user \"" + user.getUniqueName() + "\" to \"" + currentRoleNode + "\".");
        }
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Skipping setting of current role node for user \"" + user.getUniqueName()
            + "\", given role node was null.");
      }
    }
  }

  /**
   * Get this user's INavigationNode for the current role
   * 
   * @return The role node for the current role
   */
  public static INavigationNode getCurrentRoleNode() {
    IUser user = getUser();
    // Returns null when no role node was stored for the user.
    INavigationNode currentRoleNode = (INavigationNode)getTransientAttribute(TRANSIENT_ATTRIBUTE_NAME_SPACE,
        TRANSIENT_ATTRIBUTE_CURRENT_ROLE_NODE, user);
    if (currentRoleNode == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not retrieve current role node from transient attribute with key \""
            + TRANSIENT_ATTRIBUTE_CURRENT_ROLE_NODE + "\" for user \"" + user.getUniqueName() + "\".");
      }
    } else {
      if (LOG.isDebugEnabled()) {
        LOG.debug("current role node from transient attribute with key \"" + TRANSIENT_ATTRIBUTE_CURRENT_ROLE_NODE
            + "\" for user \"" + user.getUniqueName() + "\" is \"" + currentRoleNode.getName() + "\".");
      }
    }
    return currentRoleNode;
  }

  /**
   * Sets the transient attribute with the given key and name space on the current user.
   * 
   * @return boolean <code>true</code> if the transient attribute was set, <code>false</code> otherwise.
   */
  public static boolean setTransientAttribute(final TransientAttributeNameSpace nameSpace, final String key,
      final Object value) {
    IUser user = getUser();
    return setTransientAttribute(nameSpace, key, value, user);
  }

  /**
   * Derives the full attribute name from the specified <code>key</code> and <code>nameSpace</code> and sets the given
   * <code>value</code> as the value of this attribute
   * on the specified <code>user</code>.
   * 
   * @param nameSpace the name space in which <code>key</code> is to be put.
   * @param key the key of the transient attribute.
   * @param value the value to set on the specified <code>user</code>.
   * @param user the user on which to set the transient attribute.
   * @return boolean <code>true</code> if the transient attribute was set, <code>false</code> otherwise.
   */
  public static boolean setTransientAttribute(final TransientAttributeNameSpace nameSpace, final String key,
      final Object value, IUser user) {

    // The full attribute name is the name space's prefix followed by the key, stored within the
    // package name space. The reading method below must build the name the same way, or it will
    // not find the value.
    return user.setTransientAttribute(nameSpace.getNameSpace(), nameSpace.getAttributeNamePrefix() + key, value);
  }

  /**
   * Gets the transient attribute with the given key and name space on the current user.
   * 
   * @return Object the transient attribute or <code>null</code> if the attribute is not available.
   */
  public static Object getTransientAttribute(final TransientAttributeNameSpace nameSpace, final String key) {
    IUser user = getUser();
    return getTransientAttribute(nameSpace, key, user);
  }

  /**
   * Derives the full attribute name from the specified <code>key</code> and <code>nameSpace</code> and gets the value
   * of this attribute
   * on the specified <code>user</code>.
   * 
   * @param nameSpace the name space in which <code>key</code> is to be put.
   * @param key the key of the transient attribute.
   * @param user the user on which to get the transient attribute.
   * @return Object the transient attribute or <code>null</code> if the attribute is not available.
   */
  public static Object getTransientAttribute(final TransientAttributeNameSpace nameSpace, final String key,
      IUser user) {

    // Uses the same name composition as setTransientAttribute, so a value stored there is found
    // here.
    Object value = user.getTransientAttribute(nameSpace.getNameSpace(), nameSpace.getAttributeNamePrefix() + key);
    return value;
  }

  /**
   * Interface for assigning a name space and attribute name prefix.
   * <p>
   * Implementations of this interface guarantee that two instances created for different classes will have no overlap
   * in name space and attribute name prefix.
   * </p>
   * <p>
   * Use this when adding and retrieving transient attributes for a user (and maybe other objects, like requests also
   * being able to handle transient attributes).
   * </p>
   * 
   * @see com.sap.security.api.IUser#setTransientAttribute(String, String, Object)
   * @see com.sap.security.api.IUser#getTransientAttribute(String, String)
   */
  public interface TransientAttributeNameSpace {

    /**
     * The name space for the transient attribute. This will be the package name of the class (Java package).
     * 
     * @return the name space
     */
    public String getNameSpace();

    /**
     * The attribute name prefix. That is the part of the attribute name which avoids overlap of attributes with the
     * same name but different name spaces.
     * It is assumed that the implementation class does not have static attributes which overlap with the attributes
     * used in an outer class or any other class sharing the same package name.
     * Due to the instantiation of the TransientAttributeNameSpace as an final anonymous inner class this does not
     * apply. As an example look at this:
     * 
     * <pre>
     *   private static final TransientAttributeNameSpace TRANSIENT_ATTRIBUTE_NAME_SPACE = PortalUtil
     *       .getNameSpace(MyClass.class);
     * </pre>
     * 
     * The return value of {@link #getAttributeNamePrefix()} for this name space will be
     * 
     * <pre>
     *  MyClass#
     * </pre>
     * 
     * The return value of {@link #getNameSpace()} for this name space will be
     * 
     * <pre>
     *  com.mycompany.somepackage
     * </pre>
     * 
     * @return the attribute name prefix
     */
    public String getAttributeNamePrefix();
  }
}
