/*
 * Stores a requested child position, -1 until setPosition is called, and resolves it against a
 * parent context through PcdUtil.correctPosition, passing the silent flag along.
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.jndi.pcd.factory.AbstractSilentFactory;
import com.weldero.sap.util.PcdUtil;
import com.sapportals.portal.pcd.gl.IPcdContext;

public abstract class AbstractPositionalPcdContextCreator extends AbstractSilentFactory implements PositionalPcdContextCreator {

    private int position = -1;

    public PositionalPcdContextCreator setPosition(int position) {
        this.position = position;
        return this;
    }
    
    /**
     * Resolved again on each call, so one creator can serve several parents.
     */
    public int getPosition(IPcdContext parentContext) {
        return PcdUtil.getInstance().correctPosition(parentContext, position, isSilent());
    }
    
}
