package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for NavigationGraphChangeLogEntryType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NavigationGraphChangeLogEntryType", propOrder = {
    "version",
    "affectedNodeIds"
})
public class NavigationGraphChangeLogEntryType {
    protected long version;
    protected String affectedNodeIds;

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

    /**
     * Gets the value of the affectedNodeIds property.
     */
    public String getAffectedNodeIds() {
        return affectedNodeIds;
    }

    /**
     * Sets the value of the affectedNodeIds property.
     */
    public void setAffectedNodeIds(String value) {
        this.affectedNodeIds = value;
    }

}
