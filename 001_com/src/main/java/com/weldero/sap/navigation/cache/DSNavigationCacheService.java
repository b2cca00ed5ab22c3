package com.weldero.sap.navigation.cache;

import com.weldero.pct.wsmpm.enc.proxy.types.NodeType;
import com.weldero.sap.PortalServiceTemplate;
import com.weldero.sap.facade.DSFacade;
import com.weldero.sap.facade.DSNavigationGraphChangeLog;
import com.weldero.sap.util.JCSConstants;
import com.sapportals.portal.prt.service.IServiceProfile;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.jcs.access.CacheAccess;
import org.apache.jcs.access.exception.CacheException;
import org.apache.jcs.engine.ElementAttributes;
import org.apache.jcs.engine.behavior.IElementAttributes;
import org.apache.jcs.engine.control.CompositeCacheManager;

/**
 * Navigation cache service: keeps navigation data, constraint evaluation results and URL/GUID translations in the JCS
 * regions of {@link JCSConstants}, with an indexed disk cache under the directory of the service profile.
 * <p>
 * The JCS 1.3 indexed disk cache corrupts entries after hierarchical removals and can lose an update of a key that is
 * still queued for disk. So every put stores under a new JCS key (cache key plus a stamp), the cache keys are indexed in
 * memory, and invalidation removes single JCS keys found through that index.
 * </p>
 */
public class DSNavigationCacheService extends PortalServiceTemplate implements IDSNavigationCacheService {

	/** Logger of this class. */
	private static final Log LOG = LogFactory.getLog(DSNavigationCacheService.class);

	/** Profile property: directory of the JCS disk cache (a relative one lies under the private resource home). */
	public static final String PROFILE_KEY_DISK_CACHE_DIR = "diskCacheDir";
	/** Profile property: SAP navigation cache mode, OFF, ON or PERSONALIZED. */
	public static final String PROFILE_KEY_SAP_CACHE_MODE = "sapCacheMode";

	private static final String[] SAP_CACHE_MODES = { SAP_CACHE_OFF, SAP_CACHE_ON, SAP_CACHE_PERSONALIZED };

	/** The regions served by this service's members. */
	private static final String[] REGIONS = { JCSConstants.NAVIGATION_DATA_CACHE_REGION,
			JCSConstants.CONSTRAINT_EVALUATION_CACHE_REGION, JCSConstants.URL_GUID_CACHE_REGION,
			JCSConstants.URL_GUID_REVERSE_CACHE_REGION };

	private static final String DELIMITER = DSNavigationGraphChangeLog.DELIMITER;
	private static final String STAMP_SEPARATOR = "#";

	private static final String KEY_PART_PROJECT = "PROJECT";
	private static final String KEY_PART_NODE = "NODE";
	private static final String KEY_PART_ROOT_NODES = "ROOTNODES";
	private static final String KEY_PART_CONSTRAINTS = "CONSTRAINTS";
	private static final String KEY_PART_URL_GUID = "URLGUID";
	private static final String KEY_PART_GUID = "GUID";

	private File diskCacheDir;
	private String sapCacheMode;
	private CompositeCacheManager cacheManager;

	/** Per region: cache key to the JCS key it is stored under. */
	private final Map keyIndex = new HashMap();
	/** Navigation graph version numbers by connection and project. */
	private final Map navigationVersionNumbers = new HashMap();
	private long stamp;

	public String getKey() {
		return KEY;
	}

