/*
 * Runs the proxy helpers and the navigation delegate against a stub web-service server started
 * in-process, with the portal's authentication service configured for digest single sign-on and
 * the navigation bean bound in JNDI. Each test takes a pooled session for a fresh user and builds
 * request objects with ProxyUtil. It sends them through a NavigationServiceDelegate wrapping the
 * proxy from ProxyUtil.getNavigationProxy, then checks the answers and the helpers' text forms.
 * The stub server, the portal runtime and the user factory are shared by all tests in the class:
 * they are set up once before the first test and reset after the last. One test puts a Jetty
 * forwarding proxy between the client and the stub.
 */
package com.weldero.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldero.deliveryserver.stub.DeliveryServerStub;
import com.weldero.pct.wsmpm.enc.NavigationServiceBean;
import com.weldero.pct.wsmpm.enc.proxy.LoginFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationFault;
import com.weldero.pct.wsmpm.enc.proxy.types.ChildNodesType;
import com.weldero.pct.wsmpm.enc.proxy.types.CurrentNodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.NavigationGraphChangeLogEntryType;
import com.weldero.pct.wsmpm.enc.proxy.types.NodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ConstraintCheckRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ContentInfoRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.MultipleConstraintCheckRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationData;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationRequest;
import com.weldero.sap.authentication.DSAuthenticationService;
import com.weldero.sap.authentication.DSAuthenticationServiceImpl;
import com.weldero.sap.authentication.DeliveryServerSession;
import com.weldero.sap.facade.DSContentInfo;
import com.weldero.sap.facade.DSNavigationGraphChangeLog;
import com.weldero.sap.proxy.IllegalDeliveryServerAccessException;
import com.weldero.sap.proxy.NavigationServiceDelegate;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.prt.runtime.PortalRuntime;

