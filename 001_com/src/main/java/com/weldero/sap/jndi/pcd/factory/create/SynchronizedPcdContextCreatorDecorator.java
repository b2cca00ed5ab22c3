/*
 * Wraps another PcdContextCreator so that each context creation runs inside a
 * SynchronizationTemplate built for the given user. The template receives the parent context and
 * passes the context it hands to execute on to the wrapped creator, whose result is returned.
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.jndi.pcd.factory.AbstractSynchronizedFactory;
import com.weldero.sap.jndi.pcd.factory.SynchronizationTemplate;
import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.IPcdContext;

public class SynchronizedPcdContextCreatorDecorator extends AbstractSynchronizedFactory implements PcdContextCreator {
	private PcdContextCreator delegate;
	private IUser user;

	public SynchronizedPcdContextCreatorDecorator(PcdContextCreator contextCreator, IUser user) {
		super();
		this.delegate = contextCreator;
		this.user = user;
	}

	@Override
	public IPcdContext createContext(IPcdContext parentContext, final String name) {

		// The anonymous template captures name, which is why it is final, and the delegate. Its
		// Object result is cast back to IPcdContext below.
		SynchronizationTemplate template = new SynchronizationTemplate(user) {

			@Override
			protected Object execute(IPcdContext lockedContext) {
				return delegate.createContext(lockedContext, name);
			}
		};

		// Runs before executeSynchronized, so whatever it sets on the template is in place when
		// the locked call happens.
		configureSynchronizableFactory(template);

		IPcdContext createdContext = (IPcdContext) template.executeSynchronized(parentContext);


		return createdContext;
	}

}
