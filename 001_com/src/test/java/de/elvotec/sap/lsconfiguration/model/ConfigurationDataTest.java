/*
 * Builds a configuration on top of an LSConfigurationData proxy whose methods all return null,
 * then fills it with two licences, two connections that each have one accessible project, SSO and
 * CMS SSO settings, a cache timeout and a navigation prefix. One test checks that the copy
 * constructor creates new objects for licences, connections, projects and cache while keeping
 * their values. The other checks that licences and connections are replaced by key, that
 * connections are deleted by key, and that changes to a copy leave the original as it was.
 */
package de.elvotec.sap.lsconfiguration.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import de.elvotec.sap.lsconfiguration.model.dto.CacheData;
import de.elvotec.sap.lsconfiguration.model.dto.CmsSSOData;
import de.elvotec.sap.lsconfiguration.model.dto.ConfigurationData;
import de.elvotec.sap.lsconfiguration.model.dto.ConnectionData;
import de.elvotec.sap.lsconfiguration.model.dto.LicenseData;
import de.elvotec.sap.lsconfiguration.model.dto.NavigationData;
import de.elvotec.sap.lsconfiguration.model.dto.ProjectData;
import de.elvotec.sap.lsconfiguration.model.dto.SSOData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ConfigurationDataTest {

	/**
	 * LicenseData is subclassed anonymously here and set up with a product and a key.
	 */
	private static License license(String product, String key) {
		LicenseData license = new LicenseData() {
		};
		license.setProduct(product);
		license.setKey(key);
		return license;
	}

	/**
	 * Each connection gets one project marked accessible, enabled SSO with a private key, and one
	 * CMS SSO entry keyed with an asterisk.
	 */
	private static Connection connection(String key, String name) {
		ConnectionData connection = new ConnectionData() {
		};
		connection.setKey(key);
		connection.setName(name);
		ProjectData project = new ProjectData() {
		};
		project.setKey("P1");
		project.setName("web_site");
		project.setAccessible(true);
		connection.setProjects(Collections.singletonList(project));
		SSOData sso = new SSOData() {
		};
		sso.setEnabled(true);
		sso.setPrivateKey("secret");
		connection.setSso(sso);
		CmsSSOData cmsSso = new CmsSSOData() {
		};
		cmsSso.setKey("*");
		connection.setCmsSsoSettings(Collections.singletonList(cmsSso));
		return connection;
	}

	private static ConfigurationData configuration() {
		// an empty configuration to start from
		LSConfigurationData empty = (LSConfigurationData) Proxy.newProxyInstance(LSConfigurationData.class.getClassLoader(),
				new Class[] { LSConfigurationData.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		ConfigurationData configuration = new ConfigurationData(empty);
		configuration.setLicenseKeys(Arrays.asList(new License[] { license("search", "S-1"), license("nav", "N-1") }));
		configuration.setConnections(Arrays.asList(new Connection[] { connection("0001", "one"), connection("0002", "two") }));
		CacheData cache = new CacheData() {
		};
		cache.setTimeout(300);
		configuration.setCache(cache);
		NavigationData navigation = new NavigationData(null);
		navigation.setPcdPrefix("pcd:portal_content/");
		configuration.setNavigation(navigation);
		return configuration;
	}

	@Test
	public void copiesLicencesConnectionsCacheAndNavigation() {
		ConfigurationData original = configuration();
		ConfigurationData copy = new ConfigurationData(original);

		License license = (License) copy.getLicenseKeys().get(1);
		// The copy holds new objects with the same values: licence, connection, project and cache
		// are checked for identity and content.
		assertNotSame(original.getLicenseKeys().get(1), license);
		assertEquals("nav/N-1", license.getProduct() + "/" + license.getKey());
		Connection connection = (Connection) copy.getConnections().get(0);
		assertNotSame(original.getConnections().get(0), connection);
		assertEquals("0001", connection.getKey());
		// The project shows up under getAccessibleProjects because it was marked accessible.
		Project project = (Project) connection.getAccessibleProjects().get(0);
		assertNotSame(((Connection) original.getConnections().get(0)).getProjects().get(0), project);
		assertEquals("P1/web_site", project.getKey() + "/" + project.getName());
		assertTrue(connection.getSso().getEnabled());
		assertEquals("secret", connection.getSso().getPrivateKey());
		assertEquals("*", ((CmsSingleSignOn) connection.getCmsSsoSettings().get(0)).getKey());
		assertNotSame(original.getCache(), copy.getCache());
		assertEquals(300, copy.getCache().getTimeout());
		assertEquals("pcd:portal_content/", copy.getNavigation().getPcdPrefix());
	}

	@Test
	public void replacesLicenceKeysAndConnectionsByKeyAndDeletesConnections() {
		ConfigurationData original = configuration();
		ConfigurationData copy = new ConfigurationData(original);

		// A licence with an existing product replaces the old one in place, at index 1; a new
		// product is appended. Two licences plus one addition give three.
		copy.setLicenseKey(license("nav", "N-2"));
		copy.setLicenseKey(license("ext", "E-1"));
		assertEquals(3, copy.getLicenseKeys().size());
		assertEquals("N-2", ((License) copy.getLicenseKeys().get(1)).getKey());
		assertEquals("N-1", ((License) original.getLicenseKeys().get(1)).getKey());

		// Replacing a connection by key keeps the count at two but moves the replacement to the
		// end, so the untouched connection is now first.
		copy.setConnection(connection("0001", "renamed"));
		assertEquals(2, copy.getConnections().size());
		assertEquals("two", ((Connection) copy.getConnections().get(0)).getName());
		assertEquals("renamed", ((Connection) copy.getConnections().get(1)).getName());
		// Setting the list to itself neither duplicates nor clears the connections.
		copy.setConnections(copy.getConnections());
		assertEquals(2, copy.getConnections().size());

		// Deleting an unknown key changes nothing; deleting a known key removes only that
		// connection.
		copy.deleteConnection("0009");
		copy.deleteConnection("0002");
		assertEquals(1, copy.getConnections().size());
		assertEquals("0001", ((Connection) copy.getConnections().get(0)).getKey());
	}
}
