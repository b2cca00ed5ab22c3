package de.elvotec.sap.lsconfiguration.model;

/**
 * A CMS single sign on setting, holding a key and the name of its private digest element.
 */
public interface CmsSingleSignOn {

    public String getKey();

    public void setKey(String key);

    /**
     * @return configuration for digest password parameter
     */
    public String getPrivateDigestElement();

    /**
     * @param digestElementName configuration for digest password parameter to set
     */
    public void setPrivateDigestElement(String digestElementName);
}
