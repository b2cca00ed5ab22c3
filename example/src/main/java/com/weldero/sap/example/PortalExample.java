/*
 * Runs the product once, end to end, in a single JVM. It starts the DeliveryServerStub on a free
 * local port and writes a connection settings file pointing at that port. It then starts the
 * product's portal services and builds a user whose role navigation has a node tied to the
 * configured connection. Finally it indexes KM documents linking to Delivery Server content,
 * renders the user language component and runs a search. Order matters: the configuration service
 * is running before setUpPortalContent looks up the connection, and DSUrlMappingService is started
 * only after the role node and the indexer user exist.
 */
package com.weldero.sap.example;

import com.weldero.deliveryserver.stub.DeliveryServerStub;
import com.weldero.pct.wsmpm.enc.NavigationServiceBean;
import com.weldero.sap.ComponentContract.EncContract;
import com.weldero.sap.authentication.DSAuthenticationService;
import com.weldero.sap.authentication.DSAuthenticationServiceImpl;
import com.weldero.sap.navigation.DSUrlMapping;
import com.weldero.sap.navigation.DSUrlMappingService;
import com.weldero.sap.navigation.DSUrlMappingServiceImpl;
import com.weldero.sap.navigation.HostData;
import com.weldero.sap.navigation.IUrlGuidService;
import com.weldero.sap.navigation.RoleNodeUrlMapping;
import com.weldero.sap.navigation.UrlGuidService;
import com.weldero.sap.navigation.cache.DSNavigationCacheService;
import com.weldero.sap.navigation.cache.IDSNavigationCacheService;
import com.weldero.sap.search.SearchFacade;
import com.weldero.sap.search.SearchFacade.MappingKeys;
import com.weldero.sap.ume.UserModificationComponent;
import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.navigation.NavigationService;
import com.sapportals.portal.prt.component.IPortalComponentResponse;
import com.sapportals.portal.prt.component.PortalComponentHost;
import com.sapportals.portal.prt.runtime.PortalRuntime;
import com.sapportals.portal.prt.service.IService;
import com.sapportals.wcm.repository.ResourceFactory;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchResult;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchSession;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.service.ConfigurationService;
import de.elvotec.sap.lsconfiguration.service.IConfigurationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;

/**
 * Plays the portal's part once with the stand-ins: starts the Delivery Server stand-in, sets up a user with a PCD
 * role whose navigation shows Delivery Server content and KM documents linking to that content, starts the
 * product's services, renders the user language screen and searches.
 */
public class PortalExample {

	/**
	 * Request URI given to every render call for the user modification component.
	 */
	private static final String COMPONENT_URI = "/irj/portal/prtroot/com.weldero.sap.ume.UserModificationComponent";

	/**
	 * Shared by the stub's digest setting and the connection's sso.privateKey, so both sides hold
	 * the same value for digest sign-on.
	 */
	private static final String PRIVATE_DIGEST_ELEMENT = "example-digest-element";

	/**
	 * Temporary portal home: the settings file is written here, and startService passes it to each
	 * service it starts.
	 */
	private static File home;

	public static void main(String[] args) throws Exception {
		// Lowers the root java.util.logging level and Jetty's log level so the output consists
		// mainly of the example's own lines.
		Logger.getLogger("").setLevel(Level.WARNING);
		System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
		// createTempFile reserves a unique name; deleting that file and creating a directory with
		// the same name yields a fresh, empty directory.
		home = File.createTempFile("portal", "");
		home.delete();
		home.mkdirs();

		// the Delivery Server stand-in on a free port of this machine
		Properties dsSettings = new Properties();
		dsSettings.setProperty(DeliveryServerStub.SETTING_DIGEST_ELEMENT, PRIVATE_DIGEST_ELEMENT);
		DeliveryServerStub deliveryServer = new DeliveryServerStub(dsSettings);
		// Port 0 asks for any free port, and getPort reports the one chosen. That port is used for
		// both the content base URL and the connection settings.
		deliveryServer.start(0);
		String contentBase = "http://127.0.0.1:" + deliveryServer.getPort() + "/cps/delivery/Intranet/";
		System.out.println("Delivery Server stand-in: http://127.0.0.1:" + deliveryServer.getPort() + "/");

		// The finally block stops the stub server and resets the portal runtime whether the steps
		// succeed or throw.
		try {
			startServices(deliveryServer.getPort());
			IUser user = setUpPortalContent(contentBase);

			// the user language screen: the form, a change to de_AT, the form again
			UserModificationComponent component = new UserModificationComponent();
			PortalComponentHost.load(component);
			System.out.println();
			System.out.println("== UserModificationComponent");
			// Renders three times, with no parameters, with a change to de_AT, and again with no
			// parameters, so the output before and after the change can be compared.
			System.out.println(render(component, null));
			System.out.println("-- languageChange=true&language=de_AT");
			System.out.println(render(component, "de_AT"));
			// Reads the locale back from the user object to show whether the change was stored.
			System.out.println("stored locale: " + user.getLocale());
			System.out.println(render(component, null));

			search(user, "report");
		} finally {
			deliveryServer.stop();
			PortalRuntime.reset();
		}
	}

