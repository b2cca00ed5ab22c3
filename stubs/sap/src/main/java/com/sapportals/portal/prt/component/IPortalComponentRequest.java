// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.component.IPortalComponentRequest), for building and running this project here.
package com.sapportals.portal.prt.component;

import java.util.Locale;

public interface IPortalComponentRequest {

	Locale getLocale();

	Object getValue(String key);

	void putValue(String key, Object value);

	String getParameter(String name);

	IPortalComponentURI createPortalComponentURI();
}
