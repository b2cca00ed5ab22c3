// Stand-in for the SAP NetWeaver API (com.sap.security.api.UMFactory), for building and running this project here.
package com.sap.security.api;

import com.sap.security.api.srvUser.IServiceUserFactory;
import com.sap.security.api.ticket.TicketVerifier;

/**
 * Entry point to the user management. The portal set-up hands in the
 * factories through the static setters; unset factories throw
 * UnsupportedOperationException("not set up").
 */
public class UMFactory {

	private static UMFactory instance = new UMFactory();

	private static IUserFactory userFactory;

	private static IRoleFactory roleFactory;

	private static IAuthentication authenticator;

	private static IServiceUserFactory serviceUserFactory;

	protected UMFactory() {
	}

	public static UMFactory getInstance() {
		return instance;
	}

	/** @return the ticket verifier, null if there is none (this default) */
	public TicketVerifier getTicketVerifier() {
		return null;
	}

	public static IUserFactory getUserFactory() {
		return (IUserFactory) checkSetUp(userFactory);
	}

	public static IRoleFactory getRoleFactory() {
		return (IRoleFactory) checkSetUp(roleFactory);
	}

	public static IAuthentication getAuthenticator() {
		return (IAuthentication) checkSetUp(authenticator);
	}

	public static IServiceUserFactory getServiceUserFactory() {
		return (IServiceUserFactory) checkSetUp(serviceUserFactory);
	}

	/** Replaces the instance, e.g. by a subclass overriding getTicketVerifier(). */
	public static void setInstance(UMFactory factory) {
		instance = factory;
	}

	public static void setUserFactory(IUserFactory factory) {
		userFactory = factory;
	}

	public static void setRoleFactory(IRoleFactory factory) {
		roleFactory = factory;
	}

	public static void setAuthenticator(IAuthentication authentication) {
		authenticator = authentication;
	}

	public static void setServiceUserFactory(IServiceUserFactory factory) {
		serviceUserFactory = factory;
	}

	private static Object checkSetUp(Object o) {
		if (o == null) {
			throw new UnsupportedOperationException("not set up");
		}
		return o;
	}
}
