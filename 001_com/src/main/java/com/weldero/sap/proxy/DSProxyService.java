package com.weldero.sap.proxy;

import com.weldero.pct.wsmpm.enc.proxy.NavigationService;
import com.weldero.sap.authentication.DeliveryServerSession;
import com.sap.security.api.IUser;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.Project;

/**
 * Provides the WSDL proxies to connect to the Delivery Server and executes
 * commands against the Delivery Server.
 */
public interface DSProxyService {

	/**
	 * Lookup key built from the fully qualified interface name, so it changes if the interface is
	 * renamed or moved.
	 */
	public static final String KEY = DSProxyService.class.getName();

	/**
	 * Get a stub for the connection.
	 *
	 * @param connection - The connection
	 * @return The proxy for the connection
	 */
	public NavigationService getProxy(Connection connection, DeliveryServerSession session);

	/**
	 * Executes a command against the DS.
	 * This method throws checked exceptions.
	 */
	public <T> T executeChecked(StatefulRequestCommand<T> command, IUser user, Connection connection, Project project) throws Exception;

	/**
	 * Executes a command against the DS without declaring checked exceptions.
	 */
	public <T> T executeUnchecked(StatefulRequestCommand<T> command, IUser user, Connection connection, Project project);

	/**
	 * @return The timeout
	 */
	public int getTimeout();
}
