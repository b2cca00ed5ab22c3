package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.util.PcdUtil;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;

/**
 * The two-argument createContext always routes through createAttributes(). Subclasses and
 * decorators that override it therefore decide which attributes the new context gets.
 */
public abstract class AbstractPcdContextWithAttributesCreator extends AbstractPositionalPcdContextCreator
    implements PcdContextWithAttributesCreator {
    
    /**
     * Calls the overridable createAttributes() once per creation, so every context receives its
     * own attributes instance.
     */
    public IPcdContext createContext(IPcdContext parentContext,String name) {
        IPcdAttributes attributes = createAttributes();
        IPcdContext createdContext = createContext(parentContext,name,attributes);
        return createdContext;
    }
    
    /**
     * Only available here to ensure the separation between
     * @see PositionalPcdContextCreator and
     * @see PcdContextWithAttributesCreator
     * For this purpose the creation is separated into
     * creation of attributes and then creation using the default
     * position.
     */
    public IPcdAttributes createAttributes() {
        IPcdAttributes attributes = PcdUtil.getInstance().createAttributes();
        return attributes;
    }

}
