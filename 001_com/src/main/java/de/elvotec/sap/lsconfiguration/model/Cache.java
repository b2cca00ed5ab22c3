package de.elvotec.sap.lsconfiguration.model;

/**
 * A cache configuration data
 * 
 * 
 */
public interface Cache {

    /**
     * @return The timeout for object validity
     */
    long getTimeout();

    /**
     * @param timeout The timeout for object validity to set
     */
    void setTimeout(long timeout);

}
