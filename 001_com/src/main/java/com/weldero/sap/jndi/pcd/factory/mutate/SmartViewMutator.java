/*
 * Queues smart view settings as attribute mutations under keys taken from
 * ComponentContract.SmartViewContract. Each setter returns this for chaining. The edit and content
 * URLs are localized: a missing locale becomes the empty default locale through filterLocale, so
 * these values are always stored as TEXT. The configuration key, project name and connection name
 * are stored without a locale.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.ComponentContract;
import com.weldero.sap.jndi.pcd.domain.SmartView;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class SmartViewMutator extends IViewMutator implements SmartView {
   
   public SmartView setConfigurationKey(String configurationKey) {
      String configurationKeyAttributeKey = ComponentContract.SmartViewContract.getConfigurationKey(false);
      this.setAttributeValue(configurationKeyAttributeKey,configurationKey);
      return this;
   }

   public SmartView setSmartEditUrl(String smartEditUrl) {
      return setSmartEditUrl(smartEditUrl, null);
   }
   
   public SmartView setSmartEditUrl(String smartEditUrl, Locale locale) {
      // A blank edit URL is ignored rather than queued, so it never reaches the null check in
      // checkMutation.
      if (!StringUtils.isBlank(smartEditUrl)) {
         String smartEditUrlAttributeKey = getSmartEditUrlKey();
         setAttributeValue(smartEditUrlAttributeKey, smartEditUrl, filterLocale(locale));
      }
      return this;
   }
   
   private String getSmartEditUrlKey() {
      return ComponentContract.SmartViewContract.getSmartEditUrlKey(false);
   }
   
   
   public SmartView setContentUrl(String contentUrl) {
      return setContentUrl(contentUrl, null);
   }
   
   /**
    * Unlike setSmartEditUrl, there is no blank check here, so a null content URL throws
    * IllegalArgumentException from checkMutation.
    */
   public SmartView setContentUrl(String contentUrl, Locale locale) {
      String contentUrlAttributeKey = getContentUrlKey();
      setAttributeValue(contentUrlAttributeKey, contentUrl, filterLocale(locale));
      return this;
   }

    @Override
    public SmartView setProjectName(String projectName) {
        String projectNameAttributeKey = ComponentContract.SmartViewContract.getConfigurationProjectKey();
        setAttributeValue(projectNameAttributeKey, projectName);
        return this;
    }

    @Override
    public SmartView setConnectionName(String connectionName) {
        String connectionNameAttributeKey = ComponentContract.SmartViewContract.getConfigurationNameKey();
        setAttributeValue(connectionNameAttributeKey, connectionName);
        return this;
    }

   private String getContentUrlKey() {
      return ComponentContract.SmartViewContract.getContentUrlKey(false);
   }

}
