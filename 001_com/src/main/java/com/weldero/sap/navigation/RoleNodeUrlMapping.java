package com.weldero.sap.navigation;

import com.sapportals.portal.navigation.INavigationNode;

/**
 * Maps a Delivery Server content to an OpenText node in the navigation of a role.
 */
public class RoleNodeUrlMapping implements DSUrlMapping {

	private final String roleUniqueId;

	private final INavigationNode node;

	public RoleNodeUrlMapping(String roleUniqueId, INavigationNode node) {
		this.roleUniqueId = roleUniqueId;
		this.node = node;
	}

	public String getRoleUniqueId() {
		return roleUniqueId;
	}

	public INavigationNode getNode() {
		return node;
	}
}
