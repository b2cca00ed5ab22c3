package com.weldero.sap.jndi.pcd.factory.create;

import com.sapportals.portal.pcd.gl.IPcdAttributes;

/**
 * The two-argument createContext calls this once per context, and the decorator mutates the result
 * in place. Returning a shared instance would leak changes between contexts.
 */
public interface PcdAttributesCreator {

    /**
     * Each invocation implies to create a new {@link IPcdAttributes} instance, which is configured using
     * the configuration parameter, which has been configured for the factory.
     * @return A deep clone of the default prototype attributes or newly created attributes.
     */
    IPcdAttributes createAttributes();
    
}
