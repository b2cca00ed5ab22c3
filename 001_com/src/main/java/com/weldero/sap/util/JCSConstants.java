/*
 * Holds cache region names as string constants, each equal to its own field name; the private
 * constructor keeps the class from being instantiated.
 */
package com.weldero.sap.util;

public class JCSConstants {

    private JCSConstants() {
    }

    public static final String NAVIGATION_DATA_CACHE_REGION = "NAVIGATION_DATA_CACHE_REGION";
    public static final String CONSTRAINT_EVALUATION_CACHE_REGION = "CONSTRAINT_EVALUATION_CACHE_REGION";
    public static final String URL_GUID_CACHE_REGION = "URL_GUID_CACHE_REGION";
    public static final String URL_GUID_REVERSE_CACHE_REGION = "URL_GUID_REVERSE_CACHE_REGION";
    public static final String SESSION_LISTS_CACHE_REGION = "SESSION_LISTS_CACHE_REGION";

}
