// Stand-in for the SAP NetWeaver API (com.sap.engine.services.webservices.espbase.client.api.HTTPControlInterface), for building and running this project here.
package com.sap.engine.services.webservices.espbase.client.api;

public interface HTTPControlInterface {

	void setEndpointURL(String url);

	void setHTTPProxy(String host, int port);

	void setHTTPProxyUserPass(String user, String password);

	/** Sic: SAP's name lacks the "t". */
	void addRequesHeader(String name, String value);

	void setSocketTimeout(long timeout);
}
