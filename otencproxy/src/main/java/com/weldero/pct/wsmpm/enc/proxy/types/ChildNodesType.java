package com.weldero.pct.wsmpm.enc.proxy.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for ChildNodesType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChildNodesType", propOrder = {
    "nodes"
})
public class ChildNodesType {
    protected List<NodeType> nodes;

    /**
     * Gets the value of the nodes property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the nodes property.
     *
     * @return the live list, never {@code null}
     */
    public List<NodeType> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<NodeType>();
        }
        return this.nodes;
    }

}
