package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for NodeType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeType", propOrder = {
    "id",
    "name",
    "locale",
    "parentId",
    "hasChildren",
    "hasUniqueName",
    "smartEditParam",
    "url"
})
public class NodeType {
    protected String id;
    protected String name;
    protected String locale;
    protected String parentId;
    protected boolean hasChildren;
    protected boolean hasUniqueName;
    protected String smartEditParam;
    protected String url;

    /**
     * Gets the value of the id property.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(String value) {
        this.id = value;
    }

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
     * Gets the value of the locale property.
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Gets the value of the parentId property.
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * Sets the value of the parentId property.
     */
    public void setParentId(String value) {
        this.parentId = value;
    }

    /**
     * Gets the value of the hasChildren property.
     */
    public boolean isHasChildren() {
        return hasChildren;
    }

    /**
     * Sets the value of the hasChildren property.
     */
    public void setHasChildren(boolean value) {
        this.hasChildren = value;
    }

    /**
     * Gets the value of the hasUniqueName property.
     */
    public boolean isHasUniqueName() {
        return hasUniqueName;
    }

    /**
     * Sets the value of the hasUniqueName property.
     */
    public void setHasUniqueName(boolean value) {
        this.hasUniqueName = value;
    }

    /**
     * Gets the value of the smartEditParam property.
     */
    public String getSmartEditParam() {
        return smartEditParam;
    }

    /**
     * Sets the value of the smartEditParam property.
     */
    public void setSmartEditParam(String value) {
        this.smartEditParam = value;
    }

    /**
     * Gets the value of the url property.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     */
    public void setUrl(String value) {
        this.url = value;
    }

}
