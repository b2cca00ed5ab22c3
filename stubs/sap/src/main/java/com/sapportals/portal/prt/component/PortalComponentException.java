// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.component.PortalComponentException), for building and running this project here.
package com.sapportals.portal.prt.component;

public class PortalComponentException extends Exception {

	public PortalComponentException(String message) {
		super(message);
	}

	public PortalComponentException(String message, Throwable cause) {
		super(message, cause);
	}
}
