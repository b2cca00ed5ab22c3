/*
 * Tests SearchFacade's mapping of a Delivery Server content URL to CMS keys and to the portal role
 * that links to that content, against a portal started in full once for the class. setUpPortal
 * starts a Delivery Server stub, then the configuration, authentication, URL-GUID and URL-mapping
 * services, binds the navigation bean in JNDI and builds a navigation tree in memory. Its order
 * matters: the configuration service must run before the connection can be looked up for the
 * navigation nodes, and the mapping service starts last, once its service user "indexer" holds
 * both roles and the nodes exist. tearDownPortal unbinds the bean, stops the stub and resets the
 * runtime and user management.
 */
package com.weldero.sap.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldero.deliveryserver.stub.DeliveryServerStub;
import com.weldero.pct.wsmpm.enc.NavigationServiceBean;
import com.weldero.sap.ComponentContract.EncContract;
import com.weldero.sap.authentication.DSAuthenticationService;
import com.weldero.sap.authentication.DSAuthenticationServiceImpl;
import com.weldero.sap.navigation.DSUrlMappingService;
import com.weldero.sap.navigation.DSUrlMappingServiceImpl;
import com.weldero.sap.navigation.HostData;
import com.weldero.sap.navigation.IUrlGuidService;
import com.weldero.sap.navigation.UrlGuidService;
import com.weldero.sap.search.SearchFacade.MappingKeys;
import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.navigation.NavigationService;
import com.sapportals.portal.prt.runtime.PortalRuntime;
import com.sapportals.portal.prt.service.IService;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.service.ConfigurationService;
import de.elvotec.sap.lsconfiguration.service.IConfigurationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchFacadeMappingTest {

	/**
	 * JNDI name under which the navigation bean is rebound in setUpPortal and unbound in
	 * tearDownPortal.
	 */
	private static final String BEAN_NAME = "weldero.com/otencproxyear/LOCAL/NavigationServiceBean/com.weldero.pct.wsmpm.enc.NavigationServiceLocal";

	/**
	 * The same value is given to the stub as its digest element and to connection ds1 as its SSO
	 * private key, so digest SSO between the portal and the stub agrees.
	 */
	private static final String ELEMENT = "ds-private-element";

	/** cms.id and cms.navigationid of the Delivery Server stand-in's home page. */
	private static final String HOME_ID = "6C9E2A1F4B7D4E3A8F5C0D1B2E3A4F5C";
	private static final String HOME_NAVIGATION_ID = "1A2B3C4D5E6F47809A1B2C3D4E5F6071";

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/**
	 * The static fields below are set once in setUpPortal and shared by all tests.
	 */
	private static DeliveryServerStub deliveryServer;

	/**
	 * URL of the Intranet project's content on the stub, ending in "/", built with the port the
	 * stub actually uses.
	 */
	private static String contentBase;

	private static IRole sales;

	private static IRole service;

	private final SearchFacade facade = SearchFacade.getInstance();

	@BeforeClass
	public static void setUpPortal() throws Exception {
		Properties dsSettings = new Properties();
		dsSettings.setProperty(DeliveryServerStub.SETTING_DIGEST_ELEMENT, ELEMENT);
		deliveryServer = new DeliveryServerStub(dsSettings);
		// The port in use is read back with getPort afterwards, and everything below is built from
		// that value.
		deliveryServer.start(0);
		contentBase = "http://127.0.0.1:" + deliveryServer.getPort() + "/cps/delivery/Intranet/";

		Properties settings = new Properties();
		settings.setProperty("connection.1.key", "ds1");
		settings.setProperty("connection.1.host", "127.0.0.1");
		// Must be the stub's port, so that looking up contentBase by host and port finds ds1.
		settings.setProperty("connection.1.port", String.valueOf(deliveryServer.getPort()));
		settings.setProperty("connection.1.webapp", "cps");
		settings.setProperty("connection.1.webserviceServlet", "services");
		settings.setProperty("connection.1.active", "true");
		settings.setProperty("connection.1.project.1.name", "Intranet");
		settings.setProperty("connection.1.sso.enabled", "true");
		settings.setProperty("connection.1.sso.privateKey", ELEMENT);
		OutputStream out = new FileOutputStream(new File(home.getRoot(), "lsconfiguration.properties"));
		settings.store(out, null);
		out.close();
		// The profile arrays hold keys and values in pairs.
		startService(IConfigurationService.KEY, new ConfigurationService(), new String[] {
				ConfigurationService.PROFILE_KEY_CONFIGURATION_FILE, "lsconfiguration.properties"});
		// Digest SSO is chosen for both SSO methods, with a connection timeout setting of 10 and a
		// digest grace time of 0.
		startService(DSAuthenticationService.KEY, new DSAuthenticationServiceImpl(), new String[] {
				DSAuthenticationServiceImpl.PROFILE_KEY_CONNECTION_TIMEOUT, "10",
				DSAuthenticationServiceImpl.PROFILE_KEY_SSO_METHOD, DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST,
				DSAuthenticationServiceImpl.PROFILE_KEY_SMART_EDIT_SSO_METHOD, DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST,
				DSAuthenticationServiceImpl.PROFILE_KEY_DIGEST_GRACE_TIME, "0"});
		// The bean is bound before the URL-GUID service starts.
		new InitialContext().rebind(BEAN_NAME, new NavigationServiceBean());
		startService(IUrlGuidService.KEY, new UrlGuidService(), new String[0]);

		// two roles hold the home page, in the Management Server form of its GUID
		NavigationService navigation = new NavigationService();
		// One NavigationService instance is registered under both keys, so nodes added to it are
		// seen through either.
		PortalRuntime.registerService(NavigationService.KEY, navigation);
		PortalRuntime.registerService(NavigationService.EVENTS_HELPER_KEY, navigation);
		// The connection set on the nodes below is the one the configuration service gives for
		// contentBase, that is ds1.
		Connection connection = ((IConfigurationService) PortalUtil.resolveService(IConfigurationService.KEY))
				.getConnectionByHostAndPort(new HostData(contentBase));
		IUser indexer = UMFactory.createServiceUser("indexer");
		service = UMFactory.createRole("pcd:portal_content/roles/service", "Service", null);
		sales = UMFactory.createRole("pcd:portal_content/roles/sales", "Sales", null);
		IRole[] roles = new IRole[] {service, sales};
		// For each role: grant it to the indexer and build role node, then "ws", then "home"; the
		// home node is typed WS, carries HOME_ID in lowercase with dashes as its GUID, and points
		// to ds1 and its first project, Intranet.
		for (int i = 0; i < roles.length; i++) {
			UMFactory.assignRole(indexer, roles[i]);
			navigation.addNode(navigation.addNode(navigation.addRoleNode(roles[i]), "ws"), "home")
					.setAttributeValue(EncContract.ATTRIBUTE_NODE_TYPE, EncContract.NodeType.WS.getKey())
					.setAttributeValue(EncContract.ATTRIBUTE_GUID, "6c9e2a1f-4b7d-4e3a-8f5c-0d1b2e3a4f5c")
					.setAttributeValue(EncContract.ATTRIBUTE_CONNECTION, connection)
					.setAttributeValue(EncContract.ATTRIBUTE_PROJECT, connection.getProjects().get(0));
		}
		startService(DSUrlMappingService.KEY, new DSUrlMappingServiceImpl(), new String[] {
				DSUrlMappingServiceImpl.PROFILE_KEY_SERVICE_USER, "indexer"});
	}

	/** starts the service as the portal does, with the profile's keys and values. */
	private static void startService(String key, IService service, String[] profileKeysAndValues) {
		Properties profile = new Properties();
		// The array must have an even length; an odd one throws ArrayIndexOutOfBoundsException at
		// the last key.
		for (int i = 0; i < profileKeysAndValues.length; i += 2) {
			profile.setProperty(profileKeysAndValues[i], profileKeysAndValues[i + 1]);
		}
		PortalRuntime.startService(key, service, profile, home.getRoot());
	}

	@AfterClass
	public static void tearDownPortal() throws Exception {
		new InitialContext().unbind(BEAN_NAME);
		deliveryServer.stop();
		PortalRuntime.reset();
		UMFactory.reset();
	}

	@Test
	public void mappingKeysOfADeliveryServerContent() {
		IUser user = logIn("reader");

		MappingKeys keys = facade.getMappingKeys(user, contentBase + "home/index.htm");

		// Each key joins connection key, project name and the content's ID with "|": "ds1",
		// "Intranet" and HOME_ID.
		assertEquals("ds1|Intranet|" + HOME_ID, keys.getCmsIdKey());
		assertEquals("ds1|Intranet|" + HOME_NAVIGATION_ID, keys.getCmsNavigationIdKey());
	}

	@Test
	public void mappingKeysFailForAnUnknownHostOrContent() {
		IUser user = logIn("reader");
		String[] urls = new String[] {"http://127.0.0.2:" + deliveryServer.getPort() + "/cps/delivery/Intranet/home/index.htm",
				contentBase + "unknown.htm"};
		// Paired by index with the URLs and checked only as message prefixes.
		String[] messages = new String[] {"Cannot retrieve a connection", "Cannot get a contentInfo"};
		for (int i = 0; i < urls.length; i++) {
			try {
				facade.getMappingKeys(user, urls[i]);
				fail(urls[i]);
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().startsWith(messages[i]));
			}
		}
	}

	@Test
	public void urlMappingOfARoleTheUserHas() {
		IUser user = logIn("seller");
		// The user holds only the sales role, so the mapping found for the home page key must be
		// the one of that role.
		UMFactory.assignRole(user, sales);
		String key = facade.getMappingKeys(user, contentBase + "home/index.htm").getCmsIdKey();

		assertEquals(sales.getUniqueID(), facade.getDSUrlMapping(user, key).getRoleUniqueId());
		// A user with neither role, not even logged in, gets no mapping and so null.
		assertNull(facade.getDSUrlMapping(UMFactory.createUser("stranger"), key));
	}

	/**
	 * Creates the user and logs it in through UMFactory, then returns it.
	 */
	private static IUser logIn(String logonId) {
		IUser user = UMFactory.createUser(logonId);
		UMFactory.logIn(user);
		return user;
	}
}
