// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.PcdInitialContextFactory), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * JNDI factory of the in-memory Portal Content Directory. Its root holds the folder "portal_content"; content is put
 * there through the JNDI members of IPcdContext (createSubcontext, createDeltaLink, bind, modifyAttributes).
 */
public class PcdInitialContextFactory implements InitialContextFactory {

	private static PcdContext root = createRoot();

	/**
	 * Ignores the environment, unlike the portal's factory, which reads the user from
	 * Context.SECURITY_PRINCIPAL.
	 */
	public Context getInitialContext(Hashtable environment) throws NamingException {
		return root;
	}

	/** Forgets all content (for tests). */
	public static void reset() {
		root = createRoot();
	}

	private static PcdContext createRoot() {
		try {
			PcdContext root = new PcdContext("", new PcdAttributes(), null);
			root.createSubcontext("portal_content", new PcdAttributes(), 0);
			return root;
		} catch (NamingException e) {
			throw new IllegalStateException(e);
		}
	}
}
