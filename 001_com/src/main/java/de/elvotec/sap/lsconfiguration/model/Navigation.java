package de.elvotec.sap.lsconfiguration.model;

/**
 * A navigation configuration data
 * 
 * 
 */
public interface Navigation {

    /**
     * @return The prefix of PCD resources
     */
    String getPcdPrefix();

    /**
     * @param pcdPrefix The prefix of PCD resources to set
     */
    void setPcdPrefix(String pcdPrefix);

    /**
     * @return The portal content path
     */
    String getPortalContentPath();

    /**
     * @param portalContentPath The portal content path to set
     */
    void setPortalContentPath(String portalContentPath);

    /**
     * @return The prefix of external navigator resources
     */
    String getExtNavConnPrefix();

    /**
     * @param extNavConnPrefix The prefix of external navigator resources to set
     */
    void setExtNavConnPrefix(String extNavConnPrefix);

    /**
     * @return The transport dependency
     */
    String getTransportDependency();

    /**
     * @param transportDependency The transport dependency to set
     */
    void setTransportDependency(String transportDependency);

    /**
     * @return The interactive view name like worksets
     */
    String getIViewName();

    /**
     * @param iViewName The interactive view name like worksets
     */
    void setIViewName(String iViewName);

    /**
     * @return The value of the URL parameter providing the properties for generating the URL dynamically
     */
    String getPropsUrlValue();

    /**
     * @param propsUrlValue The PROPS URL value to set
     */
    void setPropsUrlValue(String propsUrlValue);

    /**
     * @return The URL attribute name for generating the URL dynamically
     */
    String getUrlAttrName();

    /**
     * @param urlAttrName The URL attribute name to set
     */
    void setUrlAttrName(String urlAttrName);

}
