// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.ResourceFactory), for building and running this project here.
package com.sapportals.wcm.repository;

/** Gives the resource factory the portal set-up installs with setInstance. */
public class ResourceFactory {

	private static IResourceFactory instance;

	public static IResourceFactory getInstance() {
		if (instance == null) {
			throw new UnsupportedOperationException("not set up");
		}
		return instance;
	}

	public static void setInstance(IResourceFactory factory) {
		instance = factory;
	}
}
