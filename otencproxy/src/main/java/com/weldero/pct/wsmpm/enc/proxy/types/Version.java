package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code version}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "major",
    "minor",
    "build"
})
@XmlRootElement(name = "version")
public class Version {
    protected String major;
    protected String minor;
    protected String build;

    /**
     * Gets the value of the major property.
     */
    public String getMajor() {
        return major;
    }

    /**
     * Sets the value of the major property.
     */
    public void setMajor(String value) {
        this.major = value;
    }

    /**
     * Gets the value of the minor property.
     */
    public String getMinor() {
        return minor;
    }

    /**
     * Sets the value of the minor property.
     */
    public void setMinor(String value) {
        this.minor = value;
    }

    /**
     * Gets the value of the build property.
     */
    public String getBuild() {
        return build;
    }

    /**
     * Sets the value of the build property.
     */
    public void setBuild(String value) {
        this.build = value;
    }

}
