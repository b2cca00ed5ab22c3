package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import com.weldero.pct.wsmpm.enc.proxy.types.ConstraintInfo;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code multipleConstraintCheckRequest}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId",
    "constraintInfo"
})
@XmlRootElement(name = "multipleConstraintCheckRequest")
public class MultipleConstraintCheckRequest {
    protected String sessionId;
    protected List<ConstraintInfo> constraintInfo;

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
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the constraintInfo property.
     *
     * @return the live list, never {@code null}
     */
    public List<ConstraintInfo> getConstraintInfo() {
        if (constraintInfo == null) {
            constraintInfo = new ArrayList<ConstraintInfo>();
        }
        return this.constraintInfo;
    }

}
