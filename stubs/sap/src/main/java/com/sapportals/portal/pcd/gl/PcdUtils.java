// Stand-in for the SAP NetWeaver API (the PCD utilities), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public class PcdUtils implements IPcdUtils {

	public IPcdAttribute createPcdAttribute(PcdAttributeValueType type, String id) {
		return new PcdAttribute(id, type);
	}

	public IPcdAttributes createPcdAttributes() {
		return new PcdAttributes();
	}

	public String getUrlSchemePrefix() {
		return PcdContext.SCHEME;
	}

	/** @return the short name with each character not allowed in a PCD name replaced by '_' */
	public String escapeShortName(String shortName) {
		return shortName.replaceAll("[^A-Za-z0-9_.\\-]", "_");
	}
}
