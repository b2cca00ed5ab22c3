// Stand-in for the SAP NetWeaver API (com.sap.security.api.IUser), for building and running this project here.
package com.sap.security.api;

import java.security.Principal;
import java.util.Iterator;
import java.util.Locale;

public interface IUser extends Principal {

	String getUniqueID();

	String getUniqueName();

	String getDisplayName();

	Locale getLocale();

	Object getTransientAttribute(String namespace, String name);

	boolean setTransientAttribute(String namespace, String name, Object value);

	boolean isMemberOfGroup(String groupUniqueId, boolean recursive);

	boolean isMemberOfRole(String roleUniqueId, boolean recursive);

	/** @return the unique ids (String) of the user's roles */
	Iterator getRoles(boolean recursive);
}
