/*
 * Builds a child context from freshly created attributes, placing it at the position resolved
 * against the parent and passing the silent flag to PcdUtil.createContext.
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.util.PcdUtil;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;

public class RawPcdContextWithAttributesCreator extends AbstractPcdContextWithAttributesCreator {

    /**
     * Protected: in the shown code instances come from PcdCreatorFactory, which copies its silent
     * flag onto them, or from subclasses.
     */
    protected RawPcdContextWithAttributesCreator() {
    }
    
    /**
     * PrototypicalPcdContextCreator reaches this method through super when it has no prototype.
     */
    public IPcdAttributes createAttributes() {
        return PcdUtil.getInstance().createAttributes();
    }
    
    public IPcdContext createContext(IPcdContext parentContext, String newChildContextName,
                                     IPcdAttributes attributes) {
        IPcdContext createdContext = PcdUtil.getInstance().createContext(
                                        parentContext,
                                        newChildContextName,
                                        attributes,
                                        getPosition(parentContext),
                                        isSilent());
        return createdContext;
    }

}
