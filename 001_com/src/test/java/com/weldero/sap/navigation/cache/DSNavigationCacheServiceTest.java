/*
 * Exercises the navigation cache service end to end across four regions: navigation data,
 * constraint evaluation, URL-to-GUID and its reverse lookup. A profile with a temporary disk
 * directory and personalized mode starts the service once for the class through the portal
 * runtime. The tests reach the service through the portal lookup, and each test starts from a
 * fully invalidated cache. They cover where the region files land, invalidation by node, by prefix
 * and in full, shortening one entry's lifetime, change-log driven invalidation against a stored
 * graph version, and reads after a restart.
 */
package com.weldero.sap.navigation.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldero.pct.wsmpm.enc.proxy.types.NodeType;
import com.weldero.sap.facade.DSFacade;
import com.weldero.sap.facade.DSNavigationGraphChangeLog;
import com.weldero.sap.util.JCSConstants;
import com.weldero.sap.util.PortalUtil;
import com.sapportals.portal.prt.runtime.PortalRuntime;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.dto.ConnectionData;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DSNavigationCacheServiceTest {

	/**
	 * As a class rule the folder lives for the whole class, so the disk cache directory and the
	 * started service share one root for every test and are deleted after the last.
	 */
	@ClassRule
	public static final TemporaryFolder TMP = new TemporaryFolder();

	/**
	 * Two connections that differ only in their key, used to show that entries and invalidation
	 * are kept apart per connection.
	 */
	private static final Connection C1 = connection("c1");
	private static final Connection C2 = connection("c2");

	/**
	 * Static because the class-level setup fills them and every test reads them.
	 */
	private static File dir;
	private static IDSNavigationCacheService cache;

	@BeforeClass
	public static void startService() throws Exception {
		// The profile points the disk cache at a "jcs" subdirectory, and the first test checks
		// that the region data files appear inside it.
		dir = new File(TMP.getRoot(), "jcs");
		Properties profile = new Properties();
		profile.setProperty("diskCacheDir", dir.getAbsolutePath());
		profile.setProperty("sapCacheMode", "PERSONALIZED");
		// The restart test calls this method again after stopService, so the runtime is reset
		// before the service is registered anew.
		PortalRuntime.reset();
		PortalRuntime.startService(IDSNavigationCacheService.KEY, new DSNavigationCacheService(), profile, TMP.getRoot());
		// The tests talk to the service through the interface resolved by its key, as callers
		// would, not through the instance constructed above.
		cache = (IDSNavigationCacheService) PortalUtil.resolveService(IDSNavigationCacheService.KEY);
	}

	@AfterClass
	public static void stopService() {
		PortalRuntime.stopService(IDSNavigationCacheService.KEY);
	}

	@Before
	public void clear() {
		// Full invalidation before each test matters most for assertions that expect entries to be
		// absent.
		cache.invalidate();
	}

	@Test
	public void storesEachCacheWithRegionFilesUnderTheProfileDirectory() {
		assertEquals(IDSNavigationCacheService.SAP_CACHE_PERSONALIZED, cache.getSapCacheMode());
		// A fresh attributes object reports the profile's "diskCacheDir", so the profile reached
		// the disk cache settings as well as the cache mode.
		assertEquals(dir.getAbsolutePath(), new ExtendedIndexedCacheAttributes().getDiskPath());

		String navigationKey = cache.generateNavigationDataKey(C1, "p", "n1", Locale.GERMAN);
		cache.put(navigationKey, "nav");
		// A second put under the same key replaces the first value.
		cache.put(navigationKey, "nav2");
		assertEquals("nav2", cache.get(navigationKey));
		String constraintsKey = cache.generateNavigationConstraintsResultKey(C1, "p", "u1", "win");
		cache.putIntoConstraintsEvaluationCache(constraintsKey, "node");
		assertEquals("node", cache.getFromConstraintsEvaluationCache(constraintsKey));
		// The constraints entry lives in its own region, so the plain get finds nothing under the
		// same key.
		assertNull(cache.get(constraintsKey));
		// A URL key is the generated prefix plus a document path, and it is stored together with a
		// reverse lookup key built from connection, project and node id.
		String urlKey = cache.generateUrlGuidKey(C1, "p", Locale.GERMAN) + "/a.htm";
		cache.putIntoUrlGuidCache(urlKey, "guid-a", cache.generateUrlGuidReverseLookupKey(C1, "p", "n1"));
		assertEquals("guid-a", cache.getFromUrlGuidCache(urlKey));

		String[] regions = { JCSConstants.NAVIGATION_DATA_CACHE_REGION, JCSConstants.CONSTRAINT_EVALUATION_CACHE_REGION,
				JCSConstants.URL_GUID_CACHE_REGION, JCSConstants.URL_GUID_REVERSE_CACHE_REGION };
		// Each of the four regions must have written a file named after it with a ".data" suffix
		// directly in the profile directory.
		for (int i = 0; i < regions.length; i++) {
			assertTrue(regions[i], new File(dir, regions[i] + ".data").isFile());
		}
	}

	@Test
	public void invalidatesNodeEntriesByPrefixAndAll() {
		String n1de = put(C1, "p", "n1", Locale.GERMAN);
		String n1en = put(C1, "p", "n1", Locale.ENGLISH);
		String n10 = put(C1, "p", "n10", Locale.GERMAN);
		String otherProject = put(C1, "q", "n1", Locale.GERMAN);
		String otherConnection = put(C2, "p", "n1", Locale.GERMAN);
		String rootNodesKey = cache.generateRootNodesKey(C1, "p", Locale.GERMAN);
		cache.put(rootNodesKey, "roots");
		String url1 = putUrl(C1, "p", "n1");
		String url2 = putUrl(C1, "p", "n2");

		// Node invalidation removes every locale of node "n1" and the URL entry tied to it by its
		// reverse key, but not "n10", so the node id is matched whole rather than as a text
		// prefix.
		cache.invalidateNodeIdEntries(C1, "p", "n1");
		assertNull(cache.get(n1de));
		assertNull(cache.get(n1en));
		assertNull(cache.getFromUrlGuidCache(url1));
		assertEquals(n10, cache.get(n10));
		assertEquals(url2, cache.getFromUrlGuidCache(url2));

		// The prefix "p:" removes everything left for project p on C1, the root-nodes entry and
		// the remaining URL entry included, while project q and connection C2 keep their entries.
		cache.invalidateByPrefix(C1, "p:");
		assertNull(cache.get(n10));
		assertNull(cache.get(rootNodesKey));
		assertNull(cache.getFromUrlGuidCache(url2));
		assertEquals(otherProject, cache.get(otherProject));
		assertEquals(otherConnection, cache.get(otherConnection));

		// Full invalidation clears entries of every connection and project.
		cache.invalidate();
		assertNull(cache.get(otherProject));
		assertNull(cache.get(otherConnection));
	}

	@Test
	public void urlGuidEntryExpiresAfterItsReducedMaxLife() throws Exception {
		String url1 = putUrl(C1, "p", "n1");
		String url2 = putUrl(C1, "p", "n2");
		long start = System.currentTimeMillis();
		// The reverse lookup key of node "n1" picks the URL entry whose lifetime is cut to one
		// second, and the entry of "n2" keeps its normal lifetime.
		cache.reduceMaxLifeForUrlGuidCacheElement(cache.generateUrlGuidReverseLookupKey(C1, "p", "n1"), 1);
		// Right after the call the entry is still readable, so the lifetime is shortened without
		// removing the entry.
		assertEquals(url1, cache.getFromUrlGuidCache(url1));
		// Polls every 100 ms for up to 5 seconds, and the elapsed-time check below shows the entry
		// did not vanish before the one second was over.
		while (cache.getFromUrlGuidCache(url1) != null && System.currentTimeMillis() - start < 5000) {
			Thread.sleep(100);
		}
		assertNull(cache.getFromUrlGuidCache(url1));
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals(url2, cache.getFromUrlGuidCache(url2));
	}

	@Test
	public void graphVersionCheckInvalidatesChangedNodesAndStoresTheVersion() {
		// The stored version 3 is what the fake change log reports as its local version.
		cache.setNavigationVersionNo(C1, "p", 3);
		String n1 = put(C1, "p", "n1", Locale.GERMAN);
		String n2 = put(C1, "p", "n2", Locale.GERMAN);
		String n3 = put(C1, "p", "n3", Locale.GERMAN);
		String root = put(C1, "p", "root", Locale.GERMAN);
		NodeType rootNode = new NodeType();
		rootNode.setId("root");

		// A CHANGES status at server version 5 with ids "n1:n2" removes both listed nodes and the
		// root node passed in, keeps "n3", stores 5 and returns true.
		assertTrue(cache.checkNavigationGraphVersionNumber(
				facade(DSNavigationGraphChangeLog.STATUS_CHANGES, 5, "n1:n2"), C1, "p", rootNode, false));
		assertNull(cache.get(n1));
		assertNull(cache.get(n2));
		assertNull(cache.get(root));
		assertEquals(n3, cache.get(n3));
		assertEquals(5, cache.getNavigationVersionNo(C1, "p"));

		// An UPTODATE status returns false and changes neither the entries nor the stored version.
		assertFalse(cache.checkNavigationGraphVersionNumber(
				facade(DSNavigationGraphChangeLog.STATUS_UPTODATE, 5, null), C1, "p", rootNode, false));
		assertEquals(n3, cache.get(n3));
		assertEquals(5, cache.getNavigationVersionNo(C1, "p"));

		// An ALL status removes "n3" as well, without listing ids, and stores the new version 7.
		assertTrue(cache.checkNavigationGraphVersionNumber(
				facade(DSNavigationGraphChangeLog.STATUS_ALL, 7, null), C1, "p", rootNode, false));
		assertNull(cache.get(n3));
		assertEquals(7, cache.getNavigationVersionNo(C1, "p"));
	}

	@Test
	public void diskCacheServesBeyondTheMemoryCacheAfterARestart() throws Exception {
		// Stops and restarts the service, then reads back all 1200 values from the new instance,
		// including any it no longer holds in memory.
		stopService();
		startService();
		for (int i = 0; i < 1200; i++) {
			cache.put("k" + i, "v" + i);
		}
		for (int i = 0; i < 1200; i++) {
			assertEquals("v" + i, cache.get("k" + i));
		}
	}

	/**
	 * Stores the key as its own value, so tests can compare a get with the key.
	 */
	private static String put(Connection connection, String project, String nodeId, Locale locale) {
		String key = cache.generateNavigationDataKey(connection, project, nodeId, locale);
		cache.put(key, key);
		return key;
	}

	/**
	 * Builds "<prefix>/<nodeId>.htm" with the locale-free URL key prefix, stores the URL as its
	 * own value and ties it to the node through the reverse lookup key.
	 */
	private static String putUrl(Connection connection, String project, String nodeId) {
		String urlKey = cache.generateUrlGuidKey(connection, project) + "/" + nodeId + ".htm";
		cache.putIntoUrlGuidCache(urlKey, urlKey, cache.generateUrlGuidReverseLookupKey(connection, project, nodeId));
		return urlKey;
	}

	/**
	 * Only the key is overridden, so the separation of C1 and C2 entries in the invalidation test
	 * shows that generated keys depend on it.
	 */
	private static Connection connection(final String key) {
		return new ConnectionData() {
			public String getKey() {
				return key;
			}
		};
	}

	/** A facade whose change log reports the status, the server version and one entry of changed ids. */
	private static DSFacade facade(final String status, final long serverVersion, final String ids) {
		// The local version is read live from the cache, so it follows whatever
		// setNavigationVersionNo and earlier checks stored.
		final DSNavigationGraphChangeLog changeLog = new DSNavigationGraphChangeLog() {
			public String getProjectId() {
				return "p";
			}

			public long getLocalVersionNo() {
				return cache.getNavigationVersionNo(C1, "p");
			}

			public long getServerVersionNo() {
				return serverVersion;
			}

			public String getStatus() {
				return status;
			}

			public List getEntries() {
				// Without ids the log has no entries, as in the UPTODATE and ALL cases.
				if (ids == null) {
					return Collections.EMPTY_LIST;
				}
				return Arrays.asList(new Object[] { new ChangeLogEntry() {
					public long getGraphVersion() {
						return serverVersion;
					}

					public String getIds() {
						return ids;
					}
				} });
			}
		};
		// The proxy answers only getNavigationGraphChangeLog for C1; any other method or
		// connection fails the assertions inside invoke.
		return (DSFacade) Proxy.newProxyInstance(DSFacade.class.getClassLoader(), new Class[] { DSFacade.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						assertEquals("getNavigationGraphChangeLog", method.getName());
						assertEquals(C1, args[0]);
						return changeLog;
					}
				});
	}
}
