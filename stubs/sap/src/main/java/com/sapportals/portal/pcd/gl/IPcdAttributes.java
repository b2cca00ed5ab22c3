// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IPcdAttributes), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import javax.naming.directory.Attributes;

/** Attributes of a PCD object; its elements are IPcdAttributes. */
public interface IPcdAttributes extends Attributes {

	IPcdAttributes getDeepClone();
}