	/**
	 * Reads the profile and configures JCS. The regions come into being on first use: the disk cache asks this service
	 * for its directory, which the portal can resolve only once the service is started.
	 */
	protected void setUp() throws Exception {
		sapCacheMode = getCheckedProfilePropertyValue(PROFILE_KEY_SAP_CACHE_MODE, true);
		if (!ArrayUtils.contains(SAP_CACHE_MODES, sapCacheMode)) {
			throw new IllegalArgumentException("The value \"" + sapCacheMode + "\" for key \"" + PROFILE_KEY_SAP_CACHE_MODE
					+ "\" is none of " + ArrayUtils.toString(SAP_CACHE_MODES) + ".");
		}
		File dir = new File(getCheckedProfilePropertyValue(PROFILE_KEY_DISK_CACHE_DIR, true));
		if (!dir.isAbsolute()) {
			dir = new File(getContext().getPrivateResourceHome(), dir.getPath());
		}
		dir.mkdirs();
		diskCacheDir = dir;

		Properties properties = new Properties();
		properties.setProperty("jcs.default", "DC");
		properties.setProperty("jcs.default.cacheattributes", "org.apache.jcs.engine.CompositeCacheAttributes");
		properties.setProperty("jcs.default.cacheattributes.MaxObjects", "1000");
		properties.setProperty("jcs.default.cacheattributes.MemoryCacheName", "org.apache.jcs.engine.memory.lru.LRUMemoryCache");
		properties.setProperty("jcs.default.elementattributes", "org.apache.jcs.engine.ElementAttributes");
		properties.setProperty("jcs.auxiliary.DC", "org.apache.jcs.auxiliary.disk.indexed.IndexedDiskCacheFactory");
		properties.setProperty("jcs.auxiliary.DC.attributes", ExtendedIndexedCacheAttributes.class.getName());
		properties.setProperty("jcs.auxiliary.DC.attributes.DiskPath", diskCacheDir.getAbsolutePath());
		cacheManager = CompositeCacheManager.getUnconfiguredInstance();
		cacheManager.configure(properties);
		if (LOG.isDebugEnabled()) {
			LOG.debug("JCS configured with the disk cache directory \"" + diskCacheDir + "\", SAP cache mode " + sapCacheMode + ".");
		}
	}

	/** Keeps the JVM-wide JCS cache manager up: JCS can't bring back a region's disk cache once it is shut down. */
	protected void tearDown() throws Exception {
		synchronized (keyIndex) {
			keyIndex.clear();
		}
	}

	public void put(String key, Object navigationObject) {
		putIntoRegion(JCSConstants.NAVIGATION_DATA_CACHE_REGION, key, navigationObject, null);
	}

	public Object get(String key) {
		return getFromRegion(JCSConstants.NAVIGATION_DATA_CACHE_REGION, key);
	}

	public void putIntoConstraintsEvaluationCache(String constraintsEvaluatorCacheKey, Object constraintsEvaluatorCacheObject) {
		putIntoRegion(JCSConstants.CONSTRAINT_EVALUATION_CACHE_REGION, constraintsEvaluatorCacheKey,
				constraintsEvaluatorCacheObject, null);
	}

	public Object getFromConstraintsEvaluationCache(String constraintsEvaluatorCacheKey) {
		return getFromRegion(JCSConstants.CONSTRAINT_EVALUATION_CACHE_REGION, constraintsEvaluatorCacheKey);
	}

	public void putIntoUrlGuidCache(String urlKey, Object urlKeyValue, String reverseLookupKey) {
		putIntoRegion(JCSConstants.URL_GUID_CACHE_REGION, urlKey, urlKeyValue, null);
		putIntoRegion(JCSConstants.URL_GUID_REVERSE_CACHE_REGION, reverseLookupKey, urlKey, null);
	}

	public void reduceMaxLifeForUrlGuidCacheElement(String reverseLookupKey, int seconds) {
		String urlKey = (String) getFromRegion(JCSConstants.URL_GUID_REVERSE_CACHE_REGION, reverseLookupKey);
		Object urlKeyValue = urlKey == null ? null : getFromRegion(JCSConstants.URL_GUID_CACHE_REGION, urlKey);
		if (urlKeyValue != null) {
			// an element is eternal by default: the max life counts only with eternal off
			IElementAttributes attributes = new ElementAttributes();
			attributes.setMaxLifeSeconds(seconds);
			attributes.setIsEternal(false);
			putIntoRegion(JCSConstants.URL_GUID_CACHE_REGION, urlKey, urlKeyValue, attributes);
			putIntoRegion(JCSConstants.URL_GUID_REVERSE_CACHE_REGION, reverseLookupKey, urlKey, attributes.copy());
		}
	}

	public Object getFromUrlGuidCache(String urlKey) {
		return getFromRegion(JCSConstants.URL_GUID_CACHE_REGION, urlKey);
	}

	public String generateNavigationDataKey(Connection connection, String projectId, String nodeId, Locale locale) {
		return generateNodeKeyPrefix(connection, projectId, nodeId) + locale;
	}

