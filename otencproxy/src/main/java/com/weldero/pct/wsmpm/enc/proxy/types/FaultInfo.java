package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for FaultInfo complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FaultInfo", propOrder = {
    "message"
})
public class FaultInfo {
    protected String message;

    /**
     * Gets the value of the message property.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     */
    public void setMessage(String value) {
        this.message = value;
    }

}
