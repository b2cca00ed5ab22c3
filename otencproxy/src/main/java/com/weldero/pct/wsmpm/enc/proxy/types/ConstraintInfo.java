package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for ConstraintInfo complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConstraintInfo", propOrder = {
    "project",
    "contentPath",
    "locale"
})
public class ConstraintInfo {
    protected String project;
    protected String contentPath;
    protected String locale;

    /**
     * Gets the value of the project property.
     */
    public String getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     */
    public void setProject(String value) {
        this.project = value;
    }

    /**
     * Gets the value of the contentPath property.
     */
    public String getContentPath() {
        return contentPath;
    }

    /**
     * Sets the value of the contentPath property.
     */
    public void setContentPath(String value) {
        this.contentPath = value;
    }

    /**
     * Gets the value of the locale property.
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     */
    public void setLocale(String value) {
        this.locale = value;
    }

}
