// Stand-in for the SAP NetWeaver API (a descriptor of a new PCD object), for building and running this project here.
package com.sap.portal.pcm;

import com.sapportals.portal.pcd.gl.IPcdAttributes;

/** What IPcdContext.bind creates: an object with the attributes, or a delta link to the source with them. */
public class NewObjectDescriptor implements INewObjectDescriptor {

	private final IPcdAttributes attributes;

	private final String deltaLinkSourceId;

	public NewObjectDescriptor(IPcdAttributes attributes, String deltaLinkSourceId) {
		this.attributes = attributes;
		this.deltaLinkSourceId = deltaLinkSourceId;
	}

	public IPcdAttributes getAttributes() {
		return attributes;
	}

	public String getDeltaLinkSourceId() {
		return deltaLinkSourceId;
	}
}
