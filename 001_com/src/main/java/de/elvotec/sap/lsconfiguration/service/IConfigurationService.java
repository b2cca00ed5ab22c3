package de.elvotec.sap.lsconfiguration.service;

import com.weldero.sap.navigation.HostData;
import com.sapportals.portal.prt.service.IService;

import de.elvotec.sap.lsconfiguration.model.Connection;

public interface IConfigurationService extends IService {
	/**
	 * The service key
	 */
	public static final String KEY = "de.elvotec.sap.lsconfiguration.service.ConfigurationService";

	/**
	 * @return The active connection to the host and port, or <code>null</code>
	 */
	public Connection getConnectionByHostAndPort(HostData hostData);
}
