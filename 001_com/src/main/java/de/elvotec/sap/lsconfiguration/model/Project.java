package de.elvotec.sap.lsconfiguration.model;

/**
 * A SAP CM project including some specific project infos
 *
 */
public interface Project {

    /**
     * @return The name of the project
     */
    String getName();

    /**
     * @param name The name of the project to set
     */
    void setName(String name);

    /**
     * @return The unique key of the project
     */
    String getKey();

    /**
     * @return true if this project is accessible, false if not
     */
    boolean getAccessible();

    /**
     * @param accessible the accessible variable to set
     */
    void setAccessible(boolean accessible);

    /**
     * @param relativeErrorPagePath The relative error page path for this project to set
     */
    void setRelativeErrorPagePath(String relativeErrorPagePath);

    /**
     * @return The relative error page path for this project
     */
    String getRelativeErrorPagePath();

    /**
     * @param filterChainId The Filter Chain ID for this project to set
     */
    void setErrorPageFilterChainId(String filterChainId);

    /**
     * @return The Filter Chain ID for this project
     */
    String getErrorPageFilterChainId();

}