import de.elvotec.sap.lsconfiguration.model.dto.ConnectionData;
import de.elvotec.sap.lsconfiguration.model.dto.SSOData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProxyUtilTest {

	private static final String BEAN_NAME = "weldero.com/otencproxyear/LOCAL/NavigationServiceBean/com.weldero.pct.wsmpm.enc.NavigationServiceLocal";

	/**
	 * Shared by every test; connection() reads its port, and tests call endSession on it to end a
	 * session from the server's side.
	 */
	private static DeliveryServerStub deliveryServer;

	@BeforeClass
	public static void setUpPortal() throws Exception {
		Properties settings = new Properties();
		// The digest element given to the stub must equal the private key that connection() sets
		// on the SSO data, or digest sign-on fails. The groups entry puts one user in a group,
		// which contentConstraintsByTheUsersGroups relies on.
		settings.setProperty(DeliveryServerStub.SETTING_DIGEST_ELEMENT, "element");
		settings.setProperty(DeliveryServerStub.SETTING_GROUPS_PREFIX + "dave", "employees");
		deliveryServer = new DeliveryServerStub(settings);
		// Port 0 lets the operating system choose a free port; connection() picks up the actual
		// port through getPort.
		deliveryServer.start(0);
		Properties profile = new Properties();
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_CONNECTION_TIMEOUT, "10");
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_SSO_METHOD, DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST);
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_SMART_EDIT_SSO_METHOD, DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST);
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_DIGEST_GRACE_TIME, "0");
		PortalRuntime.startService(DSAuthenticationService.KEY, new DSAuthenticationServiceImpl(), profile, null);
		// the EJB container binds the bean
		new InitialContext().rebind(BEAN_NAME, new NavigationServiceBean());
	}

	@AfterClass
	public static void tearDownPortal() throws Exception {
		// Undoes the static setup in reverse order of need: the bean binding, the stub server,
		// then the portal and user registries.
		new InitialContext().unbind(BEAN_NAME);
		deliveryServer.stop();
		PortalRuntime.reset();
		UMFactory.reset();
	}

	@Test
	public void contentInfoThroughTheConfiguredPort() throws Exception {
		ConnectionData connection = connection();
		IUser user = UMFactory.createUser("carol");
		DSAuthenticationService authentication = (DSAuthenticationService) PortalUtil.resolveService(DSAuthenticationService.KEY);
		// A pooled session supplies the session id and load-balancer marker that the proxy sends
		// with each call.
		DeliveryServerSession session = authentication.getSessionFromPool(connection, user, false);

		NavigationServiceDelegate navigation = navigation(connection, session);
		ContentInfoRequest request = ProxyUtil.createContentInfoRequest(session.getSessionId(),
				"http://127.0.0.1/cps/delivery/Intranet/home/index.htm", Locale.ENGLISH, Arrays.asList(new String[] { "cms.id",
						"cms.navigationid" }), "");
		DSContentInfo contentInfo = new DSContentInfo(navigation.getContentInfo(request));
		// The delegate records the WSDL operation of its last call, which the error message
		// further down is built from.
		assertEquals("getContentInfo", navigation.getWsdlOperationName());
		// The session's load-balancer marker is expected both as an lbid header and as the first
		// cookie of the request.
		assertEquals(session.getLoadBalancerMarker(), deliveryServer.getLastRequestHeader("lbid"));
		assertTrue(deliveryServer.getLastRequestHeader("Cookie").startsWith("lbid=" + session.getLoadBalancerMarker()));
		// The expected path is the requested URL without the host and the leading webapp and
		// delivery segments, so the full index.htm URL maps to /Intranet/home/index.htm.
		assertEquals("/Intranet/home/index.htm", contentInfo.getPath());
		assertEquals(2, contentInfo.getAttributes().size());
		assertEquals("6C9E2A1F4B7D4E3A8F5C0D1B2E3A4F5C", contentInfo.getAttribute("cms.id").getValue());
		assertEquals("everyone", contentInfo.getConstraints()[0]);
		// A Java serialization round trip shows that DSContentInfo and its attributes survive
		// being stored and read back.
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		new ObjectOutputStream(stored).writeObject(contentInfo);
		DSContentInfo restored = (DSContentInfo) new ObjectInputStream(new ByteArrayInputStream(stored.toByteArray())).readObject();
		assertEquals("6C9E2A1F4B7D4E3A8F5C0D1B2E3A4F5C", restored.getAttribute("cms.id").getValue());

		// the Delivery Server ended the session
		deliveryServer.endSession(session.getSessionId());
		try {
			navigation.getContentInfo(request);
			fail("a session the Delivery Server does not know");
		} catch (LoginFault expected) {
			// The exception is only built here to check its message text, which names the session
			// id, the WSDL operation and the connection's endpoint URL.
			String message = new IllegalDeliveryServerAccessException(null, user, connection, null, session.getSessionId(),
					navigation.getWsdlOperationName()).getMessage();
			assertTrue(message, message.contains("session " + session.getSessionId() + " while calling WSDL operation getContentInfo"
					+ " on service endpoint " + connection.getEndpointURL()));
		}
	}

	@Test
	public void requestsAndTheirTexts() {
		NavigationRequest request = ProxyUtil.createNavigationRequest("SID-1", "p1");
		// The two-argument form leaves id, locale and url empty. The text puts the id between the
		// class name and the bracket, so an empty id shows as two spaces.
		assertEquals(NavigationRequest.class.getName() + "  [project: p1, locale: , sessionId: SID-1, url: ]",
				ProxyUtil.transformNavigationRequestToString(request));
		request = ProxyUtil.createNavigationRequest("SID-1", "p1", "n1", Locale.GERMANY);
		// The locale is stored as Locale.toString, so GERMANY becomes de_DE.
		assertEquals("de_DE", request.getLocale());
		assertEquals("n1", request.getId());
		assertTrue(ProxyUtil.transformLocalesRequestToString(ProxyUtil.createLocalesRequest("SID-2", "p2", "n2"))
				.endsWith(" n2 [project: p2, sessionId: SID-2]"));
		assertTrue(ProxyUtil.transformProjectLocalesRequestToString(ProxyUtil.createProjectLocalesRequest("SID-3", "p3"))
				.endsWith(" [projectId: p3, sessionId: SID-3]"));
		assertEquals(7L, ProxyUtil.createNavigationGraphChangesRequest("SID-4", "p4", 7L).getCurrentClientVersionNumber());
		assertTrue(ProxyUtil.transformProjectDataToString(null).endsWith(" NO PROJECT DATA"));
		assertEquals("NodeType array is null", ProxyUtil.transformNodeTypesToString(null));

		NodeType current = node("n1");
		NavigationData data = new NavigationData();
		CurrentNodeType currentNode = new CurrentNodeType();
		currentNode.setNode(current);
		data.setCurrentNode(currentNode);
		ChildNodesType children = new ChildNodesType();
		children.getNodes().add(node("c1"));
		children.getNodes().add(node("c2"));
		data.setChildNodes(children);
		String text = ProxyUtil.transformNavigationDataToString(data);
		assertTrue(text, text.startsWith(NavigationData.class.getName() + " [currentNode: " + ProxyUtil.transformNodeTypeToString(current)
				+ ", childNodes: childNode0: "));
		assertTrue(text, text.contains("childNode1: " + NodeType.class.getName() + " c2 ["));
		assertEquals("[" + ProxyUtil.transformNodeTypeToString(current) + ", " + ProxyUtil.transformNodeTypeToString(current) + "]",
				ProxyUtil.transformNodeTypesToString(new NodeType[] { current, current }));

		// The first entry acts as a header: its version is printed as currentServerVersionNo and
		// its node ids as the status. Only the remaining entries are listed as version:ids pairs,
		// so 8 with a,b and 9 with c give [[8:a,b][9:c]].
		String log = ProxyUtil.transformNavigationGraphChangeLogEntryTypeArrayToString(new NavigationGraphChangeLogEntryType[] {
				entry(9, "changed"), entry(8, "a,b"), entry(9, "c") });
		assertTrue(log, log.endsWith(" currentServerVersionNo: 9 , status: changedEntries:[[8:a,b][9:c]]"));
		// A null array still produces text, ending in an empty entry list.
		assertTrue(ProxyUtil.transformNavigationGraphChangeLogEntryTypeArrayToString(null).endsWith(" []"));
	}

	@Test
	public void navigationThroughTheDelegate() throws Exception {
		ConnectionData connection = connection();
		DeliveryServerSession session = session(connection, "frank");
		NavigationServiceDelegate navigation = navigation(connection, session);
		String sessionId = session.getSessionId();

		// The stub's project is expected to have the single root home, with about under home and
		// team under about; the path-to-root check below walks that chain from team back to home.
		List roots = navigation.getRootNodes(ProxyUtil.createNavigationRequest(sessionId, "Intranet")).getNode();
		assertEquals("[home]", ids(roots));
		NavigationData data = navigation.getNavigationData(ProxyUtil.createNavigationRequest(sessionId, "Intranet", "about", Locale.GERMAN));
		assertEquals("home", data.getParentNode().getNode().getId());
		assertEquals("[team]", ids(data.getChildNodes().getNodes()));
		String text = ProxyUtil.transformNavigationDataToString(data);
		assertTrue(text, text.contains(" about [name: index.htm, locale: de, parentId: home, hasChildren: true, hasUniqueName: true,"
				+ " smartEditParam: null, url: /delivery/Intranet/about/index.htm]"));
		// The root node has no parent node in its navigation data.
		assertNull(navigation.getNavigationData(ProxyUtil.createNavigationRequest(sessionId, "Intranet", "home")).getParentNode());
		assertEquals("[team, about, home]", ids(navigation.getPathToRoot(ProxyUtil.createNavigationRequest(sessionId, "Intranet", "team"))
				.getNode()));
		assertEquals("[en, de]", navigation.getProjectLocales(ProxyUtil.createProjectLocalesRequest(sessionId, "Intranet")).getLocale()
				.toString());
		assertEquals("[en]", navigation.getLocales(ProxyUtil.createLocalesRequest(sessionId, "Intranet", "team")).getLocale().toString());
		// An unknown node id raises NavigationFault, and the delegate still records which
		// operation failed.
		try {
			navigation.getNavigationData(ProxyUtil.createNavigationRequest(sessionId, "Intranet", "gone"));
			fail("an unknown node");
		} catch (NavigationFault expected) {
			assertEquals("getNavigationData", navigation.getWsdlOperationName());
		}
	}

	@Test
	public void navigationGraphVersionAndChanges() throws Exception {
		ConnectionData connection = connection();
		DeliveryServerSession session = session(connection, "grace");
		NavigationServiceDelegate navigation = navigation(connection, session);
		String sessionId = session.getSessionId();

		// The stub reports graph version 5; the calls below ask for changes from three client
		// versions.
		assertEquals(5L, navigation.getNavigationGraphVersion(ProxyUtil.createNavigationGraphVersionRequest(sessionId, "Intranet"))
				.getVersion());
		// A client already at the server version gets the up-to-date status and no entries. From 3
		// it gets the changes of versions 4 and 5, with the node ids of one version joined by the
		// delimiter. From 2 it gets STATUS_ALL and no entries instead of a list.
		assertTrue(changes(navigation, sessionId, 5).endsWith(" currentServerVersionNo: 5 , status: "
				+ DSNavigationGraphChangeLog.STATUS_UPTODATE + "Entries:[]"));
		assertTrue(changes(navigation, sessionId, 3).endsWith(" currentServerVersionNo: 5 , status: "
				+ DSNavigationGraphChangeLog.STATUS_CHANGES + "Entries:[[4:about" + DSNavigationGraphChangeLog.DELIMITER + "team][5:news]]"));
		assertTrue(changes(navigation, sessionId, 2).endsWith(" currentServerVersionNo: 5 , status: "
				+ DSNavigationGraphChangeLog.STATUS_ALL + "Entries:[]"));
	}

	@Test
	public void contentConstraintsByTheUsersGroups() throws Exception {
		ConnectionData connection = connection();
		DeliveryServerSession inGroup = session(connection, "dave");
		DeliveryServerSession outOfGroup = session(connection, "erin");
		NavigationServiceDelegate navigation = navigation(connection, inGroup);

		MultipleConstraintCheckRequest request = new MultipleConstraintCheckRequest();
		request.setSessionId(inGroup.getSessionId());
		String[] paths = { "/Intranet/home/index.htm", "/Intranet/news/2013/quarterly.htm", "/Intranet/about/index.htm",
				"/Intranet/about/team.htm" };
		for (int i = 0; i < paths.length; i++) {
			request.getConstraintInfo().add(ProxyUtil.createConstraintInfo("Intranet", paths[i], "en"));
		}
		// One result per constraint info, in request order; only the team page is expected to be
		// closed to the user in the group.
		assertEquals("[true, true, true, false]", navigation.evaluateMultipleContentConstraints(request).getResult().toString());
		ConstraintCheckRequest single = new ConstraintCheckRequest();
		single.setConstraintInfo(ProxyUtil.createConstraintInfo("Intranet", paths[1], "en"));
		single.setSessionId(inGroup.getSessionId());
		assertTrue(navigation.evaluateContentConstraints(single).isResult());
		// The delegate was built with the in-group session, yet the result follows the session id
		// inside the request, so the same call turns false for the user outside the group.
		single.setSessionId(outOfGroup.getSessionId());
		assertFalse(navigation.evaluateContentConstraints(single).isResult());
	}

	@Test
	public void callsGoThroughTheConnectionsProxy() throws Exception {
		final List seen = Collections.synchronizedList(new ArrayList());
		// Port 0 again lets the system pick a free port; the connection's proxy port is read back
		// from the connector after start.
		Server proxy = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(new ServletHolder(new HttpServlet() {
			// forwards each request to its absolute URL
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				// A request sent through an HTTP proxy carries the absolute target URL, so the
				// request URL here is the address the client wanted, rebuilt with its query
				// string.
				String url = request.getRequestURL() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
				seen.add(request.getMethod() + " " + url + " " + request.getHeader("Proxy-Authorization"));
				// NO_PROXY keeps the forwarded call from going through a JVM-wide proxy setting.
				HttpURLConnection forward = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
				forward.setRequestMethod(request.getMethod());
				for (Enumeration names = request.getHeaderNames(); names.hasMoreElements();) {
					String name = (String) names.nextElement();
					// Proxy headers are meant for this hop only and are not passed on to the
					// target.
					if (!name.toLowerCase().startsWith("proxy-")) {
						forward.setRequestProperty(name, request.getHeader(name));
					}
				}
				if ("POST".equals(request.getMethod())) {
					forward.setDoOutput(true);
					forward.getOutputStream().write(request.getInputStream().readAllBytes());
				}
				response.setStatus(forward.getResponseCode());
				for (Iterator it = forward.getHeaderFields().entrySet().iterator(); it.hasNext();) {
					Map.Entry header = (Map.Entry) it.next();
					// HttpURLConnection reports the status line under a null key, and
					// Transfer-Encoding is dropped because the body is written back in one piece;
					// only the first value of each header is copied.
					if (header.getKey() != null && !"Transfer-Encoding".equalsIgnoreCase((String) header.getKey())) {
						response.setHeader((String) header.getKey(), (String) ((List) header.getValue()).get(0));
					}
				}
				// getInputStream throws for status 400 and above, so the error stream is read for
				// those codes.
				response.getOutputStream().write((forward.getResponseCode() < 400 ? forward.getInputStream()
						: forward.getErrorStream()).readAllBytes());
			}
		}), "/*");
		proxy.setHandler(handler);
		proxy.start();
		try {
			ConnectionData connection = connection();
			connection.setProxyHostname("127.0.0.1");
			connection.setProxyPort(((ServerConnector) proxy.getConnectors()[0]).getLocalPort());
			connection.setProxyUsername("scott");
			connection.setProxyPassword("tiger");
			DeliveryServerSession session = session(connection, "heidi");
			NavigationServiceDelegate navigation = navigation(connection, session);
			assertEquals("[home]", ids(navigation.getRootNodes(ProxyUtil.createNavigationRequest(session.getSessionId(), "Intranet"))
					.getNode()));
			// The proxy must have seen a POST to the endpoint URL that carries Basic
			// authentication built from the user name and password set on the connection.
			String expected = "POST " + connection.getEndpointURL() + " Basic "
					+ Base64.getEncoder().encodeToString("scott:tiger".getBytes(StandardCharsets.UTF_8));
			assertTrue(seen.toString(), seen.contains(expected));
		} finally {
			proxy.stop();
		}
	}

	/**
	 * Builds the connection every test uses: the stub's host and port, the webapp and web-service
	 * servlet path, and an SSO private key equal to the stub's digest element. getKey is
	 * overridden to give the connection a fixed key.
	 */
	private static ConnectionData connection() {
		ConnectionData connection = new ConnectionData() {
			public String getKey() {
				return "ds";
			}
		};
		connection.setHostname("127.0.0.1");
		connection.setPort(deliveryServer.getPort());
		connection.setWebapp("cps");
		connection.setWebserviceServlet("services");
		SSOData sso = new SSOData() {
		};
		sso.setPrivateKey("element");
		connection.setSso(sso);
		return connection;
	}

	/**
	 * Creates a user with the given id and takes a pooled session for it from the registered
	 * authentication service.
	 */
	private static DeliveryServerSession session(ConnectionData connection, String user) throws Exception {
		DSAuthenticationService authentication = (DSAuthenticationService) PortalUtil.resolveService(DSAuthenticationService.KEY);
		return authentication.getSessionFromPool(connection, UMFactory.createUser(user), false);
	}

	/**
	 * Wraps a navigation proxy for this connection and session, with a 10000 timeout, in a
	 * delegate that records the operation of each call.
	 */
	private static NavigationServiceDelegate navigation(ConnectionData connection, DeliveryServerSession session) {
		return new NavigationServiceDelegate(ProxyUtil.getNavigationProxy(connection, ProxyUtil.getNavigationProxyService(), 10000,
				session));
	}

	/**
	 * Gives the node ids in list order as List.toString text, for example [team, about, home].
	 */
	private static String ids(List nodes) {
		List ids = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			ids.add(((NodeType) nodes.get(i)).getId());
		}
		return ids.toString();
	}

	/**
	 * Copies the delegate's change-log list into an array, because the text helper only takes
	 * arrays.
	 */
	private static String changes(NavigationServiceDelegate navigation, String sessionId, long clientVersion) throws Exception {
		List entries = navigation.getNavigationGraphChanges(ProxyUtil.createNavigationGraphChangesRequest(sessionId, "Intranet",
				clientVersion)).getChangeLogEntry();
		return ProxyUtil.transformNavigationGraphChangeLogEntryTypeArrayToString((NavigationGraphChangeLogEntryType[]) entries
				.toArray(new NavigationGraphChangeLogEntryType[entries.size()]));
	}

	/**
	 * A node with only an id and a name derived from it, enough for the text helpers.
	 */
	private static NodeType node(String id) {
		NodeType node = new NodeType();
		node.setId(id);
		node.setName(id + ".htm");
		return node;
	}

	private static NavigationGraphChangeLogEntryType entry(long version, String nodeIds) {
		NavigationGraphChangeLogEntryType entry = new NavigationGraphChangeLogEntryType();
		entry.setVersion(version);
		entry.setAffectedNodeIds(nodeIds);
		return entry;
	}
}
