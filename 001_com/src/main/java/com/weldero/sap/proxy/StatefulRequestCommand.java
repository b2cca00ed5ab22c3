package com.weldero.sap.proxy;

import com.weldero.pct.wsmpm.enc.proxy.NavigationService;

/**
 * Interface to ensure that the logic to retrieve data from the Delivery Server is invoked in the correct context. For
 * example, the invoked method must be wrapped in a valid session or similar setup
 */
public interface StatefulRequestCommand<T>
{
	/**
	 * Executes the desired method expecting for the service to be ensured at a state instructed by the caller. The
	 * execution result
	 * can be of any type.
	 * 
	 * @param service
	 * @param sessionId
	 */
	public T execute(NavigationService service, String sessionId) throws Exception;
}
