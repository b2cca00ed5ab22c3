/*
 * Exercises the PortalServiceTemplate life cycle as PortalRuntime drives it. Starting a service
 * calls init, then setUp while the service context is available; stopping it calls tearDown and
 * drops the context. The recording subclass appends one marker per step, so the whole call order
 * is asserted as a single string. A second test covers the checks behind profile values, resource
 * files and service users, each of which answers bad input with IllegalArgumentException.
 * TemporaryFolder supplies the resource directory, and PortalRuntime and UMFactory are reset after
 * each test.
 */
package com.weldero.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.security.api.UMFactory;
import com.sapportals.portal.prt.runtime.PortalRuntime;

public class PortalServiceTemplateTest {

	private static final String KEY = "com.weldero.test.recording";

	/**
	 * Records each life-cycle step and each value it obtains in calls, in the order they happen.
	 */
	public static class RecordingService extends PortalServiceTemplate {

		StringBuffer calls = new StringBuffer();

		public String getKey() {
			return KEY;
		}

		protected void init() {
			calls.append("init;");
		}

		protected void setUp() {
			// The profile holds " cache " and the record shows "cache", so the value comes back
			// trimmed.
			calls.append(getCheckedProfilePropertyValue("name", true)).append(';');
			calls.append(getFile("settings.xml").getName()).append(';');
			calls.append(getServiceUser("batch").getUniqueName()).append(';');
		}

		protected void tearDown() {
			calls.append("tearDown;");
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() {
		PortalRuntime.reset();
		UMFactory.reset();
	}

	@Test
	public void goesThroughItsLifeCycleWithProfileResourcesAndServiceUser() throws Exception {
		folder.newFile("settings.xml");
		UMFactory.createServiceUser("batch");
		RecordingService service = new RecordingService();
		// The temporary folder is passed as the service's resource directory, which is where
		// getFile finds settings.xml.
		PortalRuntime.startService(KEY, service, profile("name", " cache "), folder.getRoot());
		assertSame(service, PortalRuntime.getRuntimeResources().getService(KEY));
		PortalRuntime.stopService(KEY);
		// The values read in setUp appear between init and tearDown, so setUp runs after init and
		// before stop.
		assertEquals("init;cache;settings.xml;batch;tearDown;", service.calls.toString());
		try {
			service.getContext();
			fail("context kept after destroy");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void rejectsBlankValuesMissingFilesAndUnknownServiceUsers() throws Exception {
		RecordingService service = new RecordingService();
		// With a null context, the setUp run by afterInit fails in getCheckedProfilePropertyValue.
		// The template logs this as SEVERE and rethrows the IllegalStateException.
		service.init(null);
		LogRecorder log = new LogRecorder(RecordingService.class);
		try {
			service.afterInit();
			fail("failing setUp not rethrown");
		} catch (IllegalStateException e) {
			assertEquals("The service context is not available (service is not yet initialized or already destroyed), "
					+ "call \"init(IServiceContext)\".", e.getMessage());
		} finally {
			log.close();
		}
		assertTrue(log.toString(), log.toString().startsWith("SEVERE Caught runtime exception identifiable with"));

		// A subclass without overrides, used only to reach the checking helpers.
		PortalServiceTemplate bare = new PortalServiceTemplate() {
			public String getKey() {
				return KEY;
			}
		};
		// A value of a single space counts as empty and gives the "was empty in service profile"
		// message.
		PortalRuntime.startService(KEY, bare, profile("name", " "), folder.getRoot());
		try {
			bare.getCheckedProfilePropertyValue("name");
			fail("blank value accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("The value for key \"name\" was empty in service profile.", e.getMessage());
		}
		try {
			// A name without an extension is refused before any lookup is made.
			bare.getFile("settings");
			fail("file name without extension accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("The file name \"settings\" does not contain an extension"));
		}
		try {
			bare.getFile("missing.xml");
			fail("missing file accepted");
		} catch (IllegalArgumentException e) {
			// A missing file is looked for under the resource folder and then relative to the
			// working directory, and the message names both absolute paths.
			assertEquals("The requested file \"missing.xml\" neither exists under \"" + folder.getRoot().getAbsolutePath()
					+ "\" nor \"" + new File("missing.xml").getAbsolutePath() + "\".", e.getMessage());
		}
		try {
			bare.getServiceUser("nobody");
			fail("unknown service user accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("The service user \"nobody\" could not be retrieved.", e.getMessage());
		}
	}

	/**
	 * Builds a one-entry profile; PortalServiceProxyTest uses it as well.
	 */
	static Properties profile(String name, String value) {
		Properties profile = new Properties();
		profile.setProperty(name, value);
		return profile;
	}
}
