package com.weldero.sap.jndi.pcd.factory.mutate;

public class WorksetMutator extends SemanticObjectMutator {

   WorksetMutator() {
      super("com.sapportals.portal.workset");
   }
   
}
