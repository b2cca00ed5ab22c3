package de.elvotec.sap.lsconfiguration.model;

/**
 * A CM single sign on configuration data
 * 
 * 
 */
public interface SingleSignOn {

    /**
     * @return true, if a special single sign on has to be enabled, or false otherwise
     */
    boolean getEnabled();

    /**
     * @param activate true, if a special single sign on has to be enabled, or false otherwise to set
     */
    void setEnabled(boolean activate);

    /**
     * @return A parameter name which passes the user name via URL
     */
    String getParameterName();

    /**
     * @param parameterName A parameter name which passes the user name via URL to set
     */
    void setParameterName(String parameterName);

    /**
     * @return A regular expression for the user name parameter
     */
    String getParameterPattern();

    /**
     * @param parameterPattern A regular expression for the user name parameter to set
     */
    void setParameterPattern(String parameterPattern);

    /**
     * @return A regular expression for a digest parameter
     */
    String getDigestPattern();

    /**
     * @param digestPattern A regular expression for a digest parameter to set
     */
    void setDigestPattern(String digestPattern);

    /**
     * @return A private key for single sign on
     */
    String getPrivateKey();

    /**
     * @param privateKey A private key for single sign on to set
     */
    void setPrivateKey(String privateKey);

}
