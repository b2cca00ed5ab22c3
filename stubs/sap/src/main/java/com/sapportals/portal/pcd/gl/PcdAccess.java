// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.PcdAccess), for building and running this project here.
package com.sapportals.portal.pcd.gl;

/** Gives the PCD utilities (replaceable with setPcdUtils). */
public class PcdAccess {

	private static IPcdUtils pcdUtils = new PcdUtils();

	public static IPcdUtils getPcdUtils() {
		return pcdUtils;
	}

	public static void setPcdUtils(IPcdUtils utils) {
		pcdUtils = utils;
	}
}
