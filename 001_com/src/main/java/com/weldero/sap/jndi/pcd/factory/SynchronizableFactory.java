/*
 * Declares chainable setters and matching getters for an external session id and a lock-sharing
 * flag.
 */
package com.weldero.sap.jndi.pcd.factory;

public interface SynchronizableFactory {

    SynchronizableFactory setExternalSessionId(String externalSessionId);
    String getExternalSessionId();

    SynchronizableFactory setLockSharingEnabled(boolean lockSharingEnabled);
    boolean isLockSharingEnabled();
}
