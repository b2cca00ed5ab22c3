package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import com.weldero.pct.wsmpm.enc.proxy.types.NavigationGraphChangeLogEntryType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code navigationGraphChangesResponse}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "changeLogEntry"
})
@XmlRootElement(name = "navigationGraphChangesResponse")
public class NavigationGraphChangesResponse {
    protected List<NavigationGraphChangeLogEntryType> changeLogEntry;

    /**
     * Gets the value of the changeLogEntry property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the changeLogEntry property.
     *
     * @return the live list, never {@code null}
     */
    public List<NavigationGraphChangeLogEntryType> getChangeLogEntry() {
        if (changeLogEntry == null) {
            changeLogEntry = new ArrayList<NavigationGraphChangeLogEntryType>();
        }
        return this.changeLogEntry;
    }

}
