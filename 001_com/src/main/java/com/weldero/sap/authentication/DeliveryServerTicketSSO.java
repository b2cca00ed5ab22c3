package com.weldero.sap.authentication;

import com.weldero.sap.exception.InvalidDeliveryServerConfigurationException;
import com.weldero.sap.net.CookieHelper;
import com.weldero.sap.util.DeliveryServerUtil;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.api.ticket.TicketVerifier;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DeliveryServerTicketSSO contains the algorithm and methods to get a cookie
 * map for an HTTP session with LiveSite on the basis of the SAP logon ticket
 * (SAPLOGONTICKET), i.e. the cookie name is MYSAPSSO2
 * 
 */
public class DeliveryServerTicketSSO extends AbstractDeliveryServerSSO {

	// the logger
	private static final Log LOG = LogFactory.getLog(DeliveryServerTicketSSO.class);

	/**
	 * Creates a DeliveryServer session in the shape of a 
	 * {@link CookieOriginatedSession} holding the cookies as
	 * retrieved in the request response header map
	 * 
	 * @param user the user's IUser
	 * @param connection
	 * @return DeliveryServerSession
	 * @throws InvalidDeliveryServerConfigurationException
	 */
	public static CookieOriginatedSession createSessionFromLogonTicket(IUser user, Connection connection,
			boolean anonymousAccess, String loadBalancerMarker)
					throws InvalidDeliveryServerConfigurationException {

		// Stays empty for anonymous access; for a named user it can be null when no ticket is
		// obtained, which the debug line below also handles.
		String logonTicket = "";
		if (!anonymousAccess) {
			logonTicket = getUrlEncodedLogonTicket(user);
		}
		String url = DeliveryServerUtil.composeDeliverServerUrlForConnection(connection);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Creating DS session: user=" + user.getUniqueName() + ", logonTicket="
					+ (logonTicket != null && logonTicket.length() > 0 ? "<hidden>" : "<none>"));
		}

		// prepare and execute the session dump request
		CookieOriginatedSession logonTicketCookieOriginatedDeliveryServerSession;
		try {
			if (loadBalancerMarker == null)
				loadBalancerMarker = CookieHelper.getLoadBalancerId(user, anonymousAccess);
			HeadersNCookiesBean headersNCookies = AbstractDeliveryServerSSO.executeSessionRequest(connection,
					logonTicket, "", url, loadBalancerMarker);
			logonTicketCookieOriginatedDeliveryServerSession = materializeSessionFromHeaders(
					headersNCookies, user.getUniqueID(), anonymousAccess, loadBalancerMarker);
		} catch (Exception e) {
			throw new InvalidDeliveryServerConfigurationException(user, connection, url, e);
		}
		return logonTicketCookieOriginatedDeliveryServerSession;
	}

	/**
	 * @return String the URL encoded MYSAPSSO2 logon ticket of the user, or
	 *         null if no ticket could be retrieved
	 */
	public static String getUrlEncodedLogonTicket(IUser user) {
		// The verifier is fetched once and reused for every attempt.
		TicketVerifier ticketVerifier = UMFactory.getInstance().getTicketVerifier();

		// 5 tries for getting ticket
		int failCount, maxRetry;
		failCount = 0;
		maxRetry = 5;
		// Only an exception leads to another pass; every other path returns, so at most five
		// attempts are made.
		while (failCount < maxRetry) {
			// retry as long as retrieving the ticket fails with an exception
			try {
				String logonTicket = (String) user.getTransientAttribute("com.sap.security.core.usermanagement",
						"MYSAPSSO2_STRING");
				LOG.debug("MYSAPSSO2 for " + user.getUniqueName() + " = "
						+ (logonTicket != null && logonTicket.length() > 0 ? "<hidden>" : "<none>"));

				if (ticketVerifier != null) {
					if (logonTicket != null && logonTicket.length() > 0) {

						// decode the Base64 ticket for verification
						Base64.Decoder decoder = Base64.getMimeDecoder();
						// The MIME decoder accepts line breaks in the ticket text; malformed
						// Base64 throws and counts as a failed attempt.
						byte[] binaryTicket = decoder.decode(logonTicket);

						ticketVerifier.setTicket(binaryTicket);
						// Validity only changes what is logged; the ticket is returned either way.
						if (!ticketVerifier.isValid()) {
							LOG.debug("No valid logon ticket for user " + (user != null ? user.getUniqueName() : "null") );
						}

						LOG.debug("Logon ticket for user " + (user != null ? user.getUniqueName() : "null") + " (attempt no. " + (failCount + 1) + " of " + maxRetry + ") retrieved");

						String value = logonTicket;

						// A '%' is taken to mean the ticket is already encoded. Raw Base64 never
						// contains '%', and its '+', '/' and '=' get escaped here.
						if (value.indexOf("%") == -1) {
							try {
								value = URLEncoder.encode(value, URL_ENCODING);
							} catch (UnsupportedEncodingException e1) {
								// fall back to the unencoded ticket
							}
						}

						return value;
					} else {
						LOG.debug("No logon ticket for user " + (user != null ? user.getUniqueName() : "null"));
						// A missing ticket or a missing verifier returns null at once, without
						// retrying.
						return null;
					}
				} else {
					LOG.debug("No logon ticket verifier for user " + (user != null ? user.getUniqueName() : "null"));
					return null;
				}
			} catch (Exception e) {
				LOG.debug("Got exception while retrieving the logon ticket for user " + (user != null ? user.getUniqueName() : "null") + " (attempt no. " + (failCount + 1) + " of " + maxRetry + ")", e);
				failCount++;
			}
		}
		LOG.warn("Tried to get logon ticket for " + failCount + " times. Giving up.");
		return null;
	}
}
