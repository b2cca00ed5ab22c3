// Stand-in for the SAP NetWeaver API (attributes of a PCD object), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import javax.naming.directory.BasicAttributes;

public class PcdAttributes extends BasicAttributes implements IPcdAttributes {

	public IPcdAttributes getDeepClone() {
		return (IPcdAttributes) clone();
	}
}
