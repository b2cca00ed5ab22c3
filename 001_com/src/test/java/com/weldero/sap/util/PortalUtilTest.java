/*
 * Checks the portal helper's service lookup, the error it raises when a registered service's class
 * comes from another class loader, and how it tracks the current user, locale and role node.
 * Services are registered in the portal runtime stub and looked up by key. Users come from the
 * user factory stub. tearDown clears the user override and resets both registries after each test,
 * so no registration or login carries over into the next test.
 */
package com.weldero.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import com.sap.security.api.IUser;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.navigation.INavigationNode;
import com.sapportals.portal.prt.component.PortalComponentHost;
import com.sapportals.portal.prt.runtime.PortalRuntime;
import com.sapportals.portal.prt.service.IService;
import com.weldero.sap.LogRecorder;
import com.weldero.sap.PortalServiceTemplate;
import com.weldero.sap.exception.IncompatibleServiceClassError;
import com.weldero.sap.exception.ThrowableHandlerFactory;

public class PortalUtilTest {

	public interface Marker {
	}

	/**
	 * Implements Marker so a lookup can check the resolved service against that interface;
	 * reportsAClassLoaderClash loads a second copy of this class to break that check.
	 */
	public static class MarkedService extends PortalServiceTemplate implements Marker {
		public String getKey() {
			return "marked";
		}
	}

	@After
	public void tearDown() {
		PortalUtil.setUser(null);
		PortalRuntime.reset();
		UMFactory.reset();
	}

	@Test
	public void resolvesServicesByKeyAndClass() throws Exception {
		MarkedService service = new MarkedService();
		PortalRuntime.registerService("marked", service);
		assertSame(service, PortalUtil.resolveService("marked", Marker.class));
		try {
			PortalUtil.resolveService("unknown");
			fail("unknown key resolved");
		} catch (IllegalArgumentException e) {
			assertEquals("Could not resolve service with key \"unknown\".", e.getMessage());
		}
		try {
			PortalUtil.resolveService("marked", Runnable.class);
			fail("unexpected class accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("The expected class \"java.lang.Runnable\" is not a supertype"));
		}
	}

	@Test
	public void reportsAClassLoaderClash() throws Exception {
		// The prefix matches both Marker and MarkedService, so the loader below defines its own
		// copies of both. The service it loads then implements a Marker with the same name but a
		// different Class object from the test's Marker.
		final String prefix = PortalUtilTest.class.getName() + "$Marke";
		ClassLoader application = new ClassLoader(getClass().getClassLoader()) {
			protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith(prefix)) {
					return super.loadClass(name, resolve);
				}
				// Reuses a class this loader already defined, because defining the same name twice
				// in one loader fails.
				Class loaded = findLoadedClass(name);
				if (loaded == null) {
					try {
						InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class");
						byte[] bytes = in.readAllBytes();
						in.close();
						loaded = defineClass(name, bytes, 0, bytes.length);
					} catch (java.io.IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return loaded;
			}
		};
		// IService does not match the prefix, so it comes from the parent loader and the cast
		// succeeds even though the service class is the foreign copy.
		PortalRuntime.registerService("marked", (IService) application.loadClass(MarkedService.class.getName()).newInstance());
		IncompatibleServiceClassError error = null;
		try {
			PortalUtil.resolveService("marked", Marker.class);
			fail("clash not reported");
		} catch (IncompatibleServiceClassError e) {
			error = e;
		}
		assertSame(Marker.class, error.getExpectedClass());
		assertNotSame(Marker.class, error.getResolvedClass());
		assertEquals(Marker.class.getName(), error.getResolvedClass().getName());

		// Captures what the throwable handler logs for this class; close runs in finally even if
		// handling throws.
		LogRecorder log = new LogRecorder(PortalUtilTest.class);
		try {
			ThrowableHandlerFactory.getInstance().createThrowableHandlerForHandlerClass(PortalUtilTest.class, false)
					.handleThrowable(error);
		} finally {
			log.close();
		}
		String text = log.toString();
		assertTrue(text, text.startsWith("SEVERE " + error.getMessage()));
		assertTrue(text, text.contains("The service resolution was invoked at \"" + PortalUtilTest.class.getName()
				+ ".reportsAClassLoaderClash("));
		assertTrue(text, text.contains("Class loader hierarchy of resolved class " + Marker.class.getName()));
		// Splitting on a newline followed by SEVERE yields a single piece only when no later line
		// starts a second SEVERE entry, so the error must be logged exactly once.
		assertEquals(text, 1, text.split("\nSEVERE ").length);
	}

	@Test
	public void keepsCurrentUserLocaleAndRoleNodePerUser() throws Exception {
		IUser anna = UMFactory.createUser("anna");
		IUser bob = UMFactory.createUser("bob");
		UMFactory.logIn(anna);
		assertSame(anna, PortalUtil.getUser());
		// The test expects the first override to be accepted and a second one refused, which
		// leaves the first overriding user in place; getUser(true) still returns the logged-in
		// user.
		assertTrue(PortalUtil.setUser(bob));
		assertFalse(PortalUtil.setUser(anna));
		assertSame(bob, PortalUtil.getUser());
		assertSame(anna, PortalUtil.getUser(true));

		assertEquals(Locale.getDefault(), PortalUtil.getCurrentLocale(PortalComponentHost.createRequest("/c", null, null)));
		PortalUtil.setCurrentLocale(Locale.FRENCH);
		assertEquals(Locale.FRENCH, PortalUtil.getCurrentLocale(PortalComponentHost.createRequest("/c", null, null)));
		// A locale carried by the request wins over the one stored with setCurrentLocale. A
		// request without one falls back to the stored locale, or to the JVM default when nothing
		// is stored.
		assertEquals(Locale.GERMAN, PortalUtil.getCurrentLocale(PortalComponentHost.createRequest("/c", Locale.GERMAN, null)));
		INavigationNode node = (INavigationNode) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { INavigationNode.class }, (proxy, method, args) -> null);
		PortalUtil.setCurrentRoleNode(node);
		assertSame(node, PortalUtil.getCurrentRoleNode());

		// Dropping the override makes the logged-in user current again. The test then expects that
		// user's committed profile locale, and not the role node set while the other user was
		// current.
		PortalUtil.setUser(null);
		IUserMaint mutableAnna = UMFactory.getUserFactory().getMutableUser(anna.getUniqueID());
		mutableAnna.setLocale(Locale.ITALIAN);
		mutableAnna.commit();
		assertEquals(Locale.ITALIAN, PortalUtil.getCurrentLocale());
		assertNull(PortalUtil.getCurrentRoleNode());
	}
}
