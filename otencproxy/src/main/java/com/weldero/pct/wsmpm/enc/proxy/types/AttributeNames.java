package com.weldero.pct.wsmpm.enc.proxy.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for AttributeNames complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeNames", propOrder = {
    "attrName"
})
public class AttributeNames {
    protected List<String> attrName;

    /**
     * Gets the value of the attrName property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the attrName property.
     *
     * @return the live list, never {@code null}
     */
    public List<String> getAttrName() {
        if (attrName == null) {
            attrName = new ArrayList<String>();
        }
        return this.attrName;
    }

}
