/*
 * Holds a copy of the seven navigation settings in plain fields. The only constructor copies them
 * from another Navigation. Each interface accessor maps to a field with a longer name, for example
 * ExtNavConnPrefix to externalNavigatorConnectionPrefix. No value is checked or derived: getters
 * return exactly what the last setter or the constructor stored, including null.
 */
package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.Navigation;

import java.io.Serializable;

public class NavigationData implements Navigation, Serializable {

    /**
     * Backs getExtNavConnPrefix and setExtNavConnPrefix.
     */
    private String externalNavigatorConnectionPrefix;
    private String iViewName;
    private String pcdPrefix;
    private String portalContentPath;
    /**
     * Backs getPropsUrlValue and setPropsUrlValue.
     */
    private String propertiesUrlValue;
    private String transportDependency;
    /**
     * Backs getUrlAttrName and setUrlAttrName.
     */
    private String urlAttributeName;

    /**
     * Constructs a new navigation configuration based on the given navigation configuration
     * 
     * @param navigation The navigation configuration the new navigation configuration will be based on
     */
    public NavigationData(Navigation navigation) {
        // A null source is accepted and leaves all seven fields null. There is no other
        // constructor, so an empty instance is made by passing null.
        if (navigation != null) {
            this.externalNavigatorConnectionPrefix = navigation.getExtNavConnPrefix();
            this.iViewName = navigation.getIViewName();
            this.pcdPrefix = navigation.getPcdPrefix();
            this.portalContentPath = navigation.getPortalContentPath();
            this.propertiesUrlValue = navigation.getPropsUrlValue();
            this.transportDependency = navigation.getTransportDependency();
            this.urlAttributeName = navigation.getUrlAttrName();
        }
    }

    public String getPcdPrefix() {
        return pcdPrefix;
    }

    public String getPortalContentPath() {
        return portalContentPath;
    }

    /**
     * Reads the field with the longer name. When renaming the accessor or the field, both must
     * stay paired with setExtNavConnPrefix.
     */
    public String getExtNavConnPrefix() {
        return externalNavigatorConnectionPrefix;
    }

    public String getTransportDependency() {
        return transportDependency;
    }

    public String getIViewName() {
        return iViewName;
    }

    /**
     * Reads propertiesUrlValue, which only setPropsUrlValue and the constructor write.
     */
    public String getPropsUrlValue() {
        return propertiesUrlValue;
    }

    /**
     * Reads urlAttributeName, which only setUrlAttrName and the constructor write.
     */
    public String getUrlAttrName() {
        return urlAttributeName;
    }

    /*
     * (non-Javadoc)
     * @see de.elvotec.sap.lsconfiguration.model.Navigation#setPcdPrefix(java.lang.String)
     */
    public void setPcdPrefix(String pcdPrefix) {
        this.pcdPrefix = pcdPrefix;
    }

    /*
     * (non-Javadoc)
     * @see de.elvotec.sap.lsconfiguration.model.Navigation#setPortalContentPath(java.lang.String)
     */
    public void setPortalContentPath(String portalContentPath) {
        this.portalContentPath = portalContentPath;
    }

    /*
     * (non-Javadoc)
     * @see de.elvotec.sap.lsconfiguration.model.Navigation#setExtNavConnPrefix(java.lang.String)
     */
    public void setExtNavConnPrefix(String extNavConnPrefix) {
        this.externalNavigatorConnectionPrefix = extNavConnPrefix;
    }

    /*
     * (non-Javadoc)
     * @see
     * de.elvotec.sap.lsconfiguration.model.Navigation#setTransportDependency(java.lang.String)
     */
    public void setTransportDependency(String transportDependency) {
        this.transportDependency = transportDependency;
    }

    /*
     * (non-Javadoc)
     * @see de.elvotec.sap.lsconfiguration.model.Navigation#setIViewName(java.lang.String)
     */
    public void setIViewName(String iViewName) {
        this.iViewName = iViewName;
    }

    /*
     * (non-Javadoc)
     * @see de.elvotec.sap.lsconfiguration.model.Navigation#setPropsUrlValue(java.lang.String)
     */
    public void setPropsUrlValue(String propsUrlValue) {
        this.propertiesUrlValue = propsUrlValue;
    }

    /*
     * (non-Javadoc)
     * @see de.elvotec.sap.lsconfiguration.model.Navigation#setUrlAttrName(java.lang.String)
     */
    public void setUrlAttrName(String urlAttrName) {
        this.urlAttributeName = urlAttrName;
    }

}
