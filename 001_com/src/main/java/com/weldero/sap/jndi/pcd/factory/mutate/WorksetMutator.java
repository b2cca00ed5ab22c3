/*
 * Queues the workset object class through the SemanticObjectMutator constructor.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

public class WorksetMutator extends SemanticObjectMutator {

   WorksetMutator() {
      super(OBJECT_CLASS_WORKSET);
   }
   
}
