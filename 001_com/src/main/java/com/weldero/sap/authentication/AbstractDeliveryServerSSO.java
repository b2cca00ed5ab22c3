package com.weldero.sap.authentication;

import com.weldero.sap.net.CookieHelper;
import com.weldero.sap.util.PortalUtil;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds only static helpers and nested beans. executeSessionRequest fetches the response, and
 * materializeSessionFromHeaders turns it into a session. There is no instance state.
 */
public class AbstractDeliveryServerSSO {

	/** commons logging log. */
	private static final Log LOG = LogFactory.getLog(AbstractDeliveryServerSSO.class);
	
	/** name of the request cookie header. */
	public static final String COOKIE_GET = "Cookie";

	/** name of the response cookie header. */
	public static final String COOKIE_SET = "Set-Cookie";

	/** name of the delivery server session header. */
	public static final String DEFAULT_SESSION_NAME = "CPSSESSIONID";

	/** the encoding for URL query strings. */
	public static final String URL_ENCODING = "UTF-8";

	/** name of the anonymous user. */
	public static final String USER_NAME_ANONYMOUS = "anonymous";
	
	/** name of the SAP SSO cookie. */
	public static final String MYSAPSSO2 = "MYSAPSSO2";

	/** name of the SAP digest. */
	public static final String DIGESTNAME = "digest";

	/**
	 * Inner class for the delivery server session object.
	 */
	public static class CookieOriginatedSession implements DeliveryServerSession {

		/** project name. */
		private String projectName;

		/** complete delivery server session parameter name value pair. */
		private String sessionId;

		/** the id of the user that this session is intended for logging in. */
		private String userName;

		/** The messages of processed by the delivery server. */
		private String message;

		/** The digest string that was sent. */
		private String ssoDigest;
		
		/** cache key usable by consumers. */
		private String cacheKey;

		/** this session is intended to be used for anonymous access in a non-anonymous fashion (was switched). */
		private boolean intendedAnonymousAccess;
		
		/** the cookie map containing the cookie name as key and the cookie object as value. */
		private Map cookies;

		/** holds the string representation of the delivery server that created this session. */
		private String loadBalancerMarker;

		/** holds the session creation timestamp. */
		private long creationTime;
		/** holds the session last access timestamp. */
		private long lastAccessTime;
		
		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#isIntendedAnonymousAccess()
		 */
		public boolean isIntendedAnonymousAccess() {
			return intendedAnonymousAccess;
		}

		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#setIntendedAnonymousAccess(boolean)
		 */
		public void setIntendedAnonymousAccess(boolean intendedAnonymousAccess) {
			this.intendedAnonymousAccess = intendedAnonymousAccess;
		}

		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#getCacheKey()
		 */
		public String getCacheKey() {
			return cacheKey;
		}

		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#setCacheKey(java.lang.String)
		 */
		public void setCacheKey(String cacheKey) {
			this.cacheKey = cacheKey;
		}

		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#getCreationTime()
		 */
		public long getCreationTime() {
			return creationTime;
		}

		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#getLastAccessTime()
		 */
		public long getLastAccessTime() {
			return lastAccessTime;
		}

		/**
		 * sets the session last access.
		 * @param lastAccess
		 * 			the new timestamp to set
		 */
		public void setLastAccessTime(long lastAccess) {
			this.lastAccessTime = lastAccess;
		}

		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#getLoadBalancerMarker()
		 */
		public String getLoadBalancerMarker() {
			return loadBalancerMarker;
		}

		/**
		 * set the lb marker.
		 * @param loadBalancerMarker
		 * 			the marker text
		 */
		public void setLoadBalancerMarker(String loadBalancerMarker) {
			this.loadBalancerMarker = loadBalancerMarker;
		}

		/**
		 * project name.
		 * @return the project name of the session
		 */
		public String getProjectName() {
			return projectName;
		}

		/**
		 * session id.
		 * @return the sessionid (id of the CPSSessionId cookie)
		 */
		public String getSessionId() {
			return sessionId;
		}

		/**
		 * get user.
		 * @return the user for what the session was opened.
		 */
		public String getUserName() {
			return userName;
		}

		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#isAnonymous()
		 */
		public boolean isAnonymous() {
			// The comparison ignores case, so "Anonymous" also counts; a null user name gives
			// false.
			if (USER_NAME_ANONYMOUS.equalsIgnoreCase(userName)) {
				return true;
			}
			return false;
		}


		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// Prints every field via reflection, including sessionId, ssoDigest and the cookie
			// map.
			return ToStringBuilder.reflectionToString(this);
		}

