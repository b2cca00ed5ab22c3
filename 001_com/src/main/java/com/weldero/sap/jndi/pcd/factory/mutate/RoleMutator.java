/*
 * Queues mutations for a role object: first the object class, through the superclass constructor,
 * then the UME namespace attribute and the current portal user's name as last modifier.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IUser;

public class RoleMutator extends SemanticObjectMutator {

   private static final String ATTRIBUTE_UME_NAMESPACES = "com.sap.portal.pcm.UMENamespaces";
   private static final String ATTRIBUTE_UME_NAMESPACES_VALUE_USERMANAGEMENT = "com.sap.security.core.usermanagement";
   private static final String ATTRIBUTE_UME_LAST_MODIFIED_BY = "com.sap.security.core.usermanagement.LAST_MODIFIED_BY";

   RoleMutator() {
      super(OBJECT_CLASS_ROLE);
      
      // UME namespace setup
      IUser user = PortalUtil.getUser();
      // The user is read when the mutator is constructed, so the recorded name is whoever built
      // the mutator, not whoever later applies it.
      String userName = user.getName();
      
      setAttributeValue(ATTRIBUTE_UME_NAMESPACES, ATTRIBUTE_UME_NAMESPACES_VALUE_USERMANAGEMENT);
      setAttributeValue(ATTRIBUTE_UME_LAST_MODIFIED_BY, userName);
   }
   
}
