// Stand-in for the SAP NetWeaver API (the lock of a PCD unit), for building and running this project here.
package com.sapportals.portal.pcd.gl;

/** A lock held by a user's session; it expires when not refreshed within the timeout. */
public class PcdLock implements ILock {

	static final long TIMEOUT = 30L * 60 * 1000;

	private String userId;

	private String sessionId;

	private String description;

	private long expiry;

	private boolean released;

	PcdLock(String userId, String sessionId, String description) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.description = description;
		this.expiry = System.currentTimeMillis() + TIMEOUT;
	}

	public ILock take(String userId, String sessionId, String description, boolean force) throws LockingException {
		if (!force && LockState.ACTIVE.equals(getState()) && !this.userId.equals(userId)) {
			throw new LockingException("locked by " + this.userId);
		}
		this.userId = userId;
		this.sessionId = sessionId;
		this.description = description;
		this.expiry = System.currentTimeMillis() + TIMEOUT;
		this.released = false;
		return this;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public LockState getState() {
		if (released) {
			return LockState.RELEASED;
		}
		return System.currentTimeMillis() > expiry ? LockState.EXPIRED : LockState.ACTIVE;
	}

	public void refresh(String userId, String sessionId) throws LockingException {
		checkHolder(userId, sessionId);
		if (!LockState.ACTIVE.equals(getState())) {
			throw new LockingException("lock is " + getState());
		}
		expiry = System.currentTimeMillis() + TIMEOUT;
	}

	public void release(String userId, String sessionId) throws LockingException {
		checkHolder(userId, sessionId);
		released = true;
	}

	public String toString() {
		return "lock of " + userId + "/" + sessionId + " (" + description + ", " + getState() + ")";
	}

	private void checkHolder(String userId, String sessionId) throws LockingException {
		if (!this.userId.equals(userId) || !this.sessionId.equals(sessionId)) {
			throw new LockingException(this + " is not held by " + userId + "/" + sessionId);
		}
	}
}
