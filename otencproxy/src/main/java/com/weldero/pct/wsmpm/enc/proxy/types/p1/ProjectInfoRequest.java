package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code projectInfoRequest}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId",
    "projectId"
})
@XmlRootElement(name = "projectInfoRequest")
public class ProjectInfoRequest {
    protected String sessionId;
    protected String projectId;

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
     * Gets the value of the projectId property.
     */
    public String getProjectId() {
        return projectId;
    }

    /**
     * Sets the value of the projectId property.
     */
    public void setProjectId(String value) {
        this.projectId = value;
    }

}
