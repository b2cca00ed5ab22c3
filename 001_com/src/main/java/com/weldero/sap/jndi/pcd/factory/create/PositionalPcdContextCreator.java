package com.weldero.sap.jndi.pcd.factory.create;

/**
 * A {@link PcdContextCreator} whose created contexts are placed
 * at a configurable position within the parent context.
 */
public interface PositionalPcdContextCreator extends PcdContextCreator {

    /**
     * Returns this for chaining. The position is corrected against the parent when each context is
     * created.
     */
    public PositionalPcdContextCreator setPosition(int position);

}
