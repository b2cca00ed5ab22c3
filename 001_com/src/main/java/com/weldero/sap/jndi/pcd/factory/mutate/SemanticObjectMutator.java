/*
 * Base for mutators whose constructor queues the object-class attribute as the first pending
 * mutation, so it is applied before any later setter. setOriginalLocale queues the language and
 * the country of a Locale as two unlocalized string attributes.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.AbstractJNDIUtil;
import com.weldero.sap.jndi.pcd.domain.SemanticObject;

import java.util.Locale;

public abstract class SemanticObjectMutator
   extends NavigationObjectMutator
   implements SemanticObject
{

   SemanticObjectMutator(String semanticObjectType) {
      setAttributeValue(
         AbstractJNDIUtil.PCD_GL_ATTRIBUTE_OBJECTCLASS,
         semanticObjectType
         );
   }

   public SemanticObject setOriginalLocale(Locale locale) {
      setAttributeValue(
            "com.sap.portal.pcd.gl.OriginalLanguage", locale.getLanguage());
      setAttributeValue(
            "com.sap.portal.pcd.gl.OriginalCountry", locale.getCountry());
      return this;
   }
   
}
