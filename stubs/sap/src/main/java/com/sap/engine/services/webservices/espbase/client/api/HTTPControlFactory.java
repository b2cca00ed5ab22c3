// Stand-in for the SAP NetWeaver API (com.sap.engine.services.webservices.espbase.client.api.HTTPControlFactory), for building and running this project here.
package com.sap.engine.services.webservices.espbase.client.api;

/**
 * Gives the HTTP control of a JAX-WS port. The portal set-up installs an
 * implementation (a subclass overriding createInterface) with setInstance.
 */
public class HTTPControlFactory {

	private static HTTPControlFactory instance = new HTTPControlFactory();

	protected HTTPControlFactory() {
	}

	public static HTTPControlInterface getInterface(Object port) {
		return instance.createInterface(port);
	}

	public static void setInstance(HTTPControlFactory factory) {
		instance = factory;
	}

	protected HTTPControlInterface createInterface(Object port) {
		throw new UnsupportedOperationException("not set up");
	}
}
