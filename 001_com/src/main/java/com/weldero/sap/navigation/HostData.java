package com.weldero.sap.navigation;

import com.weldero.sap.net.DeliveryServerAddress;

/**
 * The host and port of a URL.
 */
public class HostData extends DeliveryServerAddress {

	public HostData(String url) {
		super(url);
	}
}
