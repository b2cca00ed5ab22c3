/*
 * Tests the static helpers of ConfigurationUtil that derive URLs and IDs from a ConnectionData:
 * base, endpoint and weblet URLs in and out of the root context, connection-project IDs and their
 * splitting, and generated connection IDs. ConnectionData and ProjectData are created as empty
 * anonymous subclasses, and one helper fills a connection with a single project named web_site.
 */
package de.elvotec.sap.lsconfiguration.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.elvotec.sap.lsconfiguration.model.dto.ConnectionData;
import de.elvotec.sap.lsconfiguration.model.dto.ProjectData;

import java.util.Collections;

import org.junit.Test;

public class ConfigurationUtilTest {

	/**
	 * rootContext decides whether the webapp segment "cps" appears in the URLs; secure switches
	 * the scheme from http to https.
	 */
	private static ConnectionData connection(boolean rootContext, boolean secure) {
		ConnectionData connection = new ConnectionData() {
		};
		connection.setKey("0001");
		connection.setHostname("127.0.0.1");
		connection.setPort(8080);
		connection.setWebapp("cps");
		connection.setInRootContext(rootContext);
		connection.setSecureConnection(secure);
		connection.setWebserviceServlet("services");
		connection.setContentPath("rde/xchg");
		ProjectData project = new ProjectData() {
		};
		project.setName("web_site");
		connection.setProjects(Collections.singletonList(project));
		return connection;
	}

	@Test
	public void endpointBaseAndWebletUrlsInAndOutOfTheRootContext() {
		ConnectionData webapp = connection(false, false);
		// The base URL stops after the port, whatever the webapp is.
		assertEquals("http://127.0.0.1:8080/", ConfigurationUtil.createBaseURL(webapp));
		assertEquals("http://127.0.0.1:8080/cps/services/NavigationService", webapp.getEndpointURL());
		assertEquals("http://127.0.0.1:8080/cps/rde/xchg/p/a.htm", ConfigurationUtil.createWebletURL(webapp, "p/a.htm"));

		ConnectionData root = connection(true, true);
		// With a blank servlet name and no content path the endpoint reduces to the base URL, and
		// a weblet path is appended straight after it.
		root.setWebserviceServlet(" ");
		root.setContentPath(null);
		assertEquals("https://127.0.0.1:8080/", ConfigurationUtil.createEndpointURL(root));
		assertEquals("https://127.0.0.1:8080/p/a.htm", ConfigurationUtil.createWebletURL(root, "p/a.htm"));
		// A null connection gives a null endpoint rather than an exception.
		assertNull(ConfigurationUtil.createEndpointURL(null));
	}

	@Test
	public void connectionProjectIdsAndConfigurationKeys() {
		ConnectionData connection = connection(false, false);
		String id = ConfigurationUtil.createConnectionProjectID(connection, "web_site");
		// The ID joins the connection key and the project name with "_": "0001" and "web_site"
		// give "0001_web_site", and splitting turns it back into the two parts.
		assertEquals("0001_web_site", id);
		assertArrayEquals(new String[] { "0001", "web_site" }, ConfigurationUtil.splitConfigurationKey(id));
		// A null project name gives null, while a name that is not among the connection's projects
		// throws.
		assertNull(ConfigurationUtil.createConnectionProjectID(connection, null));
		try {
			ConfigurationUtil.createConnectionProjectID(connection, "other");
			fail("unknown project");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A key without the "_" separator cannot be split and throws.
			ConfigurationUtil.splitConfigurationKey("0001");
			fail("no separator");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void generatesIncreasingZeroPaddedConnectionIds() {
		// Two IDs made one after the other must both be 24 characters, zeros followed by at least
		// 13 digits, and the second must be exactly one more than the first.
		String first = ConfigurationUtil.generateConnectionID(null);
		String second = ConfigurationUtil.generateConnectionID(null);
		assertTrue(first.matches("0+\\d{13,}") && first.length() == 24);
		assertEquals(Long.parseLong(first) + 1, Long.parseLong(second));
	}
}
