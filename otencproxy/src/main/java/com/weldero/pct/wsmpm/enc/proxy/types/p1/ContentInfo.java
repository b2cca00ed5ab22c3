package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import com.weldero.pct.wsmpm.enc.proxy.types.ContentAttribute;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code contentInfo}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "project",
    "path",
    "standardUrl",
    "type",
    "constraints",
    "attributes"
})
@XmlRootElement(name = "contentInfo")
public class ContentInfo {
    protected String name;
    protected String project;
    protected String path;
    protected String standardUrl;
    protected String type;
    protected List<String> constraints;
    protected List<ContentAttribute> attributes;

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
     * Gets the value of the project property.
     */
    public String getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     */
    public void setProject(String value) {
        this.project = value;
    }

    /**
     * Gets the value of the path property.
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the standardUrl property.
     */
    public String getStandardUrl() {
        return standardUrl;
    }

    /**
     * Sets the value of the standardUrl property.
     */
    public void setStandardUrl(String value) {
        this.standardUrl = value;
    }

    /**
     * Gets the value of the type property.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the constraints property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the constraints property.
     *
     * @return the live list, never {@code null}
     */
    public List<String> getConstraints() {
        if (constraints == null) {
            constraints = new ArrayList<String>();
        }
        return this.constraints;
    }

    /**
     * Gets the value of the attributes property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the attributes property.
     *
     * @return the live list, never {@code null}
     */
    public List<ContentAttribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<ContentAttribute>();
        }
        return this.attributes;
    }

}
