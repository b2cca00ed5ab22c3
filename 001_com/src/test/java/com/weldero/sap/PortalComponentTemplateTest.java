/*
 * Tests PortalComponentTemplate subclasses by loading them into PortalComponentHost, building a
 * request and response, and calling service. One case checks that values put in request scope and
 * in thread-local scope are read back separately, and that the request can no longer be reached
 * once service returns. The other case checks what happens when doContent throws. The exception is
 * rendered as an HTML error report after the content already written, logged as SEVERE under the
 * same identifier, and rethrown unchanged.
 */
package com.weldero.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Locale;

import org.junit.Test;

import com.sapportals.portal.prt.component.IPortalComponentRequest;
import com.sapportals.portal.prt.component.IPortalComponentResponse;
import com.sapportals.portal.prt.component.PortalComponentHost;

public class PortalComponentTemplateTest {

	public static class GreetingComponent extends PortalComponentTemplate {

		private String greeting;

		protected void setUp() {
			greeting = "Hello";
		}

		protected void doContent() {
			// getValue returns the thread-local value and getRequestValue the request one, so the
			// line reads "Hello thread request"; writeLine ends it with <br/>.
			putRequestValue("who", "request");
			putLocalValue("who", "thread");
			writeLine(greeting + " " + getValue("who") + " " + getRequestValue("who"));
			// Locale.GERMAN prints as "de" through Locale.toString, followed by the request's URI.
			write(getRequest().getLocale() + " " + getRequest().createPortalComponentURI());
		}
	}

	public static class FailingComponent extends PortalComponentTemplate {

		protected void doContent() {
			write("started;");
			throw new IllegalStateException("broken <content>", new IOException("disk full"));
		}
	}

	@Test
	public void rendersContentWithValues() throws Exception {
		GreetingComponent component = new GreetingComponent();
		PortalComponentHost.load(component);
		IPortalComponentRequest request = PortalComponentHost.createRequest("/irj/portal/greeting", Locale.GERMAN, null);
		IPortalComponentResponse response = PortalComponentHost.createResponse();
		component.service(request, response);
		assertEquals("Hello thread request<br/>de /irj/portal/greeting", response.toString());
		assertEquals("request", request.getValue("who"));
		// getRequest throws IllegalStateException once service has returned, so no request is held
		// between calls.
		try {
			component.getRequest();
			fail("request kept after the call");
		} catch (IllegalStateException expected) {
		}
		component.destroy();
	}

	@Test
	public void failureRendersErrorReportLogsAndRethrows() throws Exception {
		FailingComponent component = new FailingComponent();
		PortalComponentHost.load(component);
		IPortalComponentResponse response = PortalComponentHost.createResponse();
		// Collects what is logged for FailingComponent's class until close; closing in finally
		// ends collection even when service behaves unexpectedly.
		LogRecorder log = new LogRecorder(FailingComponent.class);
		try {
			component.service(PortalComponentHost.createRequest("/c", Locale.ENGLISH, null), response);
			fail("failure not rethrown");
		} catch (IllegalStateException e) {
			assertEquals("broken <content>", e.getMessage());
		} finally {
			log.close();
		}
		String html = response.toString();
		assertTrue(html, html.startsWith("started;<style"));
		// Takes the identifier shown in <i> after "identifiable with", so the same id can then be
		// looked for in the log line.
		String id = html.replaceFirst("(?s).*identifiable with \"<i>([^<]+)</i>.*", "$1");
		assertTrue(html, html.contains("<b>Caught \"<i>java.lang.IllegalStateException</i>\" identifiable with \"<i>" + id));
		// The page shows the message HTML-escaped, while the log keeps the raw text.
		assertTrue(html, html.contains("The contained message is \"<i>broken &lt;content&gt;</i>\"."));
		assertTrue(html, html.contains("Cause 1 \"<i>java.io.IOException</i>\""));
		assertTrue(log.toString(), log.toString().contains("SEVERE Caught runtime exception identifiable with \"" + id
				+ "\". The message is: \"broken <content>\"."));
	}
}
