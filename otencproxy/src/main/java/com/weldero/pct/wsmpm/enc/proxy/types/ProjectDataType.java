package com.weldero.pct.wsmpm.enc.proxy.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for ProjectDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectDataType", propOrder = {
    "id",
    "name",
    "standardDocument",
    "standardStylesheet",
    "uniqueNames",
    "locale"
})
public class ProjectDataType {
    protected String id;
    protected String name;
    protected String standardDocument;
    protected String standardStylesheet;
    protected boolean uniqueNames;
    protected List<String> locale;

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
     * Gets the value of the standardDocument property.
     */
    public String getStandardDocument() {
        return standardDocument;
    }

    /**
     * Sets the value of the standardDocument property.
     */
    public void setStandardDocument(String value) {
        this.standardDocument = value;
    }

    /**
     * Gets the value of the standardStylesheet property.
     */
    public String getStandardStylesheet() {
        return standardStylesheet;
    }

    /**
     * Sets the value of the standardStylesheet property.
     */
    public void setStandardStylesheet(String value) {
        this.standardStylesheet = value;
    }

    /**
     * Gets the value of the uniqueNames property.
     */
    public boolean isUniqueNames() {
        return uniqueNames;
    }

    /**
     * Sets the value of the uniqueNames property.
     */
    public void setUniqueNames(boolean value) {
        this.uniqueNames = value;
    }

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
