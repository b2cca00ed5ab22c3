// Stand-in for the SAP NetWeaver API (a node of the portal navigation), for building and running this project here.
package com.sapportals.portal.navigation;

import com.sap.security.api.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.directory.NoSuchAttributeException;

/**
 * A navigation node with a name, children and attribute values (plain objects, optionally per locale). A node made
 * for a role is seen, with the nodes below it, only by the members of the role (the "NavigationPrincipal" of the
 * navigation environment).
 */
public class PortalNavigationNode implements INavigationNode {

	private final String name;

	private final PortalNavigationNode parent;

	private final String roleUniqueId;

	private final List children = new ArrayList();

	private final Map values = new HashMap();

	PortalNavigationNode(String name, PortalNavigationNode parent, String roleUniqueId) {
		this.name = name;
		this.parent = parent;
		this.roleUniqueId = roleUniqueId;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getName() {
		return name;
	}

	public NavigationNodes getChildren(Hashtable environment) {
		NavigationNodes visible = new NavigationNodes();
		for (Iterator it = children.iterator(); it.hasNext();) {
			PortalNavigationNode child = (PortalNavigationNode) it.next();
			if (child.isVisible(environment)) {
				visible.add(child);
			}
		}
		return visible;
	}

	public Object getAttributeValue(String name) throws NoSuchAttributeException {
		if (!values.containsKey(name)) {
			throw new NoSuchAttributeException(name + " on " + this.name);
		}
		return values.get(name);
	}

	/** @return the value for the locale, else for its language, else the value without locale */
	public Object getAttributeValue(String name, Locale locale) throws NoSuchAttributeException {
		String[] keys = { name + "@" + locale, name + "@" + locale.getLanguage() };
		for (int i = 0; i < keys.length; i++) {
			if (values.containsKey(keys[i])) {
				return values.get(keys[i]);
			}
		}
		return getAttributeValue(name);
	}

	/** Set-up: sets the attribute value. */
	public PortalNavigationNode setAttributeValue(String name, Object value) {
		values.put(name, value);
		return this;
	}

	/** Set-up: sets the attribute value for the locale. */
	public PortalNavigationNode setAttributeValue(String name, Locale locale, Object value) {
		values.put(name + "@" + locale, value);
		return this;
	}

	public String toString() {
		return name;
	}

	boolean isVisible(Hashtable environment) {
		IUser user = (IUser) environment.get("NavigationPrincipal");
		boolean member = roleUniqueId == null || (user != null && user.isMemberOfRole(roleUniqueId, true));
		return member && (parent == null || parent.isVisible(environment));
	}
}
