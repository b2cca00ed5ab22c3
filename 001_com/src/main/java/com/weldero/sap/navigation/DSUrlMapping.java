package com.weldero.sap.navigation;

/**
 * Maps a Delivery Server content to the portal navigation of a role.
 */
public interface DSUrlMapping {

	String getRoleUniqueId();
}
