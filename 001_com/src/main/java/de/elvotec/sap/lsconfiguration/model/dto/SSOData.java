/*
 * Holds one connection's single sign-on settings as a serializable bean: an enabled flag, a
 * parameter name, parameter and digest patterns and a private key. The copy constructor takes each
 * value from another SingleSignOn. The protected no-argument constructor leaves every field at its
 * default; ConfigurationService reaches it through an anonymous subclass and then fills the fields
 * with the setters.
 */
package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.SingleSignOn;

import java.io.Serializable;

public class SSOData implements SingleSignOn, Serializable {

    private boolean enabled;
    private String parameterName;
    private String parameterPattern;
    private String digestPattern;
    private String privateKey;

    /** Protected constructor for an empty SSO configuration */
    protected SSOData() {
    }

    /**
     * Constructs a new SSO configuration based on the given SSO configuration
     * 
     * @param singleSignOn The SSO configuration the new SSO configuration will be based on
     */
    public SSOData(SingleSignOn singleSignOn) {
        // A null source leaves enabled false and every string null, the same state as the empty
        // constructor.
        if (singleSignOn != null) {
            enabled = singleSignOn.getEnabled();
            parameterName = singleSignOn.getParameterName();
            parameterPattern = singleSignOn.getParameterPattern();
            digestPattern = singleSignOn.getDigestPattern();
            privateKey = singleSignOn.getPrivateKey();
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterPattern() {
        return parameterPattern;
    }

    public void setParameterPattern(String parameterPattern) {
        this.parameterPattern = parameterPattern;
    }

    public String getDigestPattern() {
        return digestPattern;
    }

    public void setDigestPattern(String digestPattern) {
        this.digestPattern = digestPattern;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
