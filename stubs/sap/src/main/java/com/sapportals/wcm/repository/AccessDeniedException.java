// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.AccessDeniedException), for building and running this project here.
package com.sapportals.wcm.repository;

public class AccessDeniedException extends ResourceException {

	public AccessDeniedException(String message) {
		super(message);
	}
}
