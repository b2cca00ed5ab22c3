package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code localesRequest}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId",
    "project",
    "id"
})
@XmlRootElement(name = "localesRequest")
public class LocalesRequest {
    protected String sessionId;
    protected String project;
    protected String id;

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

}
