/*
 * Loads connection settings from a Java properties file once, at service set-up, and answers
 * lookups of the active connection for a host and port. setUp reads the file named by the profile
 * and builds one ConnectionData per numbered connection block through createConnection, each with
 * its projects, SSO settings and CMS SSO entries. It replaces the connections list only after
 * every block is built. getConnectionByHostAndPort scans that list in file order and returns a new
 * ConnectionData built from the first match. The getBoolean and getInt helpers turn missing or
 * blank values into false and 0.
 */
package de.elvotec.sap.lsconfiguration.service;

import com.weldero.sap.PortalServiceTemplate;
import com.weldero.sap.navigation.HostData;
import com.weldero.sap.util.IOUtil;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.dto.CmsSSOData;
import de.elvotec.sap.lsconfiguration.model.dto.ConnectionData;
import de.elvotec.sap.lsconfiguration.model.dto.ProjectData;
import de.elvotec.sap.lsconfiguration.model.dto.SSOData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Portal service holding the LifeSpace connections. They are read at set-up from the settings file (java properties)
 * that the profile property {@link #PROFILE_KEY_CONFIGURATION_FILE} names, connections and their projects and CMS SSO
 * settings numbered from 1 on: <code>connection.&lt;n&gt;.key</code>, <code>.name</code>, <code>.host</code>,
 * <code>.port</code>, <code>.webapp</code>, <code>.inRootContext</code>, <code>.webserviceServlet</code>,
 * <code>.contentPath</code>, <code>.secure</code>, <code>.username</code>, <code>.password</code>,
 * <code>.proxy.host</code>, <code>.proxy.port</code>, <code>.proxy.username</code>, <code>.proxy.password</code>,
 * <code>.active</code>, <code>.project.&lt;m&gt;.name</code>, <code>.project.&lt;m&gt;.key</code>,
 * <code>.project.&lt;m&gt;.accessible</code>, <code>.project.&lt;m&gt;.errorPagePath</code>,
 * <code>.project.&lt;m&gt;.errorPageFilterChainId</code>, <code>.sso.enabled</code>, <code>.sso.parameterName</code>,
 * <code>.sso.parameterPattern</code>, <code>.sso.digestPattern</code>, <code>.sso.privateKey</code>,
 * <code>.cmsSso.&lt;m&gt;.key</code>, <code>.cmsSso.&lt;m&gt;.privateDigestElement</code>.
 */
public class ConfigurationService extends PortalServiceTemplate implements IConfigurationService {

	/** Profile property naming the settings file of the connections. */
	public static final String PROFILE_KEY_CONFIGURATION_FILE = "configuration.file";

	private static final Log LOG = LogFactory.getLog(ConfigurationService.class);

	private static final String CONNECTION_PREFIX = "connection.";
	private static final String PROJECT_PREFIX = "project.";
	private static final String CMS_SSO_PREFIX = "cmsSso.";

	/** The connections read at set-up. */
	private List connections = new ArrayList();

	public String getKey() {
		return KEY;
	}

	protected void setUp() throws Exception {
		Properties settings = new Properties();
		// An exception from opening or loading the file ends set-up before connections is
		// assigned, so the list keeps its earlier value, initially empty.
		InputStream in = new FileInputStream(getFile(getCheckedProfilePropertyValue(PROFILE_KEY_CONFIGURATION_FILE, true)));
		try {
			settings.load(in);
		} finally {
			IOUtil.closeQuiet(in);
		}
		List loaded = new ArrayList();
		// Connections must be numbered from 1 without gaps: the loop stops at the first n whose
		// key property is absent. With keys for 1, 2 and 4, only two connections load and block 4
		// is ignored.
		for (int n = 1; settings.getProperty(CONNECTION_PREFIX + n + ".key") != null; n++) {
			loaded.add(createConnection(settings, CONNECTION_PREFIX + n + "."));
		}
		// Assigned only after every block is built, so a failure in any block, such as a
		// non-numeric port, leaves the previous list in place.
		connections = loaded;
		LOG.info(loaded.size() + " connection(s) loaded");
	}

	public Connection getConnectionByHostAndPort(HostData hostData) {
		// A HostData port of 0 is replaced by the default for its protocol: https in any case
		// gives 443, anything else gives 80. For example, https with no port matches a connection
		// configured with port 443.
		int port = hostData.getPort() != 0 ? hostData.getPort() : "https".equalsIgnoreCase(hostData.getProtocol()) ? 443 : 80;
		// The first active connection in file order wins when its port is equal and its hostname
		// matches ignoring case. Inactive entries are skipped even when host and port fit.
		for (Iterator i = connections.iterator(); i.hasNext();) {
			Connection connection = (Connection) i.next();
			if (connection.getActive() && connection.getPort() == port
					&& StringUtils.equalsIgnoreCase(connection.getHostname(), hostData.getHost())) {
				return new ConnectionData(connection);
			}
		}
		// null when nothing matches, which includes the case where set-up loaded no connections.
		return null;
	}

	private static Connection createConnection(Properties settings, String prefix) {
		// The empty braces create anonymous subclasses, which SSOData's protected no-argument
		// constructor requires from outside its package; the same pattern is used for the other
		// data classes below.
		ConnectionData connection = new ConnectionData() {
		};
		connection.setKey(settings.getProperty(prefix + "key"));
		connection.setName(settings.getProperty(prefix + "name"));
		connection.setHostname(settings.getProperty(prefix + "host"));
		// A missing port becomes 0. Such a connection is never found by
		// getConnectionByHostAndPort, because the lookup port is always non-zero after the default
		// is applied.
		connection.setPort(getInt(settings, prefix + "port"));
		connection.setWebapp(settings.getProperty(prefix + "webapp"));
		connection.setInRootContext(getBoolean(settings, prefix + "inRootContext"));
		connection.setWebserviceServlet(settings.getProperty(prefix + "webserviceServlet"));
		connection.setContentPath(settings.getProperty(prefix + "contentPath"));
		connection.setSecureConnection(getBoolean(settings, prefix + "secure"));
		connection.setUsername(settings.getProperty(prefix + "username"));
		connection.setPassword(settings.getProperty(prefix + "password"));
		connection.setProxyHostname(settings.getProperty(prefix + "proxy.host"));
		connection.setProxyPort(getInt(settings, prefix + "proxy.port"));
		connection.setProxyUsername(settings.getProperty(prefix + "proxy.username"));
		connection.setProxyPassword(settings.getProperty(prefix + "proxy.password"));
		connection.setActive(getBoolean(settings, prefix + "active"));

		List projects = new ArrayList();
		// Project blocks are detected by their name, not their key. Numbering starts at 1 and
		// stops at the first missing name, so a block that has only a key is not read.
		for (int m = 1; settings.getProperty(prefix + PROJECT_PREFIX + m + ".name") != null; m++) {
			String projectPrefix = prefix + PROJECT_PREFIX + m + ".";
			ProjectData project = new ProjectData() {
			};
			project.setName(settings.getProperty(projectPrefix + "name"));
			project.setKey(settings.getProperty(projectPrefix + "key"));
			project.setAccessible(getBoolean(settings, projectPrefix + "accessible"));
			project.setRelativeErrorPagePath(settings.getProperty(projectPrefix + "errorPagePath"));
			project.setErrorPageFilterChainId(settings.getProperty(projectPrefix + "errorPageFilterChainId"));
			projects.add(project);
		}
		connection.setProjects(projects);

		// Every connection gets an SSO object even when no sso properties exist; it is then
		// disabled, with all its strings null.
		SSOData sso = new SSOData() {
		};
		sso.setEnabled(getBoolean(settings, prefix + "sso.enabled"));
		sso.setParameterName(settings.getProperty(prefix + "sso.parameterName"));
		sso.setParameterPattern(settings.getProperty(prefix + "sso.parameterPattern"));
		sso.setDigestPattern(settings.getProperty(prefix + "sso.digestPattern"));
		sso.setPrivateKey(settings.getProperty(prefix + "sso.privateKey"));
		connection.setSso(sso);

		List cmsSsoSettings = new ArrayList();
		// Unlike projects, CMS SSO blocks are detected by their key property and also stop at the
		// first gap.
		for (int m = 1; settings.getProperty(prefix + CMS_SSO_PREFIX + m + ".key") != null; m++) {
			CmsSSOData cmsSso = new CmsSSOData() {
			};
			cmsSso.setKey(settings.getProperty(prefix + CMS_SSO_PREFIX + m + ".key"));
			cmsSso.setPrivateDigestElement(settings.getProperty(prefix + CMS_SSO_PREFIX + m + ".privateDigestElement"));
			cmsSsoSettings.add(cmsSso);
		}
		connection.setCmsSsoSettings(cmsSsoSettings);
		return connection;
	}

	private static boolean getBoolean(Properties settings, String key) {
		// Trimmed and parsed by Boolean.valueOf, so only the text true, in any case, counts.
		// Missing, blank or other text gives false, so active=yes leaves a connection inactive.
		return Boolean.valueOf(StringUtils.trim(settings.getProperty(key))).booleanValue();
	}

	private static int getInt(Properties settings, String key) {
		String value = StringUtils.trimToNull(settings.getProperty(key));
		// Blank or missing values give 0. Any other non-integer text throws NumberFormatException,
		// which aborts setUp.
		return value != null ? Integer.parseInt(value) : 0;
	}
}
