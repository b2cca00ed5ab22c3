package com.weldero.sap.authentication;

import com.weldero.sap.PortalServiceTemplate;
import com.weldero.sap.exception.InvalidDeliveryServerConfigurationException;
import com.sap.security.api.IUser;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Portal service creating Delivery Server sessions by digest or by SAP logon ticket (profile property
 * {@link #PROFILE_KEY_SSO_METHOD}) and pooling them per connection, user and anonymous flag. The digest is
 * signed with the private key of the connection's single sign on configuration.
 */
public class DSAuthenticationServiceImpl extends PortalServiceTemplate implements DSAuthenticationService {

	/** Profile property: timeout of the connections to the Delivery Server in seconds. */
	public static final String PROFILE_KEY_CONNECTION_TIMEOUT = "connection.timeout";
	/** Profile property: SSO method of Delivery Server sessions ({@link #PROFILE_VALUE_SSO_METHOD_TICKET} or {@link #PROFILE_VALUE_SSO_METHOD_DIGEST}). */
	public static final String PROFILE_KEY_SSO_METHOD = "sso.method";
	/** Profile property: SSO method of SmartEdit calls to the Management Server (ticket or digest). */
	public static final String PROFILE_KEY_SMART_EDIT_SSO_METHOD = "smartEdit.sso.method";
	/** Profile property: grace time of digests in seconds (subtracted from their timestamp). */
	public static final String PROFILE_KEY_DIGEST_GRACE_TIME = "digest.graceTime";

	private static final Log LOG = LogFactory.getLog(DSAuthenticationServiceImpl.class);

	private static final char CACHE_KEY_SEPARATOR = '|';

	private int connectionTimeout;
	private String ssoMethod;
	private String smartEditSSOMethod;
	private int digestGraceTime;

	/** idle sessions: lists of sessions by cache key. */
	private final Map idleSessions = new HashMap();
	/** all sessions of the pool, idle or handed out. */
	private final Set pooledSessions = new HashSet();

	public String getKey() {
		return KEY;
	}

	protected void setUp() throws Exception {
		Properties properties = getProperties(new String[] { PROFILE_KEY_CONNECTION_TIMEOUT, PROFILE_KEY_SSO_METHOD,
				PROFILE_KEY_SMART_EDIT_SSO_METHOD, PROFILE_KEY_DIGEST_GRACE_TIME });
		connectionTimeout = Integer.parseInt(properties.getProperty(PROFILE_KEY_CONNECTION_TIMEOUT));
		ssoMethod = properties.getProperty(PROFILE_KEY_SSO_METHOD);
		smartEditSSOMethod = properties.getProperty(PROFILE_KEY_SMART_EDIT_SSO_METHOD);
		digestGraceTime = Integer.parseInt(properties.getProperty(PROFILE_KEY_DIGEST_GRACE_TIME));
		LOG.info("Delivery Server sessions by " + ssoMethod + ", SmartEdit by " + smartEditSSOMethod);
	}

	protected synchronized void tearDown() throws Exception {
		idleSessions.clear();
		pooledSessions.clear();
	}

	public DeliveryServerSession getSessionFromPool(final Connection server, final IUser user, final boolean anonymousAccess)
			throws InvalidDeliveryServerConfigurationException {
		String cacheKey = createCacheKey(server, user, anonymousAccess);
		synchronized (this) {
			LinkedList idle = (LinkedList) idleSessions.get(cacheKey);
			while (idle != null && !idle.isEmpty()) {
				DeliveryServerSession session = (DeliveryServerSession) idle.removeFirst();
				if (session.isAnonymous() == anonymousAccess) {
					session.setLastAccessTime(System.currentTimeMillis());
					return session;
				}
				pooledSessions.remove(session);
			}
		}
		DeliveryServerSession session = createSession(server, user, anonymousAccess);
		synchronized (this) {
			pooledSessions.add(session);
		}
		return session;
	}

	public synchronized void returnSessionToPool(final DeliveryServerSession session) {
		LinkedList idle = (LinkedList) idleSessions.get(session.getCacheKey());
		if (idle == null) {
			idle = new LinkedList();
			idleSessions.put(session.getCacheKey(), idle);
		}
		if (!idle.contains(session)) {
			idle.addLast(session);
		}
		pooledSessions.add(session);
		session.setLastAccessTime(System.currentTimeMillis());
	}

	public synchronized boolean removeSessionFromPool(final DeliveryServerSession session) {
		LinkedList idle = (LinkedList) idleSessions.get(session.getCacheKey());
		if (idle != null) {
			idle.remove(session);
		}
		return pooledSessions.remove(session);
	}

	public DeliveryServerSession createSession(final Connection connection, final IUser user, final boolean anonymousAccess)
			throws InvalidDeliveryServerConfigurationException {
		DeliveryServerSession session;
		if (PROFILE_VALUE_SSO_METHOD_TICKET.equals(ssoMethod)) {
			session = DeliveryServerTicketSSO.createSessionFromLogonTicket(user, connection, anonymousAccess, null);
		} else {
			String privateDigestElement = connection.getSso() == null ? null : connection.getSso().getPrivateKey();
			session = DeliveryServerDigestSSO.createSessionFromDigest(user, connection, privateDigestElement,
					anonymousAccess, digestGraceTime, null);
		}
		session.setCacheKey(createCacheKey(connection, user, anonymousAccess));
		session.setLastAccessTime(session.getCreationTime());
		return session;
	}

	/**
	 * Returns the URL parameter of the SmartEdit SSO method; the private digest element of the Management Server is
	 * the value of the profile property named by the parameter name.
	 */
	public String getManagementServerAuthenticationParameter(final IUser user, final String parameterName) {
		return ManagementServerSSO.getManagementServerTicketUrl(user, getCheckedProfilePropertyValue(parameterName, true),
				digestGraceTime);
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public String getSmartEditSSOMethod() {
		return smartEditSSOMethod;
	}

	private static String createCacheKey(final Connection connection, final IUser user, final boolean anonymousAccess) {
		return new StringBuffer(connection.getKey()).append(CACHE_KEY_SEPARATOR).append(user.getUniqueID())
				.append(CACHE_KEY_SEPARATOR).append(anonymousAccess).toString();
	}
}
