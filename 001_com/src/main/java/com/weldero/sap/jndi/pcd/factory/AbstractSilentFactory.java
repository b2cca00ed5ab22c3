/*
 * Holds a silent flag and copies it onto other factories through configureFactory, which returns
 * its argument so the caller can keep using that factory.
 */
package com.weldero.sap.jndi.pcd.factory;

public abstract class AbstractSilentFactory {

    private boolean silent;

    public boolean isSilent() {
        return silent;
    }

    public AbstractSilentFactory setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }
    
    public AbstractSilentFactory configureFactory(AbstractSilentFactory factory) {
        factory.setSilent(this.silent);
        return factory;
    }
    
}
