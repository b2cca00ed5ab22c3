package com.weldero.sap.jndi.pcd.factory.mutate;

import com.sapportals.portal.pcd.gl.IPcdContext;

/**
 * Mutate a PCD context by changing a set of PCD context attributes.
 *
 */
public interface PcdContextMutator
{
  /**
   * Returns true if the context's attributes were changed.
   */
  boolean mutateContext(IPcdContext pcdContext);
}
