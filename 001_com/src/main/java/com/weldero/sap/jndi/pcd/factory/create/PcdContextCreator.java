/*
 * Declares the one operation every creator shares: making a named child under a parent.
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.sapportals.portal.pcd.gl.IPcdContext;

public interface PcdContextCreator {

    IPcdContext createContext(IPcdContext parentContext,String childName);
    
}
