// Stand-in for the SAP NetWeaver API (com.sap.portal.cache.api.ICacheManager), for building and running this project here.
package com.sap.portal.cache.api;

/**
 * This stub declares no methods, unlike the SAP interface.
 */
public interface ICacheManager {
}
