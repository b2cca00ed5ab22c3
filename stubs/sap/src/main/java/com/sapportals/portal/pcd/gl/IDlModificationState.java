// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IDlModificationState), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import javax.naming.NamingException;

public interface IDlModificationState {

	String getSourceUrl() throws NamingException;
}
