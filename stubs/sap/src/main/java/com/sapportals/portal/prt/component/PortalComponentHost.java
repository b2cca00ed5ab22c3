// Stand-in for the SAP NetWeaver Portal Runtime hosting components, for building and running this project here.
package com.sapportals.portal.prt.component;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Plays the portal's part for a component: loads it and creates the request
 * and response of a call to service(request, response).
 */
public class PortalComponentHost {

	private PortalComponentHost() {
	}

	/** Loads the component as the portal does: init(config), then init(initContext). */
	public static void load(AbstractPortalComponent component) throws PortalComponentException {
		component.init(new IPortalComponentConfig() {
		});
		component.init(new IPortalComponentInitContext() {
		});
	}

	/**
	 * @param componentUri the URI the request's createPortalComponentURI() gives
	 * @param parameters request parameters (String to String), may be null
	 */
	public static IPortalComponentRequest createRequest(final String componentUri, final Locale locale,
			final Map parameters) {
		return new IPortalComponentRequest() {
			private final Map values = new HashMap();

			public Locale getLocale() {
				return locale;
			}

			public Object getValue(String key) {
				return values.get(key);
			}

			public void putValue(String key, Object value) {
				values.put(key, value);
			}

			public String getParameter(String name) {
				return parameters == null ? null : (String) parameters.get(name);
			}

			public IPortalComponentURI createPortalComponentURI() {
				return new IPortalComponentURI() {
					public String toString() {
						return componentUri;
					}
				};
			}
		};
	}

	/** @return a response whose toString() gives all text written to it */
	public static IPortalComponentResponse createResponse() {
		return new IPortalComponentResponse() {
			private final StringBuffer text = new StringBuffer();

			public void write(String s) {
				text.append(s);
			}

			public String toString() {
				return text.toString();
			}
		};
	}
}
