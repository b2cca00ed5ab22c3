package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.License;

import java.io.Serializable;

public class LicenseData implements License, Serializable {

    private String product;
    private String key;

    /** Protected constructor for an empty license */
    protected LicenseData() {
    }

    /**
     * Constructs a new license based on the given license
     * 
     * @param license The license the new license will be based on
     */
    public LicenseData(License license) {
        if (license != null) {
            product = license.getProduct();
            key = license.getKey();
        }
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
