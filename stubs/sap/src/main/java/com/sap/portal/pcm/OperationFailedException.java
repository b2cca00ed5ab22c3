// Stand-in for the SAP NetWeaver API (com.sap.portal.pcm.OperationFailedException), for building and running this project here.
package com.sap.portal.pcm;

public class OperationFailedException extends Exception {

	public OperationFailedException(String message) {
		super(message);
	}

	public OperationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
