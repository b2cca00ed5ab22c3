package com.weldero.pct.wsmpm.enc.proxy.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code projectData}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "project"
})
@XmlRootElement(name = "projectData")
public class ProjectData {
    protected List<ProjectDataType> project;

    /**
     * Gets the value of the project property.
     * <p>This accessor method returns a reference to the live list, not a snapshot;
     * modifications to the returned list are present inside the JAXB object.
     * This is why there is not a {@code set} method for the project property.
     *
     * @return the live list, never {@code null}
     */
    public List<ProjectDataType> getProject() {
        if (project == null) {
            project = new ArrayList<ProjectDataType>();
        }
        return this.project;
    }

}
