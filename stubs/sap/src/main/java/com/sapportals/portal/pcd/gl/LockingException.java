// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.LockingException), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public class LockingException extends Exception {

	public LockingException(String message) {
		super(message);
	}
}
