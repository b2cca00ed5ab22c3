// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IPcdUtils), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public interface IPcdUtils {

	IPcdAttribute createPcdAttribute(PcdAttributeValueType type, String id);

	IPcdAttributes createPcdAttributes();

	String getUrlSchemePrefix();

	String escapeShortName(String shortName);
}
