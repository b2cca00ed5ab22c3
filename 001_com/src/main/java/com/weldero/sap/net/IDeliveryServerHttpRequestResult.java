package com.weldero.sap.net;

import com.weldero.sap.authentication.DeliveryServerSession;

/**
 * Provides access to the relevant data of a response from a Delivery Server.
 * <p>
 * 
 */
public interface IDeliveryServerHttpRequestResult {

	/**
	 * Sets the HTTP status code.
	 * 
	 * @param aStatusCode
	 *            HTTP status code.
	 */
	public void setStatusCode(int aStatusCode);

	/**
	 * Returns the HTTP status code.
	 * 
	 * @return HTTP status code.
	 */
	public int getStatusCode();

	/**
	 * Sets the effectively used session.
	 * 
	 * @param session
	 *            Session within which the request was sent.
	 */
	public void setEffectivelyUsedSession(DeliveryServerSession session);

	/**
	 * Returns the session object within which the request was made.
	 * 
	 * @return Session within which the request was sent.
	 */
	public DeliveryServerSession getEffectivelyUsedSession();

	/**
	 * Sets the last requested URL.
	 * 
	 * @param lastUrl
	 *            Last URL requested by the HTTP client.
	 */
	public void setLastUrl(String lastUrl);

	/**
	 * Returns the last requested URL.
	 * 
	 * @return Last requested URL.
	 */
	public String getLastUrl();

	/**
	 * Sets the raw result content.
	 * 
	 * @param aResponseBytes
	 *            Raw result content.
	 */
	public void setRawContent(StringBuffer aResponseBytes);

	/**
	 * Returns the raw response content.
	 * 
	 * @return Raw response content.
	 */
	public StringBuffer getRawContent();

	/**
	 * Sets the content encoding.
	 * 
	 * @param contentEncoding
	 *            Content encoding.
	 */
	public void setContentEncoding(String contentEncoding);

	/**
	 * Returns the content encoding.
	 * 
	 * @return Content encoding.
	 */
	public String getContentEncoding();

	/**
	 * Indicates whether the request has changed the session.
	 * 
	 * @return <code>true</code> if the request has changed the session
	 */
	public boolean isSessionChanged();

	/**
	 * Sets the flag whether the request has changed the session.
	 * 
	 * @param sessionChanged
	 *            Flag whether the request has changed the session.
	 */
	public void setSessionChanged(boolean sessionChanged);
}
