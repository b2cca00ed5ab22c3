package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.CmsSingleSignOn;

import java.io.Serializable;

/**
 * Serializable copy of a CMS single sign on setting. The empty constructor is protected, so
 * outside code builds instances from an existing setting.
 */
public class CmsSSOData implements CmsSingleSignOn, Serializable {

    private String key;
    private String privateDigestElement;

    /** Protected constructor for an empty CMS SSO configuration */
    protected CmsSSOData() {
    }

    /**
     * Constructs a new cms SSO configuration based on the given CMS SSO configuration
     * 
     * @param cmsSingleSignOn The CMS SSO configuration the new cms SSO configuration will be based on
     */
    public CmsSSOData(CmsSingleSignOn cmsSingleSignOn) {
        // The source must not be null. Both values are taken over as they are.
        key = cmsSingleSignOn.getKey();
        privateDigestElement = cmsSingleSignOn.getPrivateDigestElement();
    }

    public String getKey() {
        return key;
    }

    public String getPrivateDigestElement() {
        return privateDigestElement;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPrivateDigestElement(String privateDigestElement) {
        this.privateDigestElement = privateDigestElement;
    }
}
