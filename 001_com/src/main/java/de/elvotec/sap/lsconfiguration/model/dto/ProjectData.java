package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.Project;

import java.io.Serializable;

/**
 * A SAP CM project including some specific project infos
 *
 */
public class ProjectData implements Project, Serializable {

    /**
     * The fields are protected, so subclasses can write them without the setters.
     */
    protected String name;

    protected String key;

    protected boolean accessible;

    protected String relativeErrorPagePath;

    protected String errorPageFilterChainId;

    /**
     * Protected constructor for an empty project
     */
    protected ProjectData() {
    }

    /**
     * Constructs a new project based on the given project
     * 
     * @param project The project object the new project will be based on
     */
    public ProjectData(Project project) {
        // A null source leaves all strings null and accessible false.
        if (project != null) {
            this.name = project.getName();
            // The key is copied even though the Project interface has no setter for it. Only this
            // class offers setKey.
            this.key = project.getKey();
            this.accessible = project.getAccessible();
            this.relativeErrorPagePath = project.getRelativeErrorPagePath();
            this.errorPageFilterChainId = project.getErrorPageFilterChainId();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRelativeErrorPagePath(String relativeErrorPagePath) {
        this.relativeErrorPagePath = relativeErrorPagePath;
    }

    public String getRelativeErrorPagePath() {
        return this.relativeErrorPagePath;
    }

    public String getErrorPageFilterChainId() {
        return this.errorPageFilterChainId;
    }

    public void setErrorPageFilterChainId(String errorPageFilterChainId) {
        this.errorPageFilterChainId = errorPageFilterChainId;
    }

    public boolean getAccessible() {
        return accessible;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

}