	/** starts the product's services as the portal does from their application descriptors */
	private static void startServices(int deliveryServerPort) throws Exception {
		Properties settings = new Properties();
		settings.setProperty("connection.1.key", "ds1");
		settings.setProperty("connection.1.name", "Delivery Server stand-in");
		settings.setProperty("connection.1.host", "127.0.0.1");
		settings.setProperty("connection.1.port", String.valueOf(deliveryServerPort));
		settings.setProperty("connection.1.webapp", "cps");
		settings.setProperty("connection.1.webserviceServlet", "services");
		settings.setProperty("connection.1.active", "true");
		// The project has a name but no key; ConfigurationService detects projects by name, so it
		// is still read as the first project.
		settings.setProperty("connection.1.project.1.name", "Intranet");
		settings.setProperty("connection.1.project.1.accessible", "true");
		settings.setProperty("connection.1.sso.enabled", "true");
		settings.setProperty("connection.1.sso.privateKey", PRIVATE_DIGEST_ELEMENT);
		OutputStream out = new FileOutputStream(new File(home, "lsconfiguration.properties"));
		settings.store(out, "LS configuration: the Delivery Server stand-in on this machine");
		// Closed before ConfigurationService starts, so the file is complete when its setUp reads
		// it.
		out.close();

		startService(IConfigurationService.KEY, new ConfigurationService(), new String[] {
				ConfigurationService.PROFILE_KEY_CONFIGURATION_FILE, "lsconfiguration.properties"});
		// Digest sign-on is selected for both normal and smart-edit access, with a connection
		// timeout setting of 10 and a digest grace time of 0.
		startService(DSAuthenticationService.KEY, new DSAuthenticationServiceImpl(), new String[] {
				DSAuthenticationServiceImpl.PROFILE_KEY_CONNECTION_TIMEOUT, "10",
				DSAuthenticationServiceImpl.PROFILE_KEY_SSO_METHOD, DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST,
				DSAuthenticationServiceImpl.PROFILE_KEY_SMART_EDIT_SSO_METHOD, DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST,
				DSAuthenticationServiceImpl.PROFILE_KEY_DIGEST_GRACE_TIME, "0"});
		startService(IDSNavigationCacheService.KEY, new DSNavigationCacheService(), new String[] {
				DSNavigationCacheService.PROFILE_KEY_DISK_CACHE_DIR, "navigationcache",
				DSNavigationCacheService.PROFILE_KEY_SAP_CACHE_MODE, IDSNavigationCacheService.SAP_CACHE_ON});
		// the EJB container binds the web-service client bean
		new InitialContext().rebind(
				"weldero.com/otencproxyear/LOCAL/NavigationServiceBean/com.weldero.pct.wsmpm.enc.NavigationServiceLocal",
				new NavigationServiceBean());
		// UrlGuidService is started with an empty profile, and only after the
		// NavigationServiceBean is bound under its JNDI name.
		startService(IUrlGuidService.KEY, new UrlGuidService(), new String[0]);
	}

