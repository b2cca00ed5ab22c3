/*
 * Declares three operations for raw attribute edits: creating an entry from a name, value and
 * locale, wrapping an entry in a typed mutation at a position, and recording that mutation.
 */
package com.weldero.sap.jndi.pcd.domain;

import com.weldero.sap.jndi.pcd.factory.mutate.PcdAttributeEntry;
import com.weldero.sap.jndi.pcd.factory.mutate.PcdAttributeMutation;
import com.weldero.sap.jndi.pcd.factory.mutate.PcdAttributeMutationType;

import java.util.Locale;

public interface RawPcdAttributes {
    
    void addMutation(PcdAttributeMutation mutation);
    
    PcdAttributeEntry createEntry(String name, Object value, Locale locale);
    
    PcdAttributeMutation createMutation(PcdAttributeMutationType type, PcdAttributeEntry attributeEntry, int position);

}
