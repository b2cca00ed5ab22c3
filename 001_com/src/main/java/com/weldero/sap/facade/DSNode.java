/*
 * Read-only view of one dynamic structure node: its ids, locale, title, URLs, merge fields and
 * whether it has children.
 */
package com.weldero.sap.facade;

import java.util.Locale;

public interface DSNode {

	boolean hasChildren();
	
	boolean hasUniqueNameWithinGroupOnly();

	String getId();
	Locale getLocale();
    String getParentId();
	String getSmartEditUrl();
	String getTitle();
	String getUrl();
	String getStandardUrl();
	
	String getMergeId();
	String getMergePrio();
    String getMergeSortPrio();
}