	/** a user with a PCD role whose navigation shows the home page, and KM documents linking to content */
	private static IUser setUpPortalContent(String contentBase) {
		// The lookup uses the content base URL, whose host and port are the ones written for
		// connection 1.
		Connection connection = ((IConfigurationService) PortalUtil.resolveService(IConfigurationService.KEY))
				.getConnectionByHostAndPort(new HostData(contentBase));
		// The same role goes to the logged-in user and to the indexer service user; indexer is the
		// name given to DSUrlMappingService as its service user.
		IRole role = UMFactory.createRole("pcd:portal_content/roles/intranet", "Intranet", "Intranet pages");
		IUser user = UMFactory.createUser("anna");
		UMFactory.assignRole(user, role);
		IUser indexer = UMFactory.createServiceUser("indexer");
		UMFactory.assignRole(indexer, role);
		UMFactory.logIn(user);

		NavigationService navigation = new NavigationService();
		PortalRuntime.registerService(NavigationService.KEY, navigation);
		PortalRuntime.registerService(NavigationService.EVENTS_HELPER_KEY, navigation);
		// Adds one node named home under the role node. It is typed as a web-service node and
		// carries the connection and its first project, the only one configured.
		navigation.addNode(navigation.addRoleNode(role), "home")
				.setAttributeValue(EncContract.ATTRIBUTE_NODE_TYPE, EncContract.NodeType.WS.getKey())
				.setAttributeValue(EncContract.ATTRIBUTE_GUID, "6c9e2a1f-4b7d-4e3a-8f5c-0d1b2e3a4f5c")
				.setAttributeValue(EncContract.ATTRIBUTE_CONNECTION, connection)
				.setAttributeValue(EncContract.ATTRIBUTE_PROJECT, connection.getProjects().get(0));
		startService(DSUrlMappingService.KEY, new DSUrlMappingServiceImpl(), new String[] {
				DSUrlMappingServiceImpl.PROFILE_KEY_SERVICE_USER, "indexer"});

		SearchFacade facade = SearchFacade.getInstance();
		ResourceFactory.createIndex("intranet", true);
		// Each row holds a title, a path below the content base URL and a content language; two of
		// the three titles contain the word report.
		String[][] documents = new String[][] {
				{"Home of the intranet with the latest report", "home/index.htm", "en"},
				{"Quarterly report 2013", "news/2013/quarterly.htm", "en"},
				{"Kantinenplan", "canteen.htm", "de"}};
		// Each index entry stores the full content link and the language under the property names
		// that SearchFacade creates, the same names search reads back.
		for (int i = 0; i < documents.length; i++) {
			Map properties = new HashMap();
			properties.put(facade.createContentLinkPropertyName(), contentBase + documents[i][1]);
			properties.put(facade.createContentLanguagePropertyName(), documents[i][2]);
			ResourceFactory.addDocument("intranet", documents[i][0], properties);
		}
		return user;
	}

	private static void search(IUser user, String term) throws Exception {
		SearchFacade facade = SearchFacade.getInstance();
		System.out.println();
		System.out.println("== search for \"" + term + "\"");
		ISearchSession session = facade.search(user, facade.createSearchQuery(term, null));
		// Prints each hit's content link and its cms.id and navigation keys, then looks up the
		// cms.id key as a URL mapping for the user. A non-null mapping is cast to
		// RoleNodeUrlMapping to print its node name.
		for (int i = 0; i < session.getTotalNumberResultKeys(); i++) {
			ISearchResult hit = session.getSearchResult(i);
			String contentLink = facade.getPropertyFromIndex(hit, facade.createContentLinkPropertyName()).getStringValue();
			System.out.println("hit: " + contentLink);
			MappingKeys keys = facade.getMappingKeys(user, contentLink);
			System.out.println("  cms.id key:           " + keys.getCmsIdKey());
			System.out.println("  cms.navigationid key: " + keys.getCmsNavigationIdKey());
			DSUrlMapping mapping = facade.getDSUrlMapping(user, keys.getCmsIdKey());
			System.out.println("  URL mapping for " + user.getName() + ": "
					+ (mapping != null ? "role " + mapping.getRoleUniqueId() + ", node "
							+ ((RoleNodeUrlMapping) mapping).getNode().getName() : "none"));
		}
	}

	private static String render(UserModificationComponent component, String language) throws Exception {
		Map parameters = new HashMap();
		// With a language, both languageChange=true and language are sent; with null, the request
		// carries no parameters.
		if (language != null) {
			parameters.put("languageChange", "true");
			parameters.put("language", language);
		}
		IPortalComponentResponse response = PortalComponentHost.createResponse();
		// Each call builds a fresh request for COMPONENT_URI in the US locale and a fresh
		// response, and returns the response's text.
		component.service(PortalComponentHost.createRequest(COMPONENT_URI, Locale.US, parameters), response);
		return response.toString();
	}

	/** starts the service as the portal does, with the profile's keys and values */
	private static void startService(String key, IService service, String[] profileKeysAndValues) {
		Properties profile = new Properties();
		// The array alternates keys and values, so it must have even length; an odd length throws
		// ArrayIndexOutOfBoundsException at the last key. An empty array gives an empty profile,
		// as used for UrlGuidService.
		for (int i = 0; i < profileKeysAndValues.length; i += 2) {
			profile.setProperty(profileKeysAndValues[i], profileKeysAndValues[i + 1]);
		}
		PortalRuntime.startService(key, service, profile, home);
	}
}
