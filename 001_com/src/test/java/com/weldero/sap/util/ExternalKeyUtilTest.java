/*
 * parseExternalKey splits an external navigation key into configuration key, connection key,
 * project id, stripped navigation key and recursion values. The configuration key comes from a
 * leading "_..._" segment of the key, or else from the hierarchy path.
 */
package com.weldero.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.weldero.sap.util.ExternalKeyUtil.ExternalKeyData;

import org.junit.Test;

public class ExternalKeyUtilTest {

	@Test
	public void parsesConfigurationKeyRecursionConnectionAndProject() {
		// "--recursion=3" is cut off the navigation key and gives recursion 3; the configuration
		// key drops its leading underscore and splits at the next one into "0001" and "web_site".
		ExternalKeyData data = ExternalKeyUtil.parseExternalKey("_0001_web_site/home/news--recursion=3", "_0001_web_site/home");
		assertEquals("0001_web_site", data.getConfigurationKey());
		assertEquals("_0001_web_site/home/news", data.getExternalNavKey());
		assertEquals(3, data.getRecursion());
		assertEquals(2, data.getCurrentRecursion());
		assertEquals("0001", data.getConnectionKey());
		assertEquals("web_site", data.getProjectId());
	}

	@Test
	public void fallsBackToTheHierarchyPathForTheConfigurationKey() {
		ExternalKeyData data = ExternalKeyUtil.parseExternalKey("home/news", "_0002_intranet/home");
		assertEquals("0002_intranet", data.getConfigurationKey());
		assertEquals("0002", data.getConnectionKey());
		assertEquals("intranet", data.getProjectId());
		try {
			// When neither the key nor the path starts with a configuration segment, parsing fails
			// with IllegalArgumentException.
			ExternalKeyUtil.parseExternalKey("home/news", "home");
			fail("no configuration key");
		} catch (IllegalArgumentException expected) {
		}
	}
}
