// Stand-in for the SAP NetWeaver API (com.sap.security.api.UMException), for building and running this project here.
package com.sap.security.api;

public class UMException extends Exception {

	public UMException() {
		super();
	}

	public UMException(String message) {
		super(message);
	}

	public UMException(Throwable cause, String message) {
		super(message, cause);
	}
}
