package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code constraintCheckResponse}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "constraintCheckResponse")
public class ConstraintCheckResponse {
    protected boolean result;

    /**
     * Gets the value of the result property.
     */
    public boolean isResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     */
    public void setResult(boolean value) {
        this.result = value;
    }

}
