/*
 * Reads a context's attributes through PcdUtil, lets the wrapped mutator change them, and writes
 * them back only when it reports a change. The inherited silent setting is passed to both PcdUtil
 * calls.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.pcd.factory.AbstractSilentFactory;
import com.weldero.sap.util.PcdUtil;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;

public class PcdContextAttributesMutator extends AbstractSilentFactory implements PcdContextMutator
{
  private PcdAttributesMutator mutator;

  public PcdContextAttributesMutator(PcdAttributesMutator mutator)
  {
    this.mutator = mutator;
  }

  public boolean mutateContext(IPcdContext pcdContext)
  {
    // Get the attributes
  	PcdUtil pcdUtil = PcdUtil.getInstance();
    IPcdAttributes pcdAttributes = pcdUtil.getAttributes(pcdContext, true, isSilent());
    
    // Mutate the attributes
    boolean mutated = mutator.mutate(pcdAttributes);

    // Set the attributes
    if (mutated)
    {
      // Skipped when nothing changed. The method returns the mutator's own result either way.
      pcdUtil.exchangeAttributes(pcdContext, pcdAttributes, isSilent());
    }

    return mutated;
  }
}
