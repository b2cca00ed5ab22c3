// Stand-in for the SAP NetWeaver API (the navigation service and its events helper), for building and running this project here.
package com.sapportals.portal.navigation;

import com.sap.security.api.IRole;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.prt.component.IPortalComponentRequest;
import com.sapportals.portal.prt.service.IServiceContext;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Serves the navigation nodes put here by the set-up members; the portal registers it under both keys, as the
 * navigation service and as the navigation events helper. Nodes are found by their path without the scheme, so
 * "ROLES://portal_content/r" and "pcd:portal_content/r" name the same node. The current launch node is the one the
 * request's "NavigationTarget" parameter names, for the logged-in user.
 */
public class NavigationService implements INavigationService, NavigationEventsHelperService {

	public static final String KEY = "com.sap.portal.navigation.service.navigation";

	public static final String EVENTS_HELPER_KEY = "com.sap.portal.navigation.helperservice.navigation_events_helper";

	private final Map nodes = new HashMap();

	public INavigationNode getNode(Hashtable environment, String nodeName) {
		PortalNavigationNode node = (PortalNavigationNode) nodes.get(path(nodeName));
		return node != null && node.isVisible(environment) ? node : null;
	}

	public INavigationNode getCurrentLaunchNavNode(IPortalComponentRequest request) {
		Hashtable environment = new Hashtable();
		environment.put("NavigationPrincipal", UMFactory.getAuthenticator().getLoggedInUser());
		String target = request.getParameter("NavigationTarget");
		return target == null ? null : getNode(environment, target);
	}

	/**
	 * Set-up: adds a node; its name is the full name (e.g. "ROLES://portal_content/r") for a top-level node, else
	 * the name below the parent.
	 */
	public PortalNavigationNode addNode(PortalNavigationNode parent, String name) {
		return register(new PortalNavigationNode(parent == null ? name : parent.getName() + "/" + name, parent, null));
	}

	/** Set-up: adds the top-level node of a PCD role, seen by its members, with object class and title. */
	public PortalNavigationNode addRoleNode(IRole role) {
		PortalNavigationNode node = new PortalNavigationNode("ROLES://" + path(role.getUniqueName()), null,
				role.getUniqueID());
		node.setAttributeValue("com.sap.portal.pcd.gl.ObjectClass", "com.sapportals.portal.role");
		node.setAttributeValue("com.sap.portal.pcm.Title", role.getDisplayName());
		return register(node);
	}

	public String getKey() {
		return KEY;
	}

	public void init(IServiceContext context) {
	}

	public void afterInit() {
	}

	public void destroy() {
	}

	private PortalNavigationNode register(PortalNavigationNode node) {
		nodes.put(path(node.getName()), node);
		return node;
	}

	private static String path(String name) {
		int separator = name.indexOf("://");
		if (separator >= 0) {
			return name.substring(separator + 3);
		}
		return name.startsWith("pcd:") ? name.substring(4) : name;
	}
}
