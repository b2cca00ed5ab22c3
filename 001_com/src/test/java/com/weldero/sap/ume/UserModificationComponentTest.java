/*
 * Drives the language-change portal component through a host that loads it, builds US-locale
 * requests with given parameters and renders the response to a string. Without the change flag,
 * the component prints the user's and the request's locales and a form that posts back to its own
 * URI. With the flag, it stores the trimmed language as the user's locale and answers with a
 * script redirect to the same URI. An empty value clears the locale.
 */
package com.weldero.sap.ume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.prt.component.IPortalComponentResponse;
import com.sapportals.portal.prt.component.PortalComponentHost;

public class UserModificationComponentTest {

	private static final String URI = "/irj/portal/prtroot/ume.UserModification";

	@After
	public void tearDown() {
		// Resetting the user store keeps the logged-in user from reaching other tests.
		UMFactory.reset();
	}

	@Test
	public void showsFormAndStoresTheChosenLanguage() throws Exception {
		IUser user = UMFactory.createUser("anna");
		UMFactory.logIn(user);
		UserModificationComponent component = new UserModificationComponent();
		PortalComponentHost.load(component);

		// A null language sends no parameters; "null" in the output is the user's unset locale.
		String form = render(component, null);
		assertTrue(form, form.startsWith("user locale: null<br/>request locale: en_US<form action=\"" + URI + "\">"));
		assertTrue(form, form.contains("name=\"language\"") && form.contains("name=\"languageChange\" value=\"true\""));

		// " de_AT " is trimmed and split at the underscore into language "de" and country "AT".
		assertEquals("<script language=\"javascript\">location.href=\"" + URI + "\";</script>", render(component, " de_AT "));
		assertEquals(new Locale("de", "AT"), user.getLocale());
		render(component, "");
		assertNull(user.getLocale());
	}

	private static String render(UserModificationComponent component, String language) throws Exception {
		Map parameters = new HashMap();
		if (language != null) {
			// The value only counts together with the flag "languageChange" set to "true".
			parameters.put("languageChange", "true");
			parameters.put("language", language);
		}
		IPortalComponentResponse response = PortalComponentHost.createResponse();
		component.service(PortalComponentHost.createRequest(URI, Locale.US, parameters), response);
		return response.toString();
	}
}
