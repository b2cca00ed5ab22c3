package com.weldero.sap.jndi.pcd.factory.create;

import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;

/**
 * Creates a context and allows to configure it with an explicitly specified {@link IPcdAttributes} object.
 * This way the factory can be configured with the default attributes, which are initially used for every
 * creation of new objects. Afterwards the user is free to modify attributes in any desired way.  
 */
public interface PcdContextWithAttributesCreator
    extends PositionalPcdContextCreator, PcdAttributesCreator {
    
    /**
     * Each invocation creates a new {@code PcdContext} based on the given {@link IPcdAttributes} object.
     * @param parentContext The parent {@link IPcdContext} of {@code name}.
     * @param name The name of the new context in the PCD.
     * @param attributes The attributes for the new context.
     * @return The newly created {@link IPcdContext}.
     * @see #createAttributes()
     * @see #createContext(IPcdContext, String)
     */
    IPcdContext createContext(IPcdContext parentContext,String name,IPcdAttributes attributes);

}
