/*
 * Holds the settings of one remote server connection as plain fields that can be read and written
 * directly. The copy constructor takes every value from another Connection. It builds new lists of
 * ProjectData and CmsSSOData from the source's projects and CMS SSO settings, and wraps the
 * source's single sign on settings in a new SSOData. The endpoint URL is not stored but built on
 * each call by ConfigurationUtil from this object's current fields. usesProxy is likewise derived
 * from the proxy host name. ConfigurationData keeps its connections in this form and matches them
 * by getKey.
 */
package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.AbstractConnection;
import de.elvotec.sap.lsconfiguration.model.CmsSingleSignOn;
import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.Project;
import de.elvotec.sap.lsconfiguration.model.SingleSignOn;
import de.elvotec.sap.lsconfiguration.util.ConfigurationUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains the connection data of a remote server to administrate this connection and to allow setting and
 * getting property values programmatically.
 * 
 * 
 */
public class ConnectionData extends AbstractConnection implements Connection, Serializable {

    /**
     * Fixes the serialized form's version. Changing it makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 38702115032400118L;

    private static final Log log = LogFactory.getLog(ConnectionData.class);

    private String name;
    private String hostname;
    private int port;
    private String webapp;
    private boolean inRootContext;
    private String webserviceServlet;
    private String username;
    private String password;
    private boolean active;
    /**
     * After the copy constructor this is a list of ProjectData. setProjects replaces it with the
     * caller's list without copying.
     */
    private List projects;
    private SingleSignOn sso;
    private String key;
    private boolean secure;
    private String proxyname;
    private int proxyport;
    private String proxyUsername;

    private String proxyPassword;

    private String contentpath;

    private String transformationpath;

    /**
     * After the copy constructor this is a list of CmsSSOData. setCmsSsoSettings replaces it with
     * the caller's list without copying.
     */
    private List cmsSsoSettings;

    /**
     * Protected constructor for an empty connection
     */
    protected ConnectionData() {
    }

    /**
     * Constructs a new connection based on the given connection
     * 
     * @param connection The connection object the new connection will be based on
     */
    public ConnectionData(Connection connection) {
        // The source must not be null, because its getters are called without a check. Plain
        // values are copied one by one, including the key, which the Connection interface can only
        // read.
        this.name = connection.getName();
        this.hostname = connection.getHostname();
        this.port = connection.getPort();
        this.webapp = connection.getWebapp();
        this.inRootContext = connection.getInRootContext();
        this.webserviceServlet = connection.getWebserviceServlet();
        this.username = connection.getUsername();
        this.password = connection.getPassword();
        this.active = connection.getActive();
        this.key = connection.getKey();
        this.secure = connection.getSecureConnection();
        this.proxyname = connection.getProxyHostname();
        this.proxyport = connection.getProxyPort();
        this.proxyUsername = connection.getProxyUsername();
        this.proxyPassword = connection.getProxyPassword();
        this.contentpath = connection.getContentPath();
        this.transformationpath = connection.getTransformationPath();
        // Always a new list, so a null source list gives an empty list rather than null.
        this.projects = new ArrayList();
        final List apList = connection.getProjects();
        if (apList != null) {
            for (Iterator p = apList.iterator(); p.hasNext();) {
                this.projects.add(new ProjectData((Project) p.next()));
            }
        }
        // Same handling as projects: a null source list gives an empty list, and each element is
        // wrapped in a new CmsSSOData.
        this.cmsSsoSettings = new ArrayList();
        final List cmsSsoList = connection.getCmsSsoSettings();
        if (cmsSsoList != null) {
            for (Iterator c = cmsSsoList.iterator(); c.hasNext();) {
                this.cmsSsoSettings.add(new CmsSSOData((CmsSingleSignOn) c.next()));
            }
        }
        // Always creates a new SSOData from whatever getSso() returns, so sso is never null right
        // after construction.
        this.sso = new SSOData(connection.getSso());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getWebapp() {
        return webapp;
    }

    public void setWebapp(String webapp) {
        this.webapp = webapp;
    }

    public boolean getInRootContext() {
        return inRootContext;
    }

    public void setInRootContext(boolean inRootContext) {
        this.inRootContext = inRootContext;
    }

    public String getWebserviceServlet() {
        return webserviceServlet;
    }

    public void setWebserviceServlet(String webserviceServlet) {
        this.webserviceServlet = webserviceServlet;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public SingleSignOn getSso() {
        return sso;
    }

    /**
     * Stores the given object as is, and may set null, unlike the constructor.
     */
    public void setSso(SingleSignOn sso) {
        this.sso = sso;
    }

    public String getKey() {
        return key;
    }

    /**
     * ConfigurationData finds connections to replace or delete by this key. Changing the key of a
     * stored connection therefore changes which entry later calls match.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Computed on every call from the current fields with the service name "NavigationService", so
     * setter changes show up at once.
     */
    public String getEndpointURL() {
        return ConfigurationUtil.createEndpointURL(this, "NavigationService");
    }

    public boolean getSecureConnection() {
        return secure;
    }

    public void setSecureConnection(boolean createSecureConnection) {
        this.secure = createSecureConnection;
    }

    public void setProxyHostname(String proxyName) {
        this.proxyname = proxyName;
    }

    public String getProxyHostname() {
        return proxyname;
    }

    public void setProxyPort(int proxyPort) {

        this.proxyport = proxyPort;

    }

    public int getProxyPort() {

        return proxyport;
    }

    /**
     * Only the host name decides. null, "" or "  " gives false whatever the proxy port, user or
     * password are.
     */
    public boolean usesProxy() {

        return (this.proxyname != null && this.proxyname.trim().length() > 0);
    }

    public void setTransformationPath(String transformationPath) {
        transformationpath = transformationPath;

    }

    public String getTransformationPath() {

        return transformationpath;
    }

    public void setContentPath(String contentPath) {
        contentpath = contentPath;

    }

    public String getContentPath() {
        return contentpath;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;

    }

    public String getProxyUsername() {

        return proxyUsername;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;

    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Returns a string representative for this connection.
     * 
     * @return A string containing the name and host name of the connection.
     */
    public String toString() {
        // Missing values are shown as placeholders. For example, name "Prod" with a null host name
        // gives "Prod (<host>)".
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.name != null ? this.name : "<name>");
        buffer.append(" (");
        buffer.append(this.hostname != null ? this.hostname : "<host>");
        buffer.append(")");
        return buffer.toString();
    }

    public List getCmsSsoSettings() {
        return cmsSsoSettings;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show here.
     */
    public void setCmsSsoSettings(List cmsSsoSettings) {
        this.cmsSsoSettings = cmsSsoSettings;
    }

    public List getProjects() {
        return projects;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show here.
     */
    public void setProjects(List projects) {
        this.projects = projects;
    }
}
