package com.weldero.sap.authentication;

import com.weldero.sap.exception.InvalidDeliveryServerConfigurationException;
import com.sap.security.api.IUser;

import de.elvotec.sap.lsconfiguration.model.Connection;

/**
 * Service that can fetch an established connection tothe delivery service and store connections in a pool.
 *
 */
public interface DSAuthenticationService
{

	/** Profile property value. */
	public static final String PROFILE_VALUE_SSO_METHOD_TICKET = "ticket";
	/** Profile property value. */
	public static final String PROFILE_VALUE_SSO_METHOD_DIGEST = "digest";

	/**
	 * constant used in service locator to locate this service via the service factory, when using this interface.
	 */
	public static final String KEY = "com.weldero.sap.authentication.DSAuthenticationService";
	
	/**
	 * returns a session for the server that can be used for a user.
	 * Must not return null.
	 * @param server 
	 * 				the server to fetch the connecdtion from. The connection instance must be enabled before !
	 * @param user the user to use when accessing the connection
	 * @param anonymousAccess true if user / administrative user should login in anonymous mode
	 * @return a session for the specific user.
	 * @throws InvalidDeliveryServerConfigurationException when the delivery server could not be reached with the provided credentials
	 */
	public DeliveryServerSession getSessionFromPool(final Connection server, final IUser user, final boolean anonymousAccess) 
	throws InvalidDeliveryServerConfigurationException ;
	
	/**
	 * returns the session to the pool once the caller of {@link #getSessionFromPool(Connection, IUser, boolean) getSessionFromPool} is finished with it.
	 * @param session
	 * 	the session to return to the pool.
	 * @see #removeSessionFromPool(DeliveryServerSession)
	 */
	public void returnSessionToPool(final DeliveryServerSession session);

	/**
	 * notifies the pool actively that this session should be removed from the pool because it is disconnected or should not be used for any reason. 
	 * After calling this method the DeliveryServerSession instance is never used any longer. 
	 * @param session
	 * 	the session to dispose from the pool.
	 * @return if false, this session was not present at all in the pool. 
	 * @see #returnSessionToPool(DeliveryServerSession)
	 */
	public boolean removeSessionFromPool(final DeliveryServerSession session);
	
	
	/**
	 * gets an authentication parameter for the management server.
	 * @param user the user to search the parameter for.
	 * @param parameterName the name of the parameter.
	 * @return the parameter value.
	 */
	public String getManagementServerAuthenticationParameter(final IUser user, final String parameterName);
	
	/**
	 * creates a session for a specific server.
	 * @param connection
	 * 				the connection instance to connect the session for.
	 * @param user
	 * 				the user that should be logged in or null if user known yet
	 * @param anonymousAccess
	 * 				whether the session is supposed to be anonymous (if user is not known yet)
	 * @return the resulting session.
	 * @throws InvalidDeliveryServerConfigurationException
	 * 				when the login to the delivery server fails or the delivery server could not be reached.
	 */
	public DeliveryServerSession createSession(final Connection connection, final IUser user, final boolean anonymousAccess) throws InvalidDeliveryServerConfigurationException;

	/** Gets the connection timeout from the setting.
	 * @return the connection timeout in seconds.
	 */
	public int getConnectionTimeout();
	
	/** 
	 * Gets the sso method for usage in smart edit calls.
	 * @return the sso method for usage  in smart edit calls.
	 */
	public String getSmartEditSSOMethod();

}
