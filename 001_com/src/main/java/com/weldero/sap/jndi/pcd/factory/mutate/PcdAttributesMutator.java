package com.weldero.sap.jndi.pcd.factory.mutate;

import com.sapportals.portal.pcd.gl.IPcdAttributes;

/**
 * Change a set of PCD attributes, either semantic or non-semantic.
 *
 */
public interface PcdAttributesMutator
{
  /**
   * Mutate the given PCD attributes.
   *
   * @param attributes
   * @return true if the attributes were changed.
   */
  boolean mutate(IPcdAttributes attributes);


}
