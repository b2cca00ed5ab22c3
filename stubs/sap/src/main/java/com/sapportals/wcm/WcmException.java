// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.WcmException), for building and running this project here.
package com.sapportals.wcm;

public class WcmException extends Exception {

	public WcmException(String message) {
		super(message);
	}

	public WcmException(String message, Throwable cause) {
		super(message, cause);
	}
}
