/*
 * Tests the configuration service by writing connection settings as a properties file into a
 * temporary folder, starting the service through the portal runtime on a profile that names that
 * file, and resolving it back by its key. Every lookup goes through getConnectionByHostAndPort
 * with a HostData built from a URL, so each test checks which configured connection answers a
 * given scheme, host and port. The portal runtime is reset after each test so that every test
 * starts its own service.
 */
package de.elvotec.sap.lsconfiguration.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sapportals.portal.prt.runtime.PortalRuntime;
import com.weldero.sap.navigation.HostData;
import com.weldero.sap.util.PortalUtil;

import de.elvotec.sap.lsconfiguration.model.CmsSingleSignOn;
import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationServiceTest {

	/**
	 * A fresh folder for each test, passed to the runtime as the home against which the relative
	 * file name in the profile is given.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@After
	public void reset() {
		PortalRuntime.reset();
	}

	@Test
	public void loadsSettingsFileAndFindsActiveConnectionByHostAndPort() throws Exception {
		// Connection 1 is complete and active on port 8080, with one project and one CMS SSO
		// entry, each under its own nested index; connection 2 shares the host, uses port 8081 and
		// is inactive.
		Properties settings = new Properties();
		settings.setProperty("connection.1.key", "0001");
		settings.setProperty("connection.1.name", "ds");
		settings.setProperty("connection.1.host", "127.0.0.1");
		settings.setProperty("connection.1.port", "8080");
		settings.setProperty("connection.1.webapp", "cps");
		settings.setProperty("connection.1.webserviceServlet", "services");
		settings.setProperty("connection.1.active", "true");
		settings.setProperty("connection.1.project.1.name", "web_site");
		settings.setProperty("connection.1.project.1.key", "P1");
		settings.setProperty("connection.1.project.1.accessible", "true");
		settings.setProperty("connection.1.project.1.errorPagePath", "/error.htm");
		settings.setProperty("connection.1.sso.enabled", "true");
		settings.setProperty("connection.1.sso.parameterName", "sso");
		settings.setProperty("connection.1.cmsSso.1.key", "*");
		settings.setProperty("connection.1.cmsSso.1.privateDigestElement", "secret");
		settings.setProperty("connection.2.key", "0002");
		settings.setProperty("connection.2.host", "127.0.0.1");
		settings.setProperty("connection.2.port", "8081");
		settings.setProperty("connection.2.active", "false");
		IConfigurationService service = startService(settings);
		Connection connection = service.getConnectionByHostAndPort(new HostData("http://127.0.0.1:8080/cps/rde/xchg/p/a.htm"));
		assertEquals("0001", connection.getKey());
		// The endpoint is built from host, port, webapp "cps" and servlet "services", followed by
		// "/NavigationService".
		assertEquals("http://127.0.0.1:8080/cps/services/NavigationService", connection.getEndpointURL());
		Project project = (Project) connection.getAccessibleProjects().get(0);
		// The error page path keeps its leading slash, so joining the parts with "/" gives the
		// double slash before error.htm.
		assertEquals("web_site/P1//error.htm", project.getName() + "/" + project.getKey() + "/" + project.getRelativeErrorPagePath());
		assertTrue(connection.getSso().getEnabled());
		assertEquals("sso", connection.getSso().getParameterName());
		assertEquals("secret", ((CmsSingleSignOn) connection.getCmsSsoSettings().get(0)).getPrivateDigestElement());
		// a copy is handed out
		connection.setActive(false);
		// The connection was deactivated above, yet a second lookup, here with a bare root URL,
		// still reports it active, so the service's own data was not changed.
		assertTrue(service.getConnectionByHostAndPort(new HostData("http://127.0.0.1:8080/")).getActive());

		// No connection is configured on port 9090, so the lookup gives null rather than throwing.
		assertNull(service.getConnectionByHostAndPort(new HostData("http://127.0.0.1:9090/cps/a.htm")));
		// the inactive connection is not answered
		assertNull(service.getConnectionByHostAndPort(new HostData("http://127.0.0.1:8081/cps/a.htm")));
	}

	@Test
	public void urlWithoutPortFindsTheConnectionOnTheSchemesDefaultPort() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("connection.1.key", "http");
		settings.setProperty("connection.1.host", "ds.example.com");
		settings.setProperty("connection.1.port", "80");
		settings.setProperty("connection.1.active", "true");
		settings.setProperty("connection.2.key", "https");
		settings.setProperty("connection.2.host", "ds.example.com");
		settings.setProperty("connection.2.port", "443");
		settings.setProperty("connection.2.active", "true");
		IConfigurationService service = startService(settings);
		assertEquals("http", service.getConnectionByHostAndPort(
				new HostData("http://ds.example.com/cps/delivery/Intranet/home/index.htm")).getKey());
		assertEquals("https", service.getConnectionByHostAndPort(new HostData("https://ds.example.com/a.htm")).getKey());
	}

	/** starts the service as the portal does, on a configuration file holding the settings. */
	private IConfigurationService startService(Properties settings) throws Exception {
		// The file name must equal the value given under PROFILE_KEY_CONFIGURATION_FILE below, or
		// the service reads another file.
		OutputStream out = new FileOutputStream(new File(home.getRoot(), "lsconfiguration.properties"));
		settings.store(out, null);
		// Closed before the service starts, so the written settings are complete when it reads
		// them.
		out.close();
		Properties profile = new Properties();
		profile.setProperty(ConfigurationService.PROFILE_KEY_CONFIGURATION_FILE, "lsconfiguration.properties");
		PortalRuntime.startService(IConfigurationService.KEY, new ConfigurationService(), profile, home.getRoot());
		// Resolved through PortalUtil, the same lookup that other code uses, rather than returning
		// the instance created above.
		return (IConfigurationService) PortalUtil.resolveService(IConfigurationService.KEY);
	}
}
