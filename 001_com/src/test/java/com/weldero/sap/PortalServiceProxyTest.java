/*
 * Checks that a PortalServiceProxy resolves its delegate from the service registered under the key
 * in its serviceDelegateKey profile property. It also checks that the proxy verifies the delegate
 * against every class it expects. The runtime registry is reset after each test so that
 * registrations do not leak between tests.
 */
package com.weldero.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.sapportals.portal.prt.runtime.PortalRuntime;

public class PortalServiceProxyTest {

	public static class Delegate extends PortalServiceTemplate {
		public String getKey() {
			return "delegate";
		}
	}

	public static class Proxy extends PortalServiceProxy {

		private final Class[] expectedClasses;

		Proxy(Class[] expectedClasses) {
			this.expectedClasses = expectedClasses;
		}

		public String getKey() {
			return "proxy";
		}

		protected Class[] getExpectedClasses() {
			return expectedClasses;
		}
	}

	@After
	public void tearDown() {
		PortalRuntime.reset();
	}

	@Test
	public void givesTheDelegateOfTheExpectedClasses() {
		Delegate delegate = new Delegate();
		PortalRuntime.registerService("delegate", delegate);
		Proxy proxy = new Proxy(new Class[] { PortalServiceTemplate.class, Delegate.class });
		// The key value has spaces around it and still resolves to "delegate", so the profile
		// value is trimmed before lookup.
		PortalRuntime.startService("proxy", proxy, PortalServiceTemplateTest.profile("serviceDelegateKey", " delegate "), null);
		assertSame(delegate, proxy.getDelegate());

		// This is the same delegate, but it does not implement Runnable, so getDelegate throws
		// IllegalArgumentException naming the delegate class, the key and the missing class.
		Proxy mismatching = new Proxy(new Class[] { PortalServiceTemplate.class, Runnable.class });
		PortalRuntime.startService("proxy", mismatching, PortalServiceTemplateTest.profile("serviceDelegateKey", "delegate"), null);
		try {
			mismatching.getDelegate();
			fail("mismatching delegate accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("service " + Delegate.class.getName() + " identified by key delegate does not implement class "
					+ Runnable.class.getName(), e.getMessage());
		}
	}
}
