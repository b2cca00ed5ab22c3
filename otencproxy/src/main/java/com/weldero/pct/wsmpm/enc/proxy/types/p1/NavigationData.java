package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import com.weldero.pct.wsmpm.enc.proxy.types.ChildNodesType;
import com.weldero.pct.wsmpm.enc.proxy.types.CurrentNodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.ParentNodeType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code navigationData}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "parentNode",
    "currentNode",
    "childNodes"
})
@XmlRootElement(name = "navigationData")
public class NavigationData {
    protected ParentNodeType parentNode;
    protected CurrentNodeType currentNode;
    protected ChildNodesType childNodes;

    /**
     * Gets the value of the parentNode property.
     */
    public ParentNodeType getParentNode() {
        return parentNode;
    }

    /**
     * Sets the value of the parentNode property.
     */
    public void setParentNode(ParentNodeType value) {
        this.parentNode = value;
    }

    /**
     * Gets the value of the currentNode property.
     */
    public CurrentNodeType getCurrentNode() {
        return currentNode;
    }

    /**
     * Sets the value of the currentNode property.
     */
    public void setCurrentNode(CurrentNodeType value) {
        this.currentNode = value;
    }

    /**
     * Gets the value of the childNodes property.
     */
    public ChildNodesType getChildNodes() {
        return childNodes;
    }

    /**
     * Sets the value of the childNodes property.
     */
    public void setChildNodes(ChildNodesType value) {
        this.childNodes = value;
    }

}
