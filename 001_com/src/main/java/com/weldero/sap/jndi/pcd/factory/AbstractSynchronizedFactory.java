/*
 * Adds an external session id and a lock-sharing flag to the inherited silent flag; subclasses
 * such as SynchronizationTemplate read both when they create or take a lock.
 */
package com.weldero.sap.jndi.pcd.factory;

public abstract class AbstractSynchronizedFactory extends AbstractSilentFactory
    implements SynchronizableFactory {

    private String externalSessionId;
    private boolean lockSharingEnabled;

    @Override
    public String getExternalSessionId() {
        return externalSessionId;
    }
    
    @Override
    public boolean isLockSharingEnabled() {
        return lockSharingEnabled;
    }

    @Override
    public SynchronizableFactory setExternalSessionId(String externalSessionId) {
        this.externalSessionId = externalSessionId;
        return this;
    }

    @Override
    public SynchronizableFactory setLockSharingEnabled(boolean lockSharingEnabled) {
        this.lockSharingEnabled = lockSharingEnabled;
        return this;
    }
    
    /**
     * Copies only the session id and the sharing flag onto the target, not the silent flag, and
     * returns the target; a null session id is copied as null and replaces any value the target
     * held.
     */
    public SynchronizableFactory configureSynchronizableFactory(SynchronizableFactory synchronizableFactory) {
        synchronizableFactory.setExternalSessionId(this.externalSessionId);
        synchronizableFactory.setLockSharingEnabled(this.lockSharingEnabled);
        return synchronizableFactory;
    }
}
