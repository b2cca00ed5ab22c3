package com.weldero.sap.jndi.pcd.domain;

import java.util.Locale;

/**
 * Allows convenient configuration of SmartView objects.
 */
public interface SmartView extends IView {
    
    /**
     * Returns this for chaining, like the other SmartView setters.
     */
    SmartView setConfigurationKey(String configurationKey);

    /**
     * The URL to be called for executing actions in the SmartEdit tool.
     * @return A reference to {@code this}.
     */
    SmartView setSmartEditUrl(String smartEditUrl);
    
    /**
     * The URL to be called for executing actions in the SmartEdit tool.
     * @return A reference to {@code this}.
     */
    SmartView setSmartEditUrl(String smartEditUrl, Locale locale);
    
    /**
     * The URL of the resource, which provides the content for the IView.
     * @return A reference to {@code this}.
     */
    SmartView setContentUrl(String contentUrl);
    
    /**
     * Locale-specific variant of setContentUrl. The value applies only to the given locale.
     */
    SmartView setContentUrl(String contentUrl, Locale locale);
    
    SmartView setProjectName(String projectName);
    
    SmartView setConnectionName(String connectionName);
    
}
