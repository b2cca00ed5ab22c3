// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.NotSupportedException), for building and running this project here.
package com.sapportals.wcm.repository;

public class NotSupportedException extends ResourceException {

	public NotSupportedException(String message) {
		super(message);
	}
}
