package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code navigationGraphVersionResponse}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "version"
})
@XmlRootElement(name = "navigationGraphVersionResponse")
public class NavigationGraphVersionResponse {
    protected long version;

    /**
     * Gets the value of the version property.
     */
    public long getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     */
    public void setVersion(long value) {
        this.version = value;
    }

}
