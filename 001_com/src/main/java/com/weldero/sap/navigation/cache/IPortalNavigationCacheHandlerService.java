package com.weldero.sap.navigation.cache;

import com.sap.portal.cache.api.ICacheManager;
import com.sapportals.portal.prt.service.IService;

/**
 * Registry of cache handlers keyed by handler key. getPortalNavigationCacheHandler returns null
 * for a key that was never registered, so check isRegistered or the result before use. The minimum
 * invocation interval is in milliseconds and is held as an int. clearAll(true) honours it, so
 * handlers cleared recently may be left alone; clearAll(false) clears every registered handler.
 */
public interface IPortalNavigationCacheHandlerService extends IService {

	/**
	 * The service key
	 */
	public static final String KEY = "com.weldero.sap.navigation.cache.PortalNavigationCacheHandlerService";

	/**
	 * Returns the cache manager.
	 * 
	 * @return Cache manager.
	 */
	public ICacheManager getPortalCacheManager();

	/**
	 * Checks in the portal cache manager if there is a cache with the given ID.
	 * 
	 * @param cacheID
	 *            Cache ID.
	 * @return <code>true</code> if there is a cache with the given ID.
	 */
	public boolean cacheManagerHasCacheID(String cacheID);

	/**
	 * Sets the minimum invocation interval.
	 * 
	 * @param timeSpan
	 *            Time span (milliseconds)
	 */
	public void setMinimumInvocationInterval(int timeSpan);

	/**
	 * Returns the minimum invocation interval in milliseconds.
	 * 
	 * @return Minimum invocation interval in milliseconds.
	 */
	public int getMinimumInvocationInterval();

	/**
	 * Registers the caches of a cache handler to an event handler.
	 * 
	 * @param cacheHandlerKey
	 *            Cache handler key.
	 */
	public void registerCacheHandler(String cacheHandlerKey);

	/**
	 * Unregisters the caches of a cache handler from an event handler.
	 * 
	 * @param cacheHandlerKey
	 *            Cache handler key.
	 */
	public void unregisterCacheHandler(String cacheHandlerKey);

	/**
	 * Returns a cache handler
	 * 
	 * @param cacheHandlerKey
	 *            Cache handler key.
	 * @return Cache handler or <code>null</code> if the cache key was not registered with the service before.
	 */
	public IPortalNavigationCacheHandler getPortalNavigationCacheHandler(String cacheHandlerKey);

	/**
	 * Checks if a cache handler has been registered before to be cleared by the event handler.
	 * 
	 * @param cacheHandlerKey
	 *            Cache handler key.
	 * @return <code>true</code> if the cache handler has been registered before.
	 */
	public boolean isRegistered(String cacheHandlerKey);

	/**
	 * Removes all registrations of cache handlers to the event handler.
	 */
	public void unregisterAll();

	/**
	 * Initiates cache updates of registered caches.
	 * 
	 * @param applyMinimumInterval
	 *            Flag whether the minimum invocation interval should be honored.
	 */
	public void clearAll(boolean applyMinimumInterval);
}
