package com.weldero.sap.navigation.cache;

import com.weldero.pct.wsmpm.enc.proxy.types.NodeType;
import com.weldero.sap.facade.DSFacade;
import com.sapportals.portal.prt.service.IService;
import com.sapportals.portal.prt.service.IServiceProfile;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.io.File;
import java.util.Locale;

/**
 * Portal service behind the navigation caches. It keeps three stores: navigation objects
 * (put/get), the constraints evaluation cache, and the URL/GUID cache with reverse lookup keys.
 * Each getter returns null when nothing is cached, so callers have to treat null as a miss and
 * load the data themselves. Keys are built by the generate* methods from connection, project and,
 * where given, node, locale, user or OS, so two callers asking for the same data end up on the
 * same entry. checkNavigationGraphVersionNumber compares the navigation graph's version number
 * with the cached one and clears every entry when it has changed. invalidateByPrefix and
 * invalidateNodeIdEntries drop only part of the data. getDiskCacheDir supplies the JCS disk path
 * read by ExtendedIndexedCacheAttributes.getDiskPath.
 */
public interface IDSNavigationCacheService extends IService {
	/**
	 * The service key
	 */
	public static final String KEY = "com.weldero.sap.navigation.cache.DSNavigationCacheService";

	/*
	 * Navigation cache modes
	 */
	public static final String SAP_CACHE_OFF = "OFF";
	/**
	 * These are the exact strings getSapCacheMode returns. Compare against the constants rather
	 * than literals, because the values are fixed in upper case and no other value is listed.
	 */
	public static final String SAP_CACHE_ON = "ON";
	/**
	 * A mode of its own, distinct from ON; a check for ON alone does not cover it.
	 */
	public static final String SAP_CACHE_PERSONALIZED = "PERSONALIZED";

	/**
	 * Stores a navigation object with a given key
	 * 
	 * @param key
	 *            Navigation object's key
	 * @param navigationObject
	 *            Navigation object to be cached
	 */
	public void put(String key, Object navigationObject);

	/**
	 * Tries to pick up a navigation object from the cache.
	 * 
	 * @param key
	 *            Navigation object's key.
	 * @return Navigation object or <code>null</code> if the object was not found in the cache.
	 */
	public Object get(String key);

	/**
	 * Stores a node in the internal cache of the <code>ConstraintsEvaluator</code>.
	 * 
	 * @param constraintsEvaluatorCacheKey
	 *            Cache key for the node to be cached.
	 * @param constraintsEvaluatorCacheObject
	 *            Node to be cached.
	 */
	public void putIntoConstraintsEvaluationCache(String constraintsEvaluatorCacheKey, Object constraintsEvaluatorCacheObject);

	/**
	 * Tries to pick up a node from the cache.
	 * 
	 * @param constraintsEvaluatorCacheKey
	 *            Cache key for the node to be retrieved.
	 * @return <code>NodeType</code> object for the given cache key or <code>null</code> if no such object was found.
	 */
	public Object getFromConstraintsEvaluationCache(String constraintsEvaluatorCacheKey);

	/**
	 * Stores an URL key in the cache for the URL identifier service.
	 * 
	 * @param urlKey
	 *            URL
	 * @param urlKeyValue
	 *            Translation object for the URL to be cached.
	 * @param reverseLookupKey
	 *            Lookup key - usually the GUID
	 */
	public void putIntoUrlGuidCache(String urlKey, Object urlKeyValue, String reverseLookupKey);

	/**
	 * Reduces a GUID cache element's life time. Used to delete GUIDs for non-existent but cached nodes, so they can be reused
	 * if the node appears later.
	 * 
	 * @param reverseLookupKey
	 *            Cache key.
	 * @param seconds
	 *            Number of seconds.
	 */
	public void reduceMaxLifeForUrlGuidCacheElement(String reverseLookupKey, int seconds);