	public String generateRootNodesKey(Connection connection, String projectId, Locale locale) {
		return generateKey(connection, projectId, KEY_PART_ROOT_NODES) + DELIMITER + locale;
	}

	public String generateNavigationConstraintsResultKey(Connection connection, String projectId, String userId, String os) {
		return generateKey(connection, projectId, KEY_PART_CONSTRAINTS) + DELIMITER + userId + DELIMITER + os;
	}

	public String generateProjectDataKey(Connection connection, String projectId) {
		return generateKey(connection, projectId, KEY_PART_PROJECT);
	}

	public String generateUrlGuidKey(Connection connection, String projectId) {
		return generateKey(connection, projectId, KEY_PART_URL_GUID);
	}

	public String generateUrlGuidKey(Connection connection, String projectId, Locale locale) {
		return generateUrlGuidKey(connection, projectId) + DELIMITER + locale;
	}

	public String generateUrlGuidReverseLookupKey(Connection connection, String projectId, String nodeId) {
		return generateKey(connection, projectId, KEY_PART_GUID) + DELIMITER + nodeId;
	}

	/**
	 * Removes the node's navigation data (all locales) and its URL/GUID entries.
	 */
	public void invalidateNodeIdEntries(Connection connection, String projectId, String nodeIdToInvalidate) {
		String reverseLookupKey = generateUrlGuidReverseLookupKey(connection, projectId, nodeIdToInvalidate);
		String urlKey = (String) getFromRegion(JCSConstants.URL_GUID_REVERSE_CACHE_REGION, reverseLookupKey);
		if (urlKey != null) {
			removeFromRegion(JCSConstants.URL_GUID_CACHE_REGION, urlKey);
		}
		removeFromRegion(JCSConstants.URL_GUID_REVERSE_CACHE_REGION, reverseLookupKey);
		removeByPrefix(JCSConstants.NAVIGATION_DATA_CACHE_REGION,
				generateNodeKeyPrefix(connection, projectId, nodeIdToInvalidate));
	}

	/**
	 * Removes the entries of the connection whose keys continue with the prefix after the connection's part.
	 */
	public void invalidateByPrefix(Connection connection, String prefix) {
		String keyPrefix = connection.getKey() + DELIMITER + prefix;
		for (int i = 0; i < REGIONS.length; i++) {
			removeByPrefix(REGIONS[i], keyPrefix);
		}
	}

	public void invalidate() {
		synchronized (keyIndex) {
			keyIndex.clear();
		}
		for (int i = 0; i < REGIONS.length; i++) {
			try {
				getCache(REGIONS[i]).clear();
			} catch (CacheException e) {
				throw createCacheFailure(REGIONS[i], e);
			}
		}
	}

