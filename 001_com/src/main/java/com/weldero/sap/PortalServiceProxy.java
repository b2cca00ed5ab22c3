package com.weldero.sap;

import com.weldero.sap.util.PortalUtil;
import com.sapportals.portal.prt.service.IService;

/**
 * A {@link com.sapportals.portal.prt.service.IService} delegate which fetches another service from a specified
 * service definition key. This is used to intercept original services and add encateva functionality to them.
 */
public abstract class PortalServiceProxy extends PortalServiceTemplate {

  // ****************************************************
  // Private static final constants
  // ****************************************************

  /**
   * The key for the service delegate key in the profile of the component.
   */
  private static final String PROFILE_KEY_DELEGATE_KEY = "serviceDelegateKey";

  // ****************************************************
  // Abstract methods
  // ****************************************************

  /**
   * Returns the classes the delegate is expected to implement or extend.
   * 
   * @return an array of expected delegate classes (interfaces or abstract classes) these classes are
   *         implemented or extended by the instance resolved for the service definition key, never
   *         <code>null</code>
   */
  @SuppressWarnings(value = "unchecked")
  protected abstract Class[] getExpectedClasses();

  // ****************************************************
  // Public methods
  // ****************************************************

  /**
   * Returns the delegate. Can be overridden by subclasses, when several delegates should be resolved, and can
   * be declared <code>final</code>, if only one delegate should be resolved.
   * 
   * @return the delegate.
   * @throws IllegalArgumentException if the object that should be delegated to does not implement or extend
   *         all expected classes as returned by {@link #getExpectedClasses()}.
   */
  public IService getDelegate() {

    // The key of the service to delegate to is read from the component profile property
    // serviceDelegateKey.
    String delegateKey =
        this.getCheckedProfilePropertyValue(PROFILE_KEY_DELEGATE_KEY, true);
    // The service is resolved again on every call, and nothing is cached here.
    IService delegate = PortalUtil.resolveService(delegateKey);

    Class actualClass = delegate.getClass();
    Class[] expectedClasses = this.getExpectedClasses();
    // Every expected class must be assignable from the delegate's class. The first mismatch
    // throws, and the message says whether the delegate should implement or extend that class. An
    // empty array accepts any delegate.
    for (int i = 0; i < expectedClasses.length; i++) {
      Class expectedClass = expectedClasses[i];
      if (!expectedClass.isAssignableFrom(actualClass)) {
        throw new IllegalArgumentException("service "
            + actualClass.getName() + " identified by key " + delegateKey
            + " does not " + (expectedClass.isInterface() ? "implement" : "extend")
            + " class " + expectedClass.getName());
      }
    }

    return delegate;
  }
}
