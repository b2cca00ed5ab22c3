/*
 * Read-only view of a dynamic structure project: its name, locales, standard locale, document and
 * stylesheet.
 */
package com.weldero.sap.facade;

import java.util.Locale;

public interface DSProject {

	Locale[] getLocales();
	
	String getName();

	boolean isObjectsHaveUniqueNamesWithinGroupOnly();
	
	String getStandarddocument();
	
	String getStandardstylesheet();
	
	Locale getStandardLocale();
}
