package com.weldero.sap.navigation.cache;

/**
 * Clears one portal cache, identified by its cache ID, on behalf of a parent handler service. The
 * last invocation timestamp is compared with the service's minimum invocation interval when
 * clearCache(true) is called, so repeated clears within that interval can be skipped; the returned
 * flag tells whether clearing really happened.
 */
public interface IPortalNavigationCacheHandler {

	/**
	 * Set the parent Portal Cache Service
	 * 
	 * @param portalCacheService
	 *            <code>IPortalNavigationCacheHandlerService</code> object
	 */
	public void setPortalNavigationCacheHandlerService(IPortalNavigationCacheHandlerService portalCacheService);

	/**
	 * Returns the parent Portal Cache Service
	 * 
	 * @return <code>IPortalNavigationCacheHandlerService</code> object
	 */
	public IPortalNavigationCacheHandlerService getPortalNavigationCacheHandlerService();

	/**
	 * Sets the ID of the cache to be handled.
	 * 
	 * @param cacheID
	 *            Cache ID.
	 */
	public void setCacheID(String cacheID);

	/**
	 * Returns the cache ID.
	 * 
	 * @return Cache ID.
	 */
	public String getCacheID();

	/**
	 * Sets the last invocation timestamp.
	 * 
	 * @param timeStamp
	 *            Last invocation timestamp.
	 */
	public void setLastInvocationTimestamp(long timeStamp);

	/**
	 * Returns the last invocation timestamp
	 * 
	 * @return Last invocation timestamp.
	 */
	public long getLastIncovationTimestamp();

	/**
	 * Method to be called when the corresponding cache object should clear its internal cache
	 * 
	 * @return Flag whether the cache was cleared.
	 */
	public boolean clearCache();

	/**
	 * Method to be called when the corresponding cache object should clear its internal cache
	 * 
	 * @param applyIntervalSetting
	 *            Flag whether the minimum invocation interval setting should be honored.
	 * @return Flag whether the cache was cleared.
	 */
	public boolean clearCache(boolean applyIntervalSetting);

}