		/**
		 * @param createT sets the session creation timestamp
		 */
		public void setCreationTime(long createT) {
			creationTime = createT;
		}

		/**
		 * sets the project name.
		 * @param prjStr the project name to set
		 */
		public void setProjectName(String prjStr) {
			this.projectName = prjStr;
		}

		/**
		 * set session Id.
		 * @param sessId the session id text
		 */
		public void setSessionId(String sessId) {
			this.sessionId = sessId;
		}

		/**
		 * sets the user name.
		 * @param userStr the user id
		 */
		public void setUserName(String userStr) {
			this.userName = userStr;
		}
		
		/**
		 * set Message.
		 * @param msgStr The processed message.
		 */
		public void setMessage(String msgStr) {
			this.message = msgStr;
		}

		/**
		 * get the message.
		 * @return Get the message of the processed headers.
		 */
		public String getMessage() {
			return message;
		}

		/**
		 * set the cookies read during session establishment.
		 * @param theCookies not null cookie map
		 */
		public void setCookieMap(Map theCookies) {
			// The map is stored as passed, not copied, so later changes by the caller show through
			// getCookieMap().
			this.cookies = theCookies;
		}
		/**
		 * @see com.weldero.sap.authentication.DeliveryServerSession#getCookieMap()
		 */
		public Map getCookieMap() {
			return cookies;
		}

		/* (non-Javadoc)
		 * @see com.weldero.sap.authentication.DeliveryServerSession#getSSODigest()
		 */
		public String getSSODigest() {
			return this.ssoDigest;
		}

