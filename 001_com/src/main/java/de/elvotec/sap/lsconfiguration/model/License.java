package de.elvotec.sap.lsconfiguration.model;

/**
 * A license key
 * 
 * 
 */
public interface License {

    /**
     * @return The product of the license key
     */
    String getProduct();

    /**
     * @param product The product of the license key to set
     */
    void setProduct(String product);

    /**
     * @return The key of the license key
     */
    String getKey();

    /**
     * @param key The key of the license key to set
     */
    void setKey(String key);

}
