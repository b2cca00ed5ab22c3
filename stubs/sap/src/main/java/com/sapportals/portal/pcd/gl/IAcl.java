// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IAcl), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import com.sap.security.api.IUser;
import java.util.List;
import javax.naming.NamingException;

public interface IAcl {

	/** @return the IAclEntries */
	List getAclEntries(IUser caller) throws NamingException;

	boolean removeAclEntry(IUser caller, IAclEntry entry) throws NamingException;

	IAclEntry createAclEntry(IUser caller, IUser principal, String permissionId) throws NamingException;
}