		/**
		 * @param digeststring the digest string that was sent
		 * @see com.weldero.sap.authentication.DeliveryServerSession#setSSODigest(java.lang.String)
		 */
		public void setSSODigest(String digeststring) {
			this.ssoDigest = digeststring;
		}

	}

	/** Regular expression pattern to extract the session name and ID as first group of this pattern with subexpressions: 
	 *  first subexpressions is the session name (CPSSESSIONID_<projectname>_<pubid>),
	 *  second is the project name,
	 *  third is pubid,
	 *  fouth is the session ID (SID-xxxxxxxx-xxxxxxxx), 
	 *  fifth is the path. */
	public static final String REGEX_CPSCOOKIE_PRJ = "(CPSSESSIONID_(.*)_(.*))=(SID-[\\da-zA-Z]{8}-[\\da-zA-Z]{8}); Path=(.*)";
	/** the compiles pattern. */
	public static final Pattern REGEX_CPSCOOKIE_PRJ_PATTERN = Pattern.compile(REGEX_CPSCOOKIE_PRJ, 
					Pattern.CANON_EQ);

	/** Regular expression pattern to extract the session ID as first group of this pattern with subexpressions: 
	 *  first subexpressions is the session name (CPSSESSIONID_<pubid>), second is pubid, 
	 *  third is the session ID (SID-xxxxxxxx-xxxxxxxx) and fourth is the path in which the session works. */
	public static final String REGEX_CPSCOOKIE_NOPRJ = "(CPSSESSIONID_(.*))=(SID-[\\da-zA-Z]{8}-[\\da-zA-Z]{8}); Path=(.*)";
	/** the compiles pattern. */
	public static final Pattern REGEX_CPSCOOKIE_NOPRJ_PATTERN = Pattern.compile(REGEX_CPSCOOKIE_NOPRJ, 
					Pattern.CANON_EQ);

	/** Regular expression pattern to extract the session ID (with subexpressions !) from a cookie header: first
	 *  subexpressions is the session ID (SID-xxxxxxxx-xxxxxxxx) and second is the path in which the session works. */
	public static final String REGEX_CPSCOOKIE_NOPRJNOUSER = "CPSSESSIONID=(SID-[\\da-zA-Z]{8}-[\\da-zA-Z]{8}); Path=(.*)";
	/** the compiled pattern. */
	public static final Pattern REGEX_CPSCOOKIE_NOPRJNOUSER_PATTERN = Pattern.compile(REGEX_CPSCOOKIE_NOPRJNOUSER,
					Pattern.CANON_EQ);

	/**
	 * static method that creates a session from the header bean. Returns a
	 * connected delivery server session. The creation timestamp will be
	 * filled there and can be used to check session lifetime.
	 *
	 * @param headersNCookies
	 *							the extracted
	 *							headers and cookies as a bean. The content of the
	 *							bean should be filled through the
	 *							executeSessionRequest method.
	 * @param expectedLogin
	 *							the desired login. This may be null, if the session
	 *							is supposed to be anonymous
	 * @param anonymousAccess
	 *							whether the session is supposed to be anonymous. A mismatch is
	 *							noted in the session message.
	 * @param loadBalancerMarker
	 *							the name of the loadbalancer (delivery server
	 *							instance) that we expect to be owner of this
	 *							session.
	 * @return the session that does not contain session information (not know yet)
	 * @throws IllegalStateException if no session was encountered
	 */
	public static CookieOriginatedSession materializeSessionFromHeaders(final HeadersNCookiesBean headersNCookies,
					final String expectedLogin, final boolean anonymousAccess, final String loadBalancerMarker) {
		CookieOriginatedSession newSession = null;

		// Keyed by cookie name; with duplicate names the later cookie replaces the earlier one.
		final Map cookiemap = new HashMap();
		final Cookie[] cookies = headersNCookies.getCookies();
		for (int cookiei = 0; cookiei < cookies.length; cookiei++) {
			final Cookie cookie = cookies[cookiei];
			final String cookiename = cookie.getName();
			cookiemap.put(cookiename, cookie);
		}

		// Header names are matched exactly and case-sensitively, and a repeated header keeps only
		// its last occurrence.
		final Map headermap = new HashMap();
		final Header[] headers = headersNCookies.getHeaders();
		for (int headeri = 0; headeri < headers.length; headeri++) {
			final Header header = headers[headeri];
			final String headername = header.getName();
			headermap.put(headername, header);
		}

		// A session exists only if the response carried a header named exactly CPSSESSIONID;
		// cookies alone are not enough.
		final Header sessid = (Header) headermap.get(AbstractDeliveryServerSSO.DEFAULT_SESSION_NAME);
		if (sessid != null) {
			newSession = new CookieOriginatedSession();
			// project and user name are not known here
			newSession.setProjectName("");
			newSession.setUserName("");
			// extract session name:
			newSession.setSessionId(sessid.getValue());
			String finalmsg = "";
			//check for correct user:
			final Header ctrlidheader = (Header) headermap.get("ctrlid");
			// Without a ctrlid header no user check takes place and the message stays empty.
			if (ctrlidheader != null) {
				final String ctrlidvalue = ctrlidheader.getValue();
				finalmsg = "ctrlId:" + ctrlidvalue + " lbId:" + loadBalancerMarker;
				// A ctrlid beginning with "a" marks an anonymous session. If anonymous access was
				// not requested, the mismatch is only logged and noted in the message; the session
				// is still returned.
				if (ctrlidvalue.startsWith("a")) {
					// anonymous id
					newSession.setUserName(USER_NAME_ANONYMOUS);
					if (! anonymousAccess) {
						finalmsg = finalmsg + " - user mismatch, session is anonymous but should not";
						LOG.info("AbstractDeliveryServerSSO.materializeSessionFromHeaders - " + "session creation failed" 
								+ " - not expected user " 
								+ "ctrlId=" + ctrlidvalue + " lblId=" 
								+ loadBalancerMarker + " expected user was:" 
								+ (expectedLogin == null ? "<unknown>" : expectedLogin)
								+ " ds session:"
								+ newSession.getSessionId());
					}
				} else {
					// loadBalancerMarker must not be null here. A ctrlid equal to it is accepted
					// as the expected login; expectedLogin may itself be null, leaving the user
					// name null.
					if (loadBalancerMarker.equals(ctrlidvalue)) {
						// successfully created the session!
						newSession.setUserName(expectedLogin);
					} else {
						// control id does not equal the load balancer marker (where we just received the session)
						finalmsg = finalmsg + " - user mismatch, session user is not the requested user";

						// On mismatch the user name stays "" and the session is still returned, so
						// callers must read the message to notice it.
						LOG.info("AbstractDeliveryServerSSO.materializeSessionFromHeaders - " + "session creation failed" 
								+ " - not expected user " 
								+ "ctrlId=" + ctrlidvalue + " lblId=" 
								+ loadBalancerMarker + " expected user was:" 
								+ (expectedLogin == null ? "<unknown>" : expectedLogin)
								+ " ds session:"
								+ newSession.getSessionId());
					}
				}
			} 
			newSession.setMessage(finalmsg);
		}

		// lastAccessTime is not set here and stays 0 until a caller sets it.
		if (newSession != null) {
			// fill timestamps:
			final long nowtime = System.currentTimeMillis();
			newSession.setCreationTime(nowtime);

			newSession.setLoadBalancerMarker(loadBalancerMarker);
			newSession.setCookieMap(cookiemap);

			return newSession;
		} else {
			// Without the header, the response headers are appended to the message for diagnosis.
			final StringBuffer errorMsg = new StringBuffer("could not find "  + AbstractDeliveryServerSSO.DEFAULT_SESSION_NAME + " header");
			errorMsg.append(ToStringBuilder.reflectionToString(headers));
			throw new IllegalStateException(errorMsg.toString());
		}
	}

	/**
	 * creates a delivery server connected session.
	 *
	 * @param connection
	 *					the delivery server to use.
	 * @param logonTicket
	 *					the logon ticket. MUST be encoded already.
	 * @param digest
	 *					the digest that is to be used to authenticate the anonymous ticket.
					Note: if neither logonticket nor digest are present, then this is interpreted as anonymous (derived) ticket.
	 * @param relativeURL
	 *					the URl of the delivery server to logon with
	 * @param loadBalancerMarker
	 *					the name of the loadbalancer (delivery server/master instance) that we expect to be owner of this session.
	 * @return the headers and cookies that are needed to construct a session, if available.
	 */
	protected static HeadersNCookiesBean executeSessionRequest(final Connection connection,
					final String logonTicket, final String digest, final String relativeURL, final String loadBalancerMarker) {
		// get the timeout (in seconds) from the authentication service:
			DSAuthenticationService dsservice =
				(DSAuthenticationService) PortalUtil
					.resolveService(DSAuthenticationService.KEY);
			// The timeout is in seconds: 30 becomes 30000 ms, applied to connecting, waiting for a
			// connection from the manager, and socket reads. A value of 0 disables these limits.
			// Values above 2147483 seconds overflow the int multiplication.
			final int timeout = dsservice.getConnectionTimeout();
			
		final HttpConnectionParams httpConnectionParams = new HttpConnectionParams();
		// connection timeout is set to the same value as the socket timeout
		httpConnectionParams.setConnectionTimeout(timeout * 1000); // is ms
	
		// The copy leaves the shared default params untouched. setDefaults then makes
		// httpConnectionParams the parent, so the connection timeout is found by fallback while
		// values set on clientParam take precedence.
		final HttpClientParams clientParam = new HttpClientParams(HttpClientParams.getDefaultParams());
		clientParam.setDefaults(httpConnectionParams);
		clientParam.setConnectionManagerTimeout(timeout * 1000);
		// socket read timeout:
		clientParam.setSoTimeout(timeout * 1000); // is ms
		final HttpClient client = new HttpClient(clientParam);
	
		// A non-blank logon ticket wins; the digest is then ignored.
		GetMethod proxyMethod = null;
		// the logon ticket is tried first:
		if (! StringUtils.isBlank(logonTicket)) {
			// request the url with the logon ticket cookie, that is already
			// base64 encoded.
			proxyMethod = new GetMethod(relativeURL);
			proxyMethod.setFollowRedirects(true);
			// we never use input cookies, the header based method is the extra one:
			proxyMethod.getParams().setCookiePolicy(CookiePolicy.IGNORE_COOKIES);
			final Map cookies = new HashMap();
			// The ticket value is used unchanged, so it must already be encoded; the cookie has no
			// domain.
			final Cookie ticketCookie = new Cookie(null, MYSAPSSO2, logonTicket);
			cookies.put(MYSAPSSO2, ticketCookie);
			CookieHelper.setCookiesAndRequestHeaders(proxyMethod, cookies, loadBalancerMarker);
		} else {
			// no session cookie yet active.
			final StringBuffer url = new StringBuffer(relativeURL);
			// the digest (not the sso ticket) is appended as query string
			if (! StringUtils.isBlank(digest)) { 
				String finalDigest = digest;
				// Only one leading separator is removed before the right one is added: "&d=x" on
				// "/p?a=1" gives "/p?a=1&d=x", and on "/p" gives "/p?d=x".
				if (finalDigest.startsWith("?") || finalDigest.startsWith("&")) {
					finalDigest = finalDigest.substring(1);
				}

				if (url.indexOf("?") == -1) {
					url.append("?");
				} else {
					url.append("&");
				}
				url.append(finalDigest);
			}
			// With ticket and digest both blank, the URL is requested as is, which is the
			// anonymous case.
			proxyMethod = new GetMethod(url.toString());
			proxyMethod.setFollowRedirects(true);
			// This branch keeps the default cookie policy, so response cookies can land in the
			// client state and are returned below.
			CookieHelper.setCookiesAndRequestHeaders(proxyMethod, Collections.EMPTY_MAP, loadBalancerMarker);
		}
		if (connection.usesProxy()) {
			client.getHostConfiguration().setProxy(connection.getProxyHostname(), connection.getProxyPort());
			// Proxy credentials are set only for a non-blank proxy user name; the name is trimmed,
			// the password is not.
			if (connection.getProxyUsername() != null
							&& connection.getProxyUsername().trim().length() > 0) {
				client.getState().setProxyCredentials(
								new AuthScope(connection.getProxyHostname(), connection.getProxyPort()),
								new UsernamePasswordCredentials(connection.getProxyUsername().trim(), connection.getProxyPassword()));
				proxyMethod.setDoAuthentication(true);
				// Preemptive mode sends Basic credentials with the first request instead of
				// waiting for a 401 challenge.
				client.getParams().setAuthenticationPreemptive(true);
			}
		}
		if (connection.getUsername() != null
						&& connection.getUsername().trim().length() > 0) {
			// Server credentials are scoped to the connection's host and port, so another host
			// does not receive them.
			client.getState().setCredentials(
							new AuthScope(connection.getHostname(), connection.getPort()),
							new UsernamePasswordCredentials(connection.getUsername().trim(),
											connection.getPassword()));
			proxyMethod.setDoAuthentication(true);
			client.getParams().setAuthenticationPreemptive(true);
		}
		Header[] respHeaders = null;
		Cookie[] respCookies = null;
		try {
			// Redirects are followed before the status is checked; any final status other than 200
			// throws IllegalStateException.
			final int status = client.executeMethod(proxyMethod);

			if (status != HttpStatus.SC_OK) {
				// The message names relativeURL, not the built URL, so an appended digest does not
				// appear in it.
				throw new IllegalStateException("invalid http status code " + status + " from url "
								+ relativeURL);
			}
			respHeaders = proxyMethod.getResponseHeaders();
			respCookies = client.getState().getCookies();
		} catch (IOException e) {
			throw new RuntimeException("exception executing logon ticket request with url " 
							+ relativeURL, e);
		} finally {
			// Runs on every path, so the connection is released after a non-200 status and after
			// an I/O failure too.
			proxyMethod.releaseConnection();
		}

		// Empty arrays instead of null, since materializeSessionFromHeaders iterates both without
		// null checks.
		if (respHeaders == null) {
			respHeaders = new Header[0];
		}
		if (respCookies == null) {
			respCookies = new Cookie[0];
		}

		final HeadersNCookiesBean headersNCookies = new HeadersNCookiesBean();
		headersNCookies.setHeaders(respHeaders);
		headersNCookies.setCookies(respCookies);
		return headersNCookies;
	
	}
	
	/**
	 * Inner class to convey the headers and cookies from the ticket
	 * execution to the session materialization.
	 */
	public static class HeadersNCookiesBean {
	
		/**
		 * get the http response headers.
		 *
		 * @return the http response headers.
		 */
		public Header[] getHeaders() {
			return headers;
		}
	
		/**
		 * set the headers.
		 *
		 * @param newheaders
		 *							set the http response headers.
		 */
		public void setHeaders(Header[] newheaders) {
			this.headers = newheaders;
		}
	
		/**
		 * get the cookies.
		 *
		 * @return the cookies returned during the http call.
		 */
		public Cookie[] getCookies() {
			// Null until set; executeSessionRequest always fills both fields with non-null arrays.
			return cookies;
		}
	
		/**
		 * set the cookies.
		 *
		 * @param newcookies
		 *							the new cookies.
		 */
		public void setCookies(Cookie[] newcookies) {
			this.cookies = newcookies;
		}
	
		/** response headers. */
		Header[] headers = null;
		/** response cookies. */
		Cookie[] cookies = null;
	}
	
}
