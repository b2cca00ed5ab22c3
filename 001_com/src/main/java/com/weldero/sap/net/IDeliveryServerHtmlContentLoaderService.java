package com.weldero.sap.net;

import com.weldero.sap.authentication.DeliveryServerSession;
import com.sapportals.portal.prt.service.IService;

import de.elvotec.sap.lsconfiguration.model.Connection;

/**
 * This service provides methods for loading HTML content from a Delivery Server.
 * <p>
 * 
 */
public interface IDeliveryServerHtmlContentLoaderService extends IService {

	/**
	 * The main service key
	 */
	public static final String KEY = "com.weldero.sap.net.DeliveryServerHtmlContentLoaderService";

	/**
	 * Name of the marker that identifies requests sent by the portal; Default:
	 * otds-request-source = open text portal manager.
	 */
	public static String PORTALBOUND_MARKER = "otds-request-source";

	/**
	 * Value of the marker that identifies requests sent by the portal; Default:
	 * otds-request-source = open text portal manager.
	 */
	public static String PORTALBOUND_MARKER_VALUE = "open text portal manager";

	/**
	 * Loads content from a Delivery Server.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param deliveryServerLinkString
	 *            Delivery Server link.
	 * @param requestSession
	 *            Session within which the request should be sent.
	 * @return <code>IDeliveryServerHttpRequestResult</code> object for accessing the results.
	 */
	public IDeliveryServerHttpRequestResult loadContent(Connection connection, String deliveryServerLinkString, DeliveryServerSession requestSession);

	/**
	 * Loads content from a Delivery Server.
	 * 
	 * @param connection
	 *            Connection to a Delivery Server.
	 * @param deliveryServerLinkString
	 *            Delivery Server link.
	 * @param requestSession
	 *            Session within which the request should be sent.
	 * @param useCaching
	 *            Flag if a cached response should be returned.
	 * @return <code>IDeliveryServerHttpRequestResult</code> object for accessing the results.
	 */
	public IDeliveryServerHttpRequestResult loadContent(Connection connection, String deliveryServerLinkString, DeliveryServerSession requestSession,
			boolean useCaching);

	/**
	 * Returns the connection timeout in milliseconds.
	 * 
	 * @return Connection timeout in milliseconds.
	 */
	public int getConnectionTimeout();
}
