/*
 * Semantic-object mutator for the iView object class that sets the isolation mode attribute.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.pcd.domain.IView;

public class IViewMutator extends SemanticObjectMutator implements IView
{
	IViewMutator() {
    super(OBJECT_CLASS_IVIEW);
	}

  @Override
	public IView setIsolationMode(String isolationMode)
	{
  	// A null or any other value throws before setAttributeValue is called, so no attribute is
  	// written.
  	if (! ("EMBEDDED".equals(isolationMode) || "URL".equals(isolationMode)) )
		    throw new IllegalArgumentException("Only isolation mode EMBEDDED or URL are supported atm.");
    setAttributeValue("com.sap.portal.reserved.iview.IsolationMode", isolationMode);
    return this;
	}

}
