/*
 * Lazily created singleton that hands out new mutators for roles, role folders, iViews, worksets,
 * PCM, navigation, smart-view and raw attributes. It also has helpers that combine attribute
 * mutators into one, adapt an attribute mutator to a PCD context, and wrap a context mutator in a
 * synchronizing decorator for a user. These helpers chain: the output of composeMutators can feed
 * createContextMutator, whose result can feed synchronizedContextMutator.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.pcd.domain.NavigationObject;
import com.weldero.sap.jndi.pcd.domain.PcmObject;
import com.weldero.sap.jndi.pcd.domain.RawPcdAttributes;
import com.weldero.sap.jndi.pcd.domain.SemanticObject;
import com.weldero.sap.jndi.pcd.domain.SmartView;
import com.weldero.sap.jndi.pcd.factory.AbstractSynchronizedFactory;
import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IUser;

public class PcdMutatorFactory extends AbstractSynchronizedFactory {

	
	/**
	 * Holder idiom: INSTANCE is built when getInstance first touches InstanceHolder, and JVM class
	 * initialization ensures one instance even under concurrent first calls.
	 */
	private static final class InstanceHolder {
		static final PcdMutatorFactory INSTANCE = new PcdMutatorFactory();
	}
	private PcdMutatorFactory() {
		super();
	}

	public static PcdMutatorFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}

  /**
   * Each create method builds a new mutator on every call, and none is cached.
   */
  public SemanticObject createRoleMutator() 
  {
    return new RoleMutator();
  }

  public SemanticObject createRoleFolderMutator() 
  {
    return new RoleFolderMutator();
  }

  public SemanticObject createIViewMutator() 
  {
    return new IViewMutator();
  }

  public SemanticObject createWorksetMutator() 
  {
    return new WorksetMutator();
  }

  public PcmObject createPcmObjectMutator() 
  {
    return new PcmObjectMutator();
  }

  public NavigationObject createNavigationObjectMutator() 
  {
    NavigationObjectMutator navigationObjectMutator = new NavigationObjectMutator();

    return navigationObjectMutator;
  }

  /**
   * Compose a set of attribute mutators into one mutator. 
   * 
   * @param mutators
   * @return the composite attribute mutator
   */
  public PcdAttributesMutator composeMutators(PcdAttributesMutator[] mutators) {
    CompositePcdAttributesMutator compositeMutator = new CompositePcdAttributesMutator();
  
    // Array order becomes the order the composite runs them. An empty array yields a composite
    // that reports no change, and a null array throws NullPointerException at mutators.length.
    for (int i=0; i<mutators.length; i++) {
      PcdAttributesMutator mutator = mutators[i];
      compositeMutator.addMutator(mutator);
    }
  
    return compositeMutator;
  }

  public PcdContextMutator createContextMutator(PcdAttributesMutator mutator) 
  {
    PcdContextAttributesMutator contextMutator = new PcdContextAttributesMutator(mutator);

    return contextMutator;
  }

  public SmartView createSmartViewMutator() 
  {
    SmartViewMutator mutator = new SmartViewMutator();

    return mutator;
  }

  public RawPcdAttributes createRawMutator() {
    RawPcdAttributesMutator mutator = new RawPcdAttributesMutator();

    return mutator;
  }

  public PcdContextMutator synchronizedContextMutator(PcdContextMutator mutator, IUser user) {
  	// A null user is replaced by PortalUtil.getUser() before the decorator is built.
  	if (user==null) {
  		user = PortalUtil.getUser();
  	}
  	
  	SynchronizedPcdContextMutatorDecorator synchronizedMutator = new SynchronizedPcdContextMutatorDecorator(mutator, user);
  	return synchronizedMutator;
  }

}
