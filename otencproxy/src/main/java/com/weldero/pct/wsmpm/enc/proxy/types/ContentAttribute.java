package com.weldero.pct.wsmpm.enc.proxy.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for ContentAttribute complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentAttribute", propOrder = {
    "name",
    "values"
})
public class ContentAttribute {
    protected String name;
    protected List<String> values;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the values property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the values property.
     *
     * @return the live list, never {@code null}
     */
    public List<String> getValues() {
        if (values == null) {
            values = new ArrayList<String>();
        }
        return this.values;
    }

}