	/**
	 * Tries to pick up a URL object from the cache.
	 * 
	 * @param urlKey
	 *            URL.
	 * @return URL translation object.
	 */
	public Object getFromUrlGuidCache(String urlKey);

	/**
	 * Generates a cache key for navigation data.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @param nodeId
	 *            Node ID.
	 * @param locale
	 *            Session locale.
	 * @return Navigation data cache key.
	 */
	public String generateNavigationDataKey(Connection connection, String projectId, String nodeId, Locale locale);

	/**
	 * Generates a cache key for the list of root nodes.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @param locale
	 *            Session locale.
	 * @return Cache key of the root nodes list.
	 */
	public String generateRootNodesKey(Connection connection, String projectId, Locale locale);

	/**
	 * Generates a cache key for the navigation constraints evaluation result.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @param userId
	 *            User ID.
	 * @param os
	 *            Operating system ID.
	 * @return Cache key for the navigation constraints evaluation result.
	 */
	public String generateNavigationConstraintsResultKey(Connection connection, String projectId, String userId, String os);

	/**
	 * Generates a cache key for the basic project data object.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @return Cache key of the basic project data object.
	 */
	public String generateProjectDataKey(Connection connection, String projectId);

	/**
	 * Generates a node identifier cache key.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @return Cache key of the node identifier.
	 */
	public String generateUrlGuidKey(Connection connection, String projectId);

	/**
	 * Generates a node identifier cache key.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @param locale
	 *            Session locale.
	 * 
	 * @return Cache key of the node identifier in the given language.
	 */
	public String generateUrlGuidKey(Connection connection, String projectId, Locale locale);

	/**
	 * Generates a node identifier reverse lookup
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID
	 * @param nodeId
	 *            QuoVadis node ID.
	 * @return Cache key of the node identifier.
	 */
	public String generateUrlGuidReverseLookupKey(Connection connection, String projectId, String nodeId);

	/**
	 * Invalidates the cache entries for the given node ID in the given connection and project.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @param nodeIdToInvalidate
	 *            Node ID.
	 */
	public void invalidateNodeIdEntries(Connection connection, String projectId, String nodeIdToInvalidate);

	/**
	 * Removes all cache entries having the specified prefix.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param prefix
	 *            Prefix of the cache keys.
	 */
	public void invalidateByPrefix(Connection connection, String prefix);

	/**
	 * Removes all cache entries.
	 */
	public void invalidate();

	/**
	 * Checks if the navigation graph's version number has changed and invalidates all cache entries if necessary.
	 * 
	 * @param dsFacade
	 *            <code>DSFacade</code> object
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @param rootNode
	 *            Specified root node.
	 * @param forceUpdate
	 *            Force update flag.
	 * @return <code>true</code> if the navigation graph's version number has changed.
	 */
	public boolean checkNavigationGraphVersionNumber(DSFacade dsFacade, Connection connection, String projectId, NodeType rootNode, boolean forceUpdate);

	/**
	 * Returns the cached navigation graph's version number.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @return Navigation graph's version number
	 */
	public long getNavigationVersionNo(Connection connection, String projectId);

	/**
	 * Sets the navigation graph's version number.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param projectId
	 *            Project ID.
	 * @param navigationVersionNo
	 *            Navigation graph's version number.
	 */
	public void setNavigationVersionNo(Connection connection, String projectId, long navigationVersionNo);

	/**
	 * Returns the directory for JCS disk persistence.
	 * 
	 * @return Disk persistence directory
	 */
	public File getDiskCacheDir();

	/**
	 * @return Service profile
	 */
	public IServiceProfile getServiceProfile();

	/**
	 * Gets the navigation cache configuration.
	 * 
	 * @return navigation cache configuration:<br>
	 *         <code>ON</code>,<br>
	 *         <code>PERSONALIZED</code> or<br>
	 *         <code>OFF</code>
	 */
	public String getSapCacheMode();
}
