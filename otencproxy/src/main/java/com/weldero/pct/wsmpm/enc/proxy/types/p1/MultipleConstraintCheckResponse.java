package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code multipleConstraintCheckResponse}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "multipleConstraintCheckResponse")
public class MultipleConstraintCheckResponse {
    protected List<Boolean> result;

    /**
     * Gets the value of the result property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the result property.
     *
     * @return the live list, never {@code null}
     */
    public List<Boolean> getResult() {
        if (result == null) {
            result = new ArrayList<Boolean>();
        }
        return this.result;
    }

}
