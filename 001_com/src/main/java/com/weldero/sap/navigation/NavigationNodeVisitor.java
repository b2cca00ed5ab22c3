package com.weldero.sap.navigation;

import com.sap.security.api.IUser;
import com.sapportals.portal.navigation.INavigationNode;

/**
 * Visits the nodes of a navigation tree.
 */
public interface NavigationNodeVisitor {

	/**
	 * @return The user the navigation is built for, or <code>null</code> for the current user
	 */
	IUser getUser();

	/**
	 * @return <code>true</code> if the children of the node shall not be visited
	 */
	boolean visit(INavigationNode node, int currentRecursion);

	/**
	 * Called each time the maximum recursion depth is reached.
	 */
	void finished();
}
