/*
 * Creates a child from a prototype context in one of two ways: as a delta link to the prototype
 * through PcdUtil.createDeltaLink, or as a plain context through the raw parent class. In the
 * usual path the attributes come from createAttributes as a deep clone of the prototype's
 * attributes, so changes to them do not alter the prototype's own set.
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.util.PcdUtil;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;

public class PrototypicalPcdContextCreator extends RawPcdContextWithAttributesCreator {
    
    private IPcdContext prototypeContext;
    private boolean deltaLink;

    /**
     * Leaves prototypeContext null and deltaLink false, so createAttributes falls back to fresh
     * raw attributes and createContext takes the plain path.
     */
    protected PrototypicalPcdContextCreator() {
    }
    
    protected PrototypicalPcdContextCreator(IPcdContext prototypeContext, boolean deltaLink) {
        this.prototypeContext = prototypeContext;
        this.deltaLink = deltaLink;
    }
    
    public IPcdContext createContext(IPcdContext parentContext, String newChildContextName,
                                     IPcdAttributes attributes) {
        IPcdContext createdContext = null;
        if (deltaLink) {
            createdContext = (IPcdContext) PcdUtil.getInstance().createDeltaLink(
                                        parentContext, newChildContextName,
                                        prototypeContext, attributes, getPosition(parentContext),
                                        isSilent());
        }
        else {
            createdContext = super.createContext(parentContext, newChildContextName, attributes);
        }
        return createdContext;
    }
    
    public IPcdAttributes createAttributes() {
        IPcdAttributes createdAttributes = null;
        if (prototypeContext == null) {
            createdAttributes = super.createAttributes();
        } else {
            // The prototype's attributes are cloned rather than shared, so a mutator applied
            // afterwards works on the copy only.
            IPcdAttributes prototypeAttributes = PcdUtil.getInstance().getAttributes(prototypeContext, false, isSilent());
            createdAttributes = prototypeAttributes.getDeepClone();
        }
        return createdAttributes;
    }
    
}
