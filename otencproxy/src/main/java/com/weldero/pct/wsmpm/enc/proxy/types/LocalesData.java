package com.weldero.pct.wsmpm.enc.proxy.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code localesData}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "locale"
})
@XmlRootElement(name = "localesData")
public class LocalesData {
    protected List<String> locale;

    /**
     * Gets the value of the locale property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the locale property.
     *
     * @return the live list, never {@code null}
     */
    public List<String> getLocale() {
        if (locale == null) {
            locale = new ArrayList<String>();
        }
        return this.locale;
    }

}
