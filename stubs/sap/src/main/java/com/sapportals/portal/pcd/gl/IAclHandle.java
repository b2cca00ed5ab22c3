// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IAclHandle), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import com.sap.security.api.IUser;
import javax.naming.NamingException;

public interface IAclHandle {

	boolean isAllowed(IUser user, String permissionId) throws NamingException;

	boolean isInheritedAcl() throws NamingException;

	IAcl createAcl(IUser caller) throws NamingException;

	IAcl getOwnAcl() throws NamingException;
}
