// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.LockState), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public final class LockState {

	public static final LockState ACTIVE = new LockState("ACTIVE");

	public static final LockState EXPIRED = new LockState("EXPIRED");

	public static final LockState RELEASED = new LockState("RELEASED");

	private final String name;

	private LockState(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
