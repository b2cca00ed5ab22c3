package com.weldero.sap.jndi.pcd.domain;

import com.weldero.sap.jndi.pcd.factory.mutate.PcdAttributesMutator;

import java.util.Locale;

/**
 * A <code>PcmObject</code> represents any object that can be part of the PCD.
 */
public interface PcmObject extends PcdAttributesMutator {
    
    /**
     * Sets the title of the corresponding object to use in portal UI.
     * @param title The title to be used in the UI.
     * @return {@code this}
     */
    PcmObject setTitle(String title);
    
    /**
     * Sets the title of the corresponding object to use in portal UI.
     * @param title The title to be used in the UI.
     * @param locale The locale to which this value is related.
     * @return {@code this}
     */
    PcmObject setTitle(String title, Locale locale);
    
    /**
     * Sets the description of the object.
     * @param description A short description of the object.
     * @return {@code this}.
     */
    PcmObject setDescription(String description);
    
    /**
     * Sets the description of the object.
     * @param description A short description of the object.
     * @param locale The locale for the value.
     * @return {@code this}.
     */
    PcmObject setDescription(String description, Locale locale);
}
