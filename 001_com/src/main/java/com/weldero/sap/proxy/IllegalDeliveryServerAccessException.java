/*
 * Signals, as an unchecked exception, that a user could not be authenticated with a Delivery
 * Server session; the constructor formats the message once and keeps each argument for the
 * getters.
 */
package com.weldero.sap.proxy;

import com.sap.security.api.IUser;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.Project;

import java.text.MessageFormat;

public class IllegalDeliveryServerAccessException extends IllegalArgumentException {

	private static final String MESSAGE_TEMPLATE = "The user {0} could not be authenticated with Delivery Server session {1} while calling WSDL operation {3} on service endpoint {2}. Please check the Single Sign-On configuration of this Delivery Server.";

	private StatefulRequestCommand command;
	private IUser user;
	private Connection connection;
	private Project project;
	private String sessionId;
	private String wsdlOperationName;

	public IllegalDeliveryServerAccessException(StatefulRequestCommand command, IUser user, Connection connection, Project project, String sessionId, String wsdlOperationName) {
		// The array index picks the placeholder: 0 user name, 1 session id, 2 endpoint URL, 3
		// operation name, so the template's {3} before {2} still reads correctly; a null user or
		// connection throws NullPointerException here.
		super(new MessageFormat(MESSAGE_TEMPLATE).format(new Object[] { user.getUniqueName(), sessionId, connection.getEndpointURL(), wsdlOperationName } ));
		this.command = command;
		this.user = user;
		this.connection = connection;
		this.project = project;
		this.sessionId = sessionId;
		this.wsdlOperationName = wsdlOperationName;
	}


	public StatefulRequestCommand getCommand() {
		return command;
	}

	public IUser getUser() {
		return user;
	}

	public Connection getConnection() {
		return connection;
	}

	public Project getProject() {
		return project;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getWsdlOperationName() {
		return wsdlOperationName;
	}

}
