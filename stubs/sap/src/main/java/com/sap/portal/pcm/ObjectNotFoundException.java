// Stand-in for the SAP NetWeaver API (com.sap.portal.pcm.ObjectNotFoundException), for building and running this project here.
package com.sap.portal.pcm;

public class ObjectNotFoundException extends Exception {

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