	/**
	 * Asks the facade for the change log since the stored version. Changes invalidate the logged nodes (all entries of
	 * the project when forced or when the log names no nodes: statuses ALL, EMPTY, ILLEGAL) and the root node; then the
	 * server's version is stored.
	 */
	public boolean checkNavigationGraphVersionNumber(DSFacade dsFacade, Connection connection, String projectId,
			NodeType rootNode, boolean forceUpdate) {
		DSNavigationGraphChangeLog changeLog = dsFacade.getNavigationGraphChangeLog(connection, projectId);
		String status = changeLog.getStatus();
		boolean changed = !DSNavigationGraphChangeLog.STATUS_UPTODATE.equals(status);
		if (forceUpdate || (changed && !DSNavigationGraphChangeLog.STATUS_CHANGES.equals(status))) {
			invalidateByPrefix(connection, projectId + DELIMITER);
		} else if (changed) {
			for (Iterator entries = changeLog.getEntries().iterator(); entries.hasNext();) {
				DSNavigationGraphChangeLog.ChangeLogEntry entry = (DSNavigationGraphChangeLog.ChangeLogEntry) entries.next();
				String[] nodeIds = StringUtils.split(entry.getIds(), DELIMITER);
				for (int i = 0; i < nodeIds.length; i++) {
					invalidateNodeIdEntries(connection, projectId, nodeIds[i]);
				}
			}
			if (rootNode != null) {
				invalidateNodeIdEntries(connection, projectId, rootNode.getId());
			}
		}
		if (changed || forceUpdate) {
			setNavigationVersionNo(connection, projectId, changeLog.getServerVersionNo());
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Navigation graph of project \"" + projectId + "\" on connection \"" + connection.getKey()
					+ "\": status " + status + ", server version " + changeLog.getServerVersionNo() + ".");
		}
		return changed;
	}

	public long getNavigationVersionNo(Connection connection, String projectId) {
		synchronized (navigationVersionNumbers) {
			Long versionNo = (Long) navigationVersionNumbers.get(generateProjectDataKey(connection, projectId));
			return versionNo == null ? 0 : versionNo.longValue();
		}
	}

	public void setNavigationVersionNo(Connection connection, String projectId, long navigationVersionNo) {
		synchronized (navigationVersionNumbers) {
			navigationVersionNumbers.put(generateProjectDataKey(connection, projectId), new Long(navigationVersionNo));
		}
	}

	public File getDiskCacheDir() {
		return diskCacheDir;
	}

	public IServiceProfile getServiceProfile() {
		return getContext().getServiceProfile();
	}

	public String getSapCacheMode() {
		return sapCacheMode;
	}

	private String generateKey(Connection connection, String projectId, String keyPart) {
		return connection.getKey() + DELIMITER + projectId + DELIMITER + keyPart;
	}

	private String generateNodeKeyPrefix(Connection connection, String projectId, String nodeId) {
		return generateKey(connection, projectId, KEY_PART_NODE) + DELIMITER + nodeId + DELIMITER;
	}

	private CacheAccess getCache(String region) {
		return new CacheAccess(cacheManager.getCache(region));
	}

	private Map getIndex(String region) {
		Map index = (Map) keyIndex.get(region);
		if (index == null) {
			index = new HashMap();
			keyIndex.put(region, index);
		}
		return index;
	}

	private void putIntoRegion(String region, String key, Object value, IElementAttributes attributes) {
		String jcsKey;
		synchronized (keyIndex) {
			jcsKey = key + STAMP_SEPARATOR + (++stamp);
		}
		CacheAccess cache = getCache(region);
		try {
			if (attributes == null) {
				cache.put(jcsKey, value);
			} else {
				cache.put(jcsKey, value, attributes);
			}
		} catch (CacheException e) {
			throw createCacheFailure(region, e);
		}
		String replacedJcsKey;
		synchronized (keyIndex) {
			replacedJcsKey = (String) getIndex(region).put(key, jcsKey);
		}
		if (replacedJcsKey != null) {
			removeJcsKey(region, replacedJcsKey);
		}
	}

	private Object getFromRegion(String region, String key) {
		String jcsKey;
		synchronized (keyIndex) {
			jcsKey = (String) getIndex(region).get(key);
		}
		Object value = jcsKey == null ? null : getCache(region).get(jcsKey);
		if (jcsKey != null && value == null) {
			// expired
			synchronized (keyIndex) {
				if (jcsKey.equals(getIndex(region).get(key))) {
					getIndex(region).remove(key);
				}
			}
		}
		return value;
	}

	private void removeFromRegion(String region, String key) {
		String jcsKey;
		synchronized (keyIndex) {
			jcsKey = (String) getIndex(region).remove(key);
		}
		if (jcsKey != null) {
			removeJcsKey(region, jcsKey);
		}
	}

	private void removeByPrefix(String region, String keyPrefix) {
		List jcsKeys = new ArrayList();
		synchronized (keyIndex) {
			for (Iterator entries = getIndex(region).entrySet().iterator(); entries.hasNext();) {
				Map.Entry entry = (Map.Entry) entries.next();
				if (((String) entry.getKey()).startsWith(keyPrefix)) {
					jcsKeys.add(entry.getValue());
					entries.remove();
				}
			}
		}
		for (Iterator i = jcsKeys.iterator(); i.hasNext();) {
			removeJcsKey(region, (String) i.next());
		}
	}

	private void removeJcsKey(String region, String jcsKey) {
		try {
			getCache(region).remove(jcsKey);
		} catch (CacheException e) {
			throw createCacheFailure(region, e);
		}
	}

	private IllegalStateException createCacheFailure(String region, CacheException e) {
		IllegalStateException ise = new IllegalStateException("JCS region \"" + region + "\" failed.");
		ise.initCause(e);
		return ise;
	}
}
