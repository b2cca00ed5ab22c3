package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code navigationGraphChangesRequest}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId",
    "project",
    "currentClientVersionNumber"
})
@XmlRootElement(name = "navigationGraphChangesRequest")
public class NavigationGraphChangesRequest {
    protected String sessionId;
    protected String project;
    protected long currentClientVersionNumber;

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
     * Gets the value of the currentClientVersionNumber property.
     */
    public long getCurrentClientVersionNumber() {
        return currentClientVersionNumber;
    }

    /**
     * Sets the value of the currentClientVersionNumber property.
     */
    public void setCurrentClientVersionNumber(long value) {
        this.currentClientVersionNumber = value;
    }

}
