/*
 * Covers how the delivery server helpers build URLs from connection settings, add session, digest
 * and locale parameters to URLs, and parse addresses. It also covers how cookie strings and
 * headers are composed around a load-balancer id.
 */
package com.weldero.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.weldero.sap.authentication.AbstractDeliveryServerSSO.CookieOriginatedSession;
import com.weldero.sap.net.CookieHelper;
import com.weldero.sap.net.DeliveryServerAddress;

import de.elvotec.sap.lsconfiguration.model.dto.ConnectionData;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.Test;

public class DeliveryServerUtilTest {

	/**
	 * Builds a connection to one host on port 8080, varying only the web application, the
	 * root-context flag and the content path.
	 */
	private static ConnectionData connection(String webapp, boolean rootContext, String contentPath) {
		ConnectionData connection = new ConnectionData() {
		};
		connection.setName("ds");
		connection.setHostname("ds.example.org");
		connection.setPort(8080);
		connection.setWebapp(webapp);
		connection.setInRootContext(rootContext);
		connection.setContentPath(contentPath);
		return connection;
	}

	@Test
	public void loginAndAbsoluteUrls() {
		// Outside the root context the trimmed web application and the content path precede
		// "/xpmw/login"; in the root context both are left out, and a blank web application
		// outside it is rejected.
		assertEquals("http://ds.example.org:8080/cps/rde/xpmw/login",
				DeliveryServerUtil.composeDeliverServerUrlForConnection(connection(" cps ", false, "rde")));
		assertEquals("http://ds.example.org:8080/xpmw/login",
				DeliveryServerUtil.composeDeliverServerUrlForConnection(connection("cps", true, null)));
		try {
			DeliveryServerUtil.composeDeliverServerUrlForConnection(connection(" ", false, null));
			fail("a connection out of the root context needs a web application");
		} catch (IllegalArgumentException expected) {
		}

		ConnectionData secure = connection("cps", true, null);
		secure.setSecureConnection(true);
		// The secure flag selects https, and a relative path is joined with exactly one slash
		// whether or not it starts with one.
		assertEquals("https://ds.example.org:8080/a/b.htm", DeliveryServerUtil.createAbsoluteDeliveryServerUrl(secure, "a/b.htm"));
		assertEquals("http://ds.example.org:8080/a/b.htm",
				DeliveryServerUtil.createTypedAbsoluteDeliveryServerUrl(connection("cps", true, null), "/a/b.htm").toString());
		// An empty path gives no URL at all.
		assertNull(DeliveryServerUtil.createTypedAbsoluteDeliveryServerUrl(secure, ""));
	}

	@Test
	public void parametersAreAppendedAndEncodedOnce() {
		CookieOriginatedSession session = new CookieOriginatedSession();
		session.setSessionId("SID-1");
		String url = "http://ds:80/cps/rde/xchg/p/a.htm?q=a%20b%26c&x=1";

		// The session id comes first, and the existing query is decoded and encoded again, so
		// "%20" becomes "+" while "%26" stays as it is instead of being encoded twice.
		assertEquals("http://ds:80/cps/rde/xchg/p/a.htm?cpssessionid=SID-1&q=a+b%26c&x=1",
				DeliveryServerUtil.appendSessionIdGetParameterToUrl(url, session));
		// With no digest set, the URL comes back unchanged.
		assertEquals(url, DeliveryServerUtil.appendSSODigestGetParameterToUrl(url, session));
		session.setSSODigest("u|1|GMT|ab");
		// The digest value is URL-encoded, so each "|" becomes "%7C".
		assertEquals("http://ds/a.htm?digest=u%7C1%7CGMT%7Cab",
				DeliveryServerUtil.appendSSODigestGetParameterToUrl("http://ds/a.htm", session));
		// Only the language of the locale is used: GERMANY gives "de".
		assertEquals("http://ds/a.htm?rdeLocaleAttr=de",
				DeliveryServerUtil.appendLocaleParameterToUrl("http://ds/a.htm", Locale.GERMANY));
	}

	@Test
	public void addressIsParsed() {
		// The query is rebuilt sorted by name, and a parameter without a value gets "=": "b=2&a"
		// becomes "a=&b=2".
		DeliveryServerAddress address = new DeliveryServerAddress("https://host:8443/cps/rde/a.htm?b=2&a");
		assertEquals("https", address.getProtocol());
		assertEquals("host", address.getHost());
		assertEquals(8443, address.getPort());
		assertEquals("/cps/rde/a.htm", address.getDocument());
		assertEquals("a=&b=2", address.getQuery());

		// Without a path the host and port are still found.
		address = new DeliveryServerAddress("http://host:8080");
		assertEquals("host", address.getHost());
		assertEquals(8080, address.getPort());

		// Without a port the port is 0, and toString drops both the port and the trailing slash.
		address = new DeliveryServerAddress("http://host/");
		assertEquals(0, address.getPort());
		assertEquals("http://host", address.toString());
	}

	@Test
	public void cookiesSkipTheLoadBalancerCookie() {
		Map cookies = new LinkedHashMap();
		cookies.put("LBID", new Cookie("ds", "LBID", "old"));
		cookies.put("JSESSIONID", new Cookie("ds", "JSESSIONID", "J1"));
		// The stored "LBID" cookie is replaced by "lbid" with the given id, placed first, with the
		// other cookies following in map order; a null map gives the id alone.
		assertEquals("lbid=42; JSESSIONID=J1", CookieHelper.getCookieValuesString(cookies, "42"));
		assertEquals("lbid=42", CookieHelper.getCookieValuesString(null, "42"));

		GetMethod method = new GetMethod("http://ds/");
		// Sets the joined Cookie header and also a separate "lbid" request header.
		CookieHelper.setCookiesAndRequestHeaders(method, cookies, "42");
		assertEquals("lbid=42; JSESSIONID=J1", method.getRequestHeader("Cookie").getValue());
		assertEquals("42", method.getRequestHeader("lbid").getValue());
	}
}
