package com.weldero.sap.net;

import java.util.Map;

/**
 * Represents a server address.
 * <p>
 * A server address consists of
 * <ul>
 * <li>Protocol (http)
 * <li>Host (www.host.example)
 * <li>Port (0..65535)
 * <li>Document (/index.jsp)
 * <li>Query (?param1=value1&param2=value2)
 * </ul>
 * 
 */
public interface IServerAddress {

	/**
	 * Protocol separator: Character sequence that follows the protocol string
	 */
	public static final String PROTOCOL_SEPARATOR = "://";

	/**
	 * Path separator: Character that gets inserted between the host and the document and in front of the document.
	 */
	public static final String PATH_SEPARATOR = "/";

	/**
	 * Port separator: Character that gets inserted in front of the port.
	 */
	public static final String PORT_SEPARATOR = ":";

	/**
	 * Query separator: Character that gets inserted in front of the parameter list.
	 */
	public static final String QUERY_SEPARATOR = "?";

	/**
	 * Parameter assignment: Character that gets inserted between the parameter name and its value
	 */
	public static final String PARAMETER_ASSIGNMENT = "=";

	/**
	 * Parameter separator: Character that gets inserted in between parameter assignments
	 */
	public static final String PARAMETER_SEPARATOR = "&";

	/**
	 * Returns the protocol of the address.
	 * 
	 * @return Protocol of the address.
	 */
	public String getProtocol();

	/**
	 * Returns the host of the address.
	 * 
	 * @return Host of the address.
	 */
	public String getHost();

	/**
	 * Returns the port of the address.
	 * 
	 * @return Port of the address.
	 */
	public int getPort();

	/**
	 * Returns the document of the address.
	 * 
	 * @return Document of the address.
	 */
	public String getDocument();

	/**
	 * Returns a concatenated string of the parameters.
	 * <p>
	 * Example: param1=value1&param2=value2&param3=value3
	 * 
	 * @return param1=value1&param2=value2&param3=value3
	 */
	public String getQuery();

	/**
	 * Adds a parameter to the address.
	 * 
	 * @param name
	 *            Parameter name.
	 * @param value
	 *            Parameter value.
	 */
	public void addParameter(String name, String value);

	/**
	 * Removes a parameter with a given name from the address.
	 * 
	 * @param name
	 *            Parameter name.
	 */
	public void delParameter(String name);

	/**
	 * Returns a list of parameters. Keys represent the parameter names and values represent the parameter values.
	 * 
	 * @return List of parameters.
	 */
	public Map getParameters();

	/**
	 * Returns the absolute server URL string.
	 * 
	 * @return Absolute server URL string
	 */
	public String toString();
}
