// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.runtime.PortalRuntime), for building and running this project here.
package com.sapportals.portal.prt.runtime;

/** Gives the runtime resources the portal set-up installs with setRuntimeResources. */
public class PortalRuntime {

	private static IPortalRuntimeResources runtimeResources;

	public static IPortalRuntimeResources getRuntimeResources() {
		if (runtimeResources == null) {
			throw new UnsupportedOperationException("not set up");
		}
		return runtimeResources;
	}

	public static void setRuntimeResources(IPortalRuntimeResources resources) {
		runtimeResources = resources;
	}
}
