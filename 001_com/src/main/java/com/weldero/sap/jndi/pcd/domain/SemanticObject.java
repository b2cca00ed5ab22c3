package com.weldero.sap.jndi.pcd.domain;

import java.util.Locale;

/**
 * A <code>SemanticObject</code> represents the semantic objects of the PCD which
 * correspond to a navigational object.
 */
public interface SemanticObject extends NavigationObject {
    
    
    /**
     * The language in which all values should be interpreted by default if not explicitly
     * specified otherwise.
     */
    SemanticObject setOriginalLocale(Locale originalLocale);
    
    /**
     * Object class identifiers as plain strings. They must match the portal's values exactly,
     * since nothing here checks them.
     */
    static final String OBJECT_CLASS_WORKSET = "com.sapportals.portal.workset";
    static final String OBJECT_CLASS_IVIEW = "com.sapportals.portal.iview";
    
    static final String OBJECT_CLASS_ROLE_FOLDER = "com.sapportals.portal.rolefolder";
    static final String OBJECT_CLASS_ROLE = "com.sapportals.portal.role";
    
}
