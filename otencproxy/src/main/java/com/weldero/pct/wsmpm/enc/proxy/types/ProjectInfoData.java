package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code projectInfoData}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "project"
})
@XmlRootElement(name = "projectInfoData")
public class ProjectInfoData {
    protected ProjectDataType project;

    /**
     * Gets the value of the project property.
     */
    public ProjectDataType getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     */
    public void setProject(ProjectDataType value) {
        this.project = value;
    }

}
