// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.PcdAccess), for building and running this project here.
package com.sapportals.portal.pcd.gl;

/** Gives the PCD utilities the portal set-up installs with setPcdUtils. */
public class PcdAccess {

	private static IPcdUtils pcdUtils;

	public static IPcdUtils getPcdUtils() {
		if (pcdUtils == null) {
			throw new UnsupportedOperationException("not set up");
		}
		return pcdUtils;
	}

	public static void setPcdUtils(IPcdUtils utils) {
		pcdUtils = utils;
	}
}
