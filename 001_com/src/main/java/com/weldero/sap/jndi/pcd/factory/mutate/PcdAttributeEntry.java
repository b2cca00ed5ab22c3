/*
 * Read-only view of one attribute's key, value and locale.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import java.util.Locale;

public interface PcdAttributeEntry {
	String getKey();
	Object getValue();
	Locale getLocale();
}
