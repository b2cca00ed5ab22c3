/*
 * Queues the role-folder object class through the SemanticObjectMutator constructor.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

public class RoleFolderMutator extends SemanticObjectMutator {

   RoleFolderMutator() {
      super(OBJECT_CLASS_ROLE_FOLDER);
   }
}
