// Stand-in for the SAP NetWeaver API (com.sap.security.api.NoSuchRoleException), for building and running this project here.
package com.sap.security.api;

public class NoSuchRoleException extends UMException {

	public NoSuchRoleException() {
		super();
	}

	public NoSuchRoleException(String message) {
		super(message);
	}
}
