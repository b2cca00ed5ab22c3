// Stand-in for the SAP NetWeaver API (com.sapportals.portal.navigation.INavigationConnectorNode), for building and running this project here.
package com.sapportals.portal.navigation;

import java.util.Locale;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.NoSuchAttributeException;

public interface INavigationConnectorNode {

	Object getAttributeValue(String name, Locale locale) throws NoSuchAttributeException;

	Object getAttributeValue(String name) throws NoSuchAttributeException;

	NamingEnumeration listBindings(String navigationTarget, String principalName) throws NamingException;

	String getDescription(Locale locale);

	int getDragRelate();

	int getExtWindowHeight();

	int getExtWindowWidth();

	String getJScript(String name);

	String getJScriptId(String name);

	String getLaunchURL(String name);

	String getMergeID();

	double getPriority();

	String getPRTEvent(String name);

	int getShowType();

	String getTitle(Locale locale);

	int getVisualizationType();

	String getWindowName();

	boolean isLaunchable();

	boolean isMergible();
}
