/*
 * Checked exception for a bad delivery server setup, tied to a user, a connection and a URL. The
 * message combines UmeUtil's user text, the connection name and the URL; all three and the cause
 * are kept.
 */
package com.weldero.sap.exception;

import com.weldero.sap.ume.UmeUtil;
import com.sap.security.api.IUser;

import de.elvotec.sap.lsconfiguration.model.Connection;

public class InvalidDeliveryServerConfigurationException extends OTCheckedException {
	private IUser user;
	private Connection connection;
	private String url;

	public InvalidDeliveryServerConfigurationException(IUser user, Connection connection, String url, Exception cause) {
		// connection must be non-null because its name is read while building the message.
		super("Invalid Delivery Server configuration for " + UmeUtil.getInstance().createUserStringRepresentation(user) + ", connection \"" + connection.getName() + "\" and url \"" + url + "\".", cause);
		this.user = user;
		this.connection = connection;
		this.url = url;
	}

	public IUser getUser() {
		return user;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getUrl() {
		return url;
	}
}
