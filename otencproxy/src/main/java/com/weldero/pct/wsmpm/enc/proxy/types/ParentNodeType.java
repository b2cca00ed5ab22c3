package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for ParentNodeType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParentNodeType", propOrder = {
    "node"
})
public class ParentNodeType {
    protected NodeType node;

    /**
     * Gets the value of the node property.
     */
    public NodeType getNode() {
        return node;
    }

    /**
     * Sets the value of the node property.
     */
    public void setNode(NodeType value) {
        this.node = value;
    }

}
