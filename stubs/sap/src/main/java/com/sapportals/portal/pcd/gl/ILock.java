// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.ILock), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public interface ILock {

	ILock take(String userId, String sessionId, String description, boolean force) throws LockingException;

	String getSessionId() throws LockingException;

	String getUserId() throws LockingException;

	LockState getState() throws LockingException;

	void refresh(String userId, String sessionId) throws LockingException;

	void release(String userId, String sessionId) throws LockingException;
}
