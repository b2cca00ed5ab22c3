// Stand-in for the SAP NetWeaver API (com.sapportals.portal.navigation.AbstractNavigationConnectorNode), for building and running this project here.
package com.sapportals.portal.navigation;

import javax.naming.NamingEnumeration;

public abstract class AbstractNavigationConnectorNode implements INavigationConnectorNode {

	protected boolean USE_OLD_INTERFACE = false;

	public AbstractNavigationConnectorNode() {
	}

	public abstract NamingEnumeration getAllCollections();

	public abstract NamingEnumeration getAllExternalIviews();

	public abstract NamingEnumeration getCollection(String collectionName);

	public abstract NamingEnumeration getExternalIview(String externalIviewName);
}
