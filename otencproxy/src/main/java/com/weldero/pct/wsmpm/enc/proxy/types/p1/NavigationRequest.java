package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for NavigationRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NavigationRequest", propOrder = {
    "sessionId",
    "project",
    "locale",
    "id",
    "url"
})
public class NavigationRequest {
    protected String sessionId;
    protected String project;
    protected String locale;
    protected String id;
    protected String url;

    /**
     * Gets the value of the sessionId property.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }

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

    /**
     * Gets the value of the id property.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the url property.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     */
    public void setUrl(String value) {
        this.url = value;
    }

}
