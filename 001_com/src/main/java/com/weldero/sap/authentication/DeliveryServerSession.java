package com.weldero.sap.authentication;

import java.util.Map;

/**
 * A session held with the Delivery Server.
 */
public interface DeliveryServerSession {

	/**
	 * This is the name of the session cookie, which contains the loadbalancer instance ID.
	 */
	public static final String LOADBALANCER_MARKER_COOKIENAME = "lbid";

	/**
	 * The servlet HttpSession is saved in this Session
	 * 
	 * @return String the session Id of the servlet HttpSession
	 */
	String getSessionId();

	/**
	 * Whether the session belongs to anonymous or real access 
	 * @return boolean flag
	 */
	boolean isAnonymous();
	
	/**
	 * @return the loadbalancer marker string
	 */
	public String getLoadBalancerMarker();

	/**
	 * @param loadBalancerMarker the loadBalancerMarker to set
	 */
	public void setLoadBalancerMarker(String loadBalancerMarker);
	
	/**
	 * Returns the creation time of the session
	 * 
	 * @return long time in milliseconds when session was created
	 */
	long getCreationTime();

	/**
	 * Returns the last accessed time of the session
	 * 
	 * @return long time in milliseconds when session was last accessed
	 */
	long getLastAccessTime();

	/**
	 * Sets the last use time for this session.
	 * 
	 * @param lastAccessTime long time in milliseconds when session was last
	 *            accessed.
	 */
	void setLastAccessTime(long lastAccessTime);

	/**
	 * Sets the map of cookies, which are received from LiveSite to gain
	 * access.
	 */
	void setCookieMap(Map cookieMap);

	/**
	 * This map holds the cookies, which are received from LiveSite to gain
	 * access.
	 * 
	 * @return Map with cookies
	 */
	Map getCookieMap();

	/**
	 * @return the SSO digest used to authenticate at LiveSite
	 */
	String getSSODigest();

	/**
	 * Sets the SSO digest of this session.
	 * 
	 * @param SSODigest
	 */
	void setSSODigest(String SSODigest);

	/**
	 * Holds the key for the session
	 * 
	 * @param cacheKey
	 */
	void setCacheKey(String cacheKey);

	/**
	 * The key being used in the session management
	 * 
	 * @return String identifier for the server session object
	 */
	String getCacheKey();

	/**
	 * @return boolean anonymous flag
	 */
	boolean isIntendedAnonymousAccess();

	/**
	 * Whether the session being used intendedly anonymous
	 * @param intendedAnonymousAccess anonymous access flag
	 */
	void setIntendedAnonymousAccess(boolean intendedAnonymousAccess);

}
