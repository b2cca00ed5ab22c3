// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.ILockHandle), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public interface ILockHandle {

	ILock create(String userId, String sessionId, String description) throws LockingException;

	ILock get() throws LockingException;
}
