/*
 * Tests DSAuthenticationServiceImpl against a DeliveryServerStub that runs on a free local port
 * for the whole class and checks digests with a configured private element. Each test starts the
 * service through PortalRuntime, with a profile choosing the SSO method for server sessions and
 * for management server parameters. It then asks the service for pooled sessions or URL parameters
 * for users created in UMFactory. The stub reports which user owns each session id, and that is
 * how the tests verify logins. Further cases cover ticket and digest logins, launch URLs, and how
 * response headers become session objects.
 */
package com.weldero.sap.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldero.deliveryserver.stub.DeliveryServerStub;
import com.weldero.sap.authentication.AbstractDeliveryServerSSO.CookieOriginatedSession;
import com.weldero.sap.authentication.AbstractDeliveryServerSSO.HeadersNCookiesBean;
import com.weldero.sap.exception.InvalidDeliveryServerConfigurationException;
import com.weldero.sap.util.DeliveryServerUtil;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.prt.runtime.PortalRuntime;

import de.elvotec.sap.lsconfiguration.model.dto.ConnectionData;
import de.elvotec.sap.lsconfiguration.model.dto.SSOData;

import java.net.URLDecoder;
import java.util.Properties;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DSAuthenticationServiceImplTest {

	/**
	 * Element the stub uses for digests; a connection signing with any other element is refused.
	 */
	private static final String ELEMENT = "ds-private-element";
	private static final String MS_ELEMENT_PROPERTY = "managementServer.privateDigestElement";
	/**
	 * Stored in the profile under MS_ELEMENT_PROPERTY; the ticket test recomputes the management
	 * server digest hash with it.
	 */
	private static final String MS_ELEMENT = "ms-private-element";

	/**
	 * Shared by all tests; stopped after the class, when the runtime and user registries are also
	 * reset.
	 */
	private static DeliveryServerStub deliveryServer;

	@BeforeClass
	public static void startDeliveryServer() throws Exception {
		Properties settings = new Properties();
		settings.setProperty(DeliveryServerStub.SETTING_DIGEST_ELEMENT, ELEMENT);
		deliveryServer = new DeliveryServerStub(settings);
		// Port 0 lets the stub take any free port, which getPort reads back.
		deliveryServer.start(0);
	}

	@AfterClass
	public static void stopDeliveryServer() throws Exception {
		deliveryServer.stop();
		PortalRuntime.reset();
		UMFactory.reset();
	}

	/** a connection to the stand-in signing digests with the private element. */
	static ConnectionData connection(int port, final String privateElement) {
		// getKey is overridden to include the element, so two connections that differ only in
		// element have different keys.
		ConnectionData connection = new ConnectionData() {
			public String getKey() {
				return "ds-" + privateElement;
			}
		};
		connection.setName("ds");
		connection.setHostname("127.0.0.1");
		connection.setPort(port);
		connection.setWebapp("cps");
		connection.setContentPath("rde");
		connection.setWebserviceServlet("services");
		SSOData sso = new SSOData() {
		};
		sso.setEnabled(true);
		sso.setPrivateKey(privateElement);
		connection.setSso(sso);
		return connection;
	}

	/** starts the service as the portal does, with the SSO methods of Delivery Server sessions and SmartEdit. */
	static DSAuthenticationService startService(String ssoMethod, String smartEditSSOMethod) {
		Properties profile = new Properties();
		// The management server element is set under MS_ELEMENT_PROPERTY, and that property name
		// is later passed to getManagementServerAuthenticationParameter.
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_CONNECTION_TIMEOUT, "10");
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_SSO_METHOD, ssoMethod);
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_SMART_EDIT_SSO_METHOD, smartEditSSOMethod);
		profile.setProperty(DSAuthenticationServiceImpl.PROFILE_KEY_DIGEST_GRACE_TIME, "5");
		profile.setProperty(MS_ELEMENT_PROPERTY, MS_ELEMENT);
		PortalRuntime.startService(DSAuthenticationService.KEY, new DSAuthenticationServiceImpl(), profile, null);
		// Returns the instance registered under DSAuthenticationService.KEY; the ticket test calls
		// this twice to switch configuration.
		return (DSAuthenticationService) PortalRuntime.getRuntimeResources().getService(DSAuthenticationService.KEY);
	}

	@Test
	public void digestSessionsArePooledPerUserAndAnonymousFlag() throws Exception {
		DSAuthenticationService service = startService(DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST,
				DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST);
		IUser alice = UMFactory.createUser("alice");
		ConnectionData connection = connection(deliveryServer.getPort(), ELEMENT);

		CookieOriginatedSession session = (CookieOriginatedSession) service.getSessionFromPool(connection, alice, false);
		// Session ids from the stub have the form SID- followed by two groups of eight hex digits.
		assertTrue(session.getSessionId(), session.getSessionId().matches("SID-[0-9A-Fa-f]{8}-[0-9A-Fa-f]{8}"));
		assertEquals("alice", deliveryServer.getSessionUser(session.getSessionId()));
		// The session records the user's unique id, not the logon name checked on the stub.
		assertEquals(alice.getUniqueID(), session.getUserName());
		assertFalse(session.isAnonymous());

		service.returnSessionToPool(session);
		// A returned session is handed out again for the same user and the same anonymous flag.
		assertSame(session, service.getSessionFromPool(connection, alice, false));
		// Asking for an anonymous session does not reuse the pooled personal one; a separate
		// session logged in as anonymous is opened.
		DeliveryServerSession anonymous = service.getSessionFromPool(connection, alice, true);
		assertNotSame(session, anonymous);
		assertTrue(anonymous.isAnonymous());
		assertEquals("anonymous", deliveryServer.getSessionUser(anonymous.getSessionId()));

		// removeSessionFromPool returns true only while the session is pooled; after removal the
		// next request opens a new session.
		service.returnSessionToPool(session);
		assertTrue(service.removeSessionFromPool(session));
		assertFalse(service.removeSessionFromPool(session));
		assertNotSame(session, service.getSessionFromPool(connection, alice, false));

		try {
			// A connection signing with a different element makes the stub refuse the digest, and
			// this surfaces as InvalidDeliveryServerConfigurationException.
			service.getSessionFromPool(connection(deliveryServer.getPort(), "wrong element"), alice, false);
			fail("the stand-in refuses a digest signed with another element");
		} catch (InvalidDeliveryServerConfigurationException expected) {
		}
	}

	@Test
	public void ticketSessionAndManagementServerParameters() throws Exception {
		DSAuthenticationService service = startService(DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_TICKET,
				DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST);
		IUser bob = UMFactory.createUser("bob");
		// Logging in gives the user a logon ticket, which ticket SSO relies on; the connection's
		// element goes unused here.
		UMFactory.logIn(bob);
		DeliveryServerSession session = service.getSessionFromPool(connection(deliveryServer.getPort(), "unused"), bob, false);
		assertEquals("bob", deliveryServer.getSessionUser(session.getSessionId()));
		assertFalse(session.isAnonymous());

		// SmartEdit by digest: user|timestamp|timezone|MD5 verifying against the Management Server's element
		String digestParameter = service.getManagementServerAuthenticationParameter(bob, MS_ELEMENT_PROPERTY);
		assertTrue(digestParameter, digestParameter.startsWith("&digest="));
		String digest = URLDecoder.decode(digestParameter.substring("&digest=".length()), "UTF-8");
		String[] fields = digest.split("\\|");
		assertEquals("bob", fields[0]);
		// The signed text ends with the last '|', so the hash covers the first three fields and
		// their separators, with the element appended before hashing.
		String signed = digest.substring(0, digest.lastIndexOf('|') + 1);
		assertEquals(ManagementServerSSO.convertStringToMD5Hash(signed + MS_ELEMENT), fields[3]);

		// SmartEdit by ticket: the logon ticket, URL-encoded once
		service = startService(DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_TICKET,
				DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_TICKET);
		String ticketParameter = service.getManagementServerAuthenticationParameter(bob, MS_ELEMENT_PROPERTY);
		String prefix = "&" + ManagementServerSSO.URL_SAPSSO_PARAMETER + "=";
		assertTrue(ticketParameter, ticketParameter.startsWith(prefix));
		// The ticket is read from the user's transient attribute and must equal the decoded
		// parameter.
		Object ticket = bob.getTransientAttribute("com.sap.security.core.usermanagement", "MYSAPSSO2_STRING");
		assertEquals(ticket, URLDecoder.decode(ticketParameter.substring(prefix.length()), "UTF-8"));
	}

	@Test
	public void digestSessionCarriesItsDigestForLaunchUrls() throws Exception {
		DSAuthenticationService service = startService(DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST,
				DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST);
		IUser anna = UMFactory.createUser("anna");
		ConnectionData connection = connection(deliveryServer.getPort(), ELEMENT);
		DeliveryServerSession session = service.getSessionFromPool(connection, anna, false);
		// The launch URL carries the session's digest; the stub answers with a CPSSESSIONID header
		// for a session of the same user.
		GetMethod launch = new GetMethod(DeliveryServerUtil.appendSSODigestGetParameterToUrl(
				DeliveryServerUtil.composeDeliverServerUrlForConnection(connection), session));
		assertEquals(200, new HttpClient().executeMethod(launch));
		assertEquals("anna", deliveryServer.getSessionUser(launch.getResponseHeader("CPSSESSIONID").getValue()));
		// Anonymous sessions carry no digest.
		assertNull(service.getSessionFromPool(connection, anna, true).getSSODigest());
	}

	@Test
	public void pooledAnonymousSessionIsNotHandedToAUserWithATicket() throws Exception {
		DSAuthenticationService service = startService(DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_TICKET,
				DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST);
		IUser carl = UMFactory.createUser("carl");
		ConnectionData connection = connection(deliveryServer.getPort(), "unused");
		// The user has not logged in, so there is no ticket, and the session comes back anonymous
		// although false was asked.
		DeliveryServerSession withoutTicket = service.getSessionFromPool(connection, carl, false);
		assertTrue(withoutTicket.isAnonymous());
		service.returnSessionToPool(withoutTicket);

		// After logon the pooled anonymous session must not be reused; the next request gives a
		// session logged in as the user.
		UMFactory.logIn(carl);
		DeliveryServerSession session = service.getSessionFromPool(connection, carl, false);
		assertEquals("carl", deliveryServer.getSessionUser(session.getSessionId()));
	}

	/**
	 * An unknown property name for the management server element is rejected with
	 * IllegalArgumentException.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void managementServerParameterNeedsItsProfileValue() {
		startService(DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST,
				DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_DIGEST)
				.getManagementServerAuthenticationParameter(UMFactory.createUser("dora"), "no.such.property");
	}

	@Test
	public void sessionsFromHeaders() {
		HeadersNCookiesBean anonymousAnswer = answer(new Header[] { new Header("CPSSESSIONID", "SID-00000001-00000002"),
				new Header("ctrlid", "a42") });
		// These headers still become a session, but it is flagged anonymous while false was
		// requested, and its message says so.
		CookieOriginatedSession session = AbstractDeliveryServerSSO.materializeSessionFromHeaders(anonymousAnswer, "u1", false, "42");
		assertTrue(session.isAnonymous());
		assertTrue(session.getMessage(), session.getMessage().endsWith("session is anonymous but should not"));

		HeadersNCookiesBean otherUser = answer(new Header[] { new Header("CPSSESSIONID", "SID-00000001-00000003"),
				new Header("ctrlid", "43") });
		session = AbstractDeliveryServerSSO.materializeSessionFromHeaders(otherUser, "u1", false, "42");
		// With ctrlid 43 instead of 42, the user name is left empty and the message reports a user
		// mismatch.
		assertEquals("", session.getUserName());
		assertTrue(session.getMessage(), session.getMessage().endsWith("session user is not the requested user"));

		// Without a CPSSESSIONID header no session can be built, and IllegalStateException is
		// thrown.
		try {
			AbstractDeliveryServerSSO.materializeSessionFromHeaders(answer(new Header[] { new Header("ctrlid", "42") }),
					"u1", false, "42");
			fail("no session without its header");
		} catch (IllegalStateException expected) {
		}
	}

	/**
	 * Wraps the headers with an empty cookie array, so only the headers take part.
	 */
	private static HeadersNCookiesBean answer(Header[] headers) {
		HeadersNCookiesBean bean = new HeadersNCookiesBean();
		bean.setHeaders(headers);
		bean.setCookies(new Cookie[0]);
		return bean;
	}
}
