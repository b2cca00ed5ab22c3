package com.weldero.sap.net;

import com.weldero.sap.authentication.AbstractDeliveryServerSSO;
import com.weldero.sap.authentication.DeliveryServerSession;
import com.sap.security.api.IUser;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpMethod;

public class CookieHelper {

	/**
	 * Name of the header that marks requests sent by the portal.
	 */
	public static String PORTALBOUND_MARKER = IDeliveryServerHtmlContentLoaderService.PORTALBOUND_MARKER;

	/**
	 * Value of the header that marks requests sent by the portal.
	 */
	public static String PORTALBOUND_MARKER_VALUE = IDeliveryServerHtmlContentLoaderService.PORTALBOUND_MARKER_VALUE;

	/**
	 * Created once when the class loads and shared by every caller.
	 */
	public static SecureRandom randomGenerator = getRandomGenerator();

	/**
	 * Returns a secure random generator.
	 * 
	 * @return Secure random generator or <code>null</code> if the algorithm is not available
	 */
	private static SecureRandom getRandomGenerator() {

		SecureRandom randomGenerator = null;
		try {
			randomGenerator = SecureRandom.getInstance("SHA1PRNG");
			randomGenerator.setSeed(System.currentTimeMillis());
		} catch (NoSuchAlgorithmException e) {
			/* ignore */
		}
		return randomGenerator;
	}

	/**
	 * Returns a load balancer ID: the hash code of the user name, or a random number for anonymous access.
	 * 
	 * @param user
	 *            Current user
	 * @param anonymousAccess
	 *            Flag whether the access is anonymous
	 * @return Load balancer ID
	 */
	public static String getLoadBalancerId(IUser user, boolean anonymousAccess) {
		int marker;
		if (!anonymousAccess) {
			// The same user name always gives the same ID, which may be negative, and different
			// names can share one; user must not be null here.
			marker = user.getName().hashCode();
		} else {
			// A fresh value on each call; user is not read, which is why the no-argument overload
			// passes null.
			marker = randomGenerator.nextInt();
		}
		return Integer.toString(marker);
	}

	/**
	 * Returns a new random load balancer ID for an anonymous request.
	 * 
	 * @return Random load balancer ID
	 */
	public static String getLoadBalancerId() {
		return getLoadBalancerId(null, true);
	}

	/**
	 * Returns a cookie value string
	 * 
	 * @param cookieMap
	 *            cookieMap filled with valid cookies
	 * @param loadBalancerMarker
	 *            Unique load balancer ID
	 * @return Cookie value string
	 */
	public static String getCookieValuesString(Map cookieMap, String loadBalancerMarker) {
		// The marker cookie always comes first. With marker 42 and a map holding sid, the result
		// is "<marker name>=42; sid=<value>".
		StringBuffer cookies = new StringBuffer(DeliveryServerSession.LOADBALANCER_MARKER_COOKIENAME).append('=').append(loadBalancerMarker);

		if (null != cookieMap) {
			for (Iterator cookieIter = cookieMap.keySet().iterator(); cookieIter.hasNext();) {
				String cookieName = (String) cookieIter.next();
				// A marker cookie already in the map is skipped, matched case-insensitively, so
				// only the value passed in is sent.
				if (DeliveryServerSession.LOADBALANCER_MARKER_COOKIENAME.equalsIgnoreCase(cookieName)) {
					continue;
				}
				// Map values must be httpclient Cookie objects keyed by cookie name; values are
				// appended as they are, without encoding.
				String cookieValue = ((Cookie) cookieMap.get(cookieName)).getValue();
				cookies.append("; ").append(cookieName).append('=').append(cookieValue);
			}
		}
		return cookies.toString();
	}

	/**
	 * Sets the cookies to be used in an HTTP request, as well as the additional load-balancing header in the
	 * request.
	 * 
	 * @param method
	 *            Http method to store the result
	 * @param cookieMap
	 *            Cookie map
	 * @param loadBalancerMarker
	 *            Unique load balancer ID
	 */
	public static void setCookiesAndRequestHeaders(HttpMethod method, Map cookieMap, String loadBalancerMarker) {
		String cookieValues = getCookieValuesString(cookieMap, loadBalancerMarker);
		method.setRequestHeader(AbstractDeliveryServerSSO.COOKIE_GET, cookieValues);
		// The marker is sent both inside the cookie header and as a separate header of the same
		// name.
		method.setRequestHeader(DeliveryServerSession.LOADBALANCER_MARKER_COOKIENAME, loadBalancerMarker);
		method.setRequestHeader(PORTALBOUND_MARKER, PORTALBOUND_MARKER_VALUE);
	}
}
