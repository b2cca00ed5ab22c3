package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for SessionRequest complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SessionRequest", propOrder = {
    "sessionId"
})
public class SessionRequest {
    protected String sessionId;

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

}
