package de.elvotec.sap.lsconfiguration.model;

import java.util.List;

/**
 * A connection configuration data
 * 
 * 
 */
public interface Connection {

    /**
     * @return The name of the connection
     */
    String getName();

    /**
     * @param name The name of the connection to set
     */
    void setName(String name);

    /**
     * @return The server host name of the connection
     */
    String getHostname();

    /**
     * @param hostname The server host name of the connection to set
     */
    void setHostname(String hostname);

    /**
     * @return The server port of the connection
     */
    int getPort();

    /**
     * @param port The server port of the connection to set
     */
    void setPort(int port);

    /**
     * @return The web application contained in the server URL
     */
    String getWebapp();

    /**
     * @param webapp The web application contained in the server URL to set
     */
    void setWebapp(String webapp);

    /**
     * @return The flag, if it was ticked, that the web application has to be set to the root context
     */
    boolean getInRootContext();

    /**
     * @param inRootContext The flag, if it has to be ticked, that the web application has to be set to the root context
     *            to set
     */
    void setInRootContext(boolean inRootContext);

    /**
     * @return The web service servlet contained in the server URL
     */
    String getWebserviceServlet();

    /**
     * @param webserviceServlet The web service servlet contained in the server URL to set
     */
    void setWebserviceServlet(String webserviceServlet);

    /**
     * @return The user name of the technical user used for connection to the server
     */
    String getUsername();

    /**
     * @param username The user name of the technical user used for connection to the server to set
     */
    void setUsername(String username);

    /**
     * @return The password of the technical user to connect the server
     */
    String getPassword();

    /**
     * @param password The password of the technical user to connect the server to set
     */
    void setPassword(String password);

    /**
     * @return The flag, if connection to server is activated or not
     */
    boolean getActive();

    /**
     * @param active The flag, if connection to server is activated or not to set
     */
    void setActive(boolean active);

    /**
     * @return A list of the accessible projects
     */
    List getAccessibleProjects();

    /**
     * Sets the list that getProjects returns. ConnectionData stores the given list itself, not a
     * copy, so later changes made by the caller show through.
     */
    void setProjects(List projects);

    /**
     * @return A list of all allowed projects
     */
    List getProjects();

    /**
     * @return The single sign on config for this server
     */
    SingleSignOn getSso();

    /**
     * @param sso The single sign on config for this server to set
     */
    void setSso(SingleSignOn sso);

    /**
     * @return The unique key of the connection
     */
    String getKey();

    /**
     * @return The endpoint URL (without tailing slash) of the connection
     */
    String getEndpointURL();

    /**
     * @return true, if the connection should be secured (HTTPS), or false otherwise
     */
    boolean getSecureConnection();

    /**
     * @param createSecureConnection true, if the connection should be secured (HTTPS), or false otherwise to set
     */
    void setSecureConnection(boolean createSecureConnection);

    /**
     * @param proxyHostname The host name of a proxy server to set
     */
    void setProxyHostname(String proxyHostname);

    /**
     * @return The host name of a proxy server
     */
    String getProxyHostname();

    /**
     * @param proxyPort The port of a proxy server to set
     */
    void setProxyPort(int proxyPort);

    /**
     * @return The port of a proxy server
     */
    int getProxyPort();

    /**
     * @param proxyUsername The user name of a proxy server to set
     */
    void setProxyUsername(String proxyUsername);

    /**
     * @return The user name of a proxy server
     */
    String getProxyUsername();

    /**
     * @param proxyPassword The password of a proxy server to set
     */
    void setProxyPassword(String proxyPassword);

    /**
     * @return The password of a proxy server
     */
    String getProxyPassword();

    /**
     * @return true, if a proxy server has to be used to communicate to
     */
    boolean usesProxy();

    /**
     * @param transformationPath The custom content path for the transformation service to set
     */
    public void setTransformationPath(String transformationPath);

    /**
     * @return The custom content path for the transformation service
     */
    public String getTransformationPath();

    /**
     * @param contentPath The custom content path for the content service to set
     */
    public void setContentPath(String contentPath);

    /**
     * @return The custom content path for the content service
     */
    public String getContentPath();

    /**
     * Returns the CMS single sign on settings of this connection. The ConnectionData copy
     * constructor casts every element to CmsSingleSignOn, so any other element type fails there
     * with a ClassCastException.
     */
    List getCmsSsoSettings();

    /**
     * Elements must be CmsSingleSignOn for the same reason. ConnectionData keeps the given list as
     * is, while its copy constructor copies each entry.
     */
    void setCmsSsoSettings(List ssoCmsSettings);

}
