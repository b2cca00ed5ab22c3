// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.ResourceException), for building and running this project here.
package com.sapportals.wcm.repository;

import com.sapportals.wcm.WcmException;

public class ResourceException extends WcmException {

	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
