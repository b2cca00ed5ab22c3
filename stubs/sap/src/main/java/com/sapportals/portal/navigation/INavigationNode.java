// Stand-in for the SAP NetWeaver API (com.sapportals.portal.navigation.INavigationNode), for building and running this project here.
package com.sapportals.portal.navigation;

import java.util.Hashtable;
import java.util.Locale;
import javax.naming.NamingException;
import javax.naming.directory.NoSuchAttributeException;

public interface INavigationNode {

	String getName();

	NavigationNodes getChildren(Hashtable environment) throws NamingException;

	Object getAttributeValue(String name) throws NoSuchAttributeException;

	Object getAttributeValue(String name, Locale locale) throws NoSuchAttributeException;
}
