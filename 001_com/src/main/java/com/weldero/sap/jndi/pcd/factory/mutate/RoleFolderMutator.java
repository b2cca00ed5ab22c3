package com.weldero.sap.jndi.pcd.factory.mutate;

public class RoleFolderMutator extends SemanticObjectMutator {

   RoleFolderMutator() {
      super("com.sapportals.portal.rolefolder");
   }
}
