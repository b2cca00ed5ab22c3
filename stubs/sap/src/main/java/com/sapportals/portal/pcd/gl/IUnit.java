// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IUnit), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import javax.naming.NamingException;

public interface IUnit {

	ILockHandle getLockHandle() throws NamingException;

	String getNameInNamespace() throws NamingException;
}
