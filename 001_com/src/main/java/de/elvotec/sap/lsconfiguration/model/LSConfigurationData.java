package de.elvotec.sap.lsconfiguration.model;

import java.util.List;

/**
 * The configuration data
 * 
 * 
 */
public interface LSConfigurationData {

    /**
     * @return A list of all license keys
     */
    List getLicenseKeys();

    /**
     * @param licenseKeys A list of all license keys to set
     */
    void setLicenseKeys(List licenseKeys);

    /**
     * @return The SAP product license
     */
    License getLicenseKey();

    /**
     * @param licenseKey The SAP product license to set
     */
    void setLicenseKey(License licenseKey);

    /**
     * @return A list of all connections
     */
    List getConnections();

    /**
     * @param connections A list of all connections to set
     */
    void setConnections(List connections);

    /**
     * @return The connection
     */
    Connection getConnection();

    /**
     * @param connection The connection to set
     */
    void setConnection(Connection connection);

    /**
     * @param connectionKey The key of the connection to delete
     */
    void deleteConnection(String connectionKey);

    /**
     * @return The cache configuration
     */
    Cache getCache();

    /**
     * @param cache The cache configuration to set
     */
    void setCache(Cache cache);

    /**
     * @return The navigation configuration
     */
    Navigation getNavigation();

    /**
     * @param navigation The navigation configuration to set
     */
    void setNavigation(Navigation navigation);

}
