package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import com.weldero.pct.wsmpm.enc.proxy.types.ConstraintInfo;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code constraintCheckRequest}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId",
    "constraintInfo"
})
@XmlRootElement(name = "constraintCheckRequest")
public class ConstraintCheckRequest {
    protected String sessionId;
    protected ConstraintInfo constraintInfo;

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
     * Gets the value of the constraintInfo property.
     */
    public ConstraintInfo getConstraintInfo() {
        return constraintInfo;
    }

    /**
     * Sets the value of the constraintInfo property.
     */
    public void setConstraintInfo(ConstraintInfo value) {
        this.constraintInfo = value;
    }

}
