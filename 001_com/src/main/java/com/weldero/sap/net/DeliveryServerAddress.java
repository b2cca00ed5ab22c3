/*
 * Parses an absolute http or https URL into protocol, host, port, document and a parameter map,
 * and toString rebuilds the URL from them. parseURL fills the fields from one regular expression,
 * and getQuery and toString read them back. addParameter, delParameter and the live map returned
 * by getParameters can change the query in between. Parts the URL lacks keep their defaults, so a
 * URL without a port has port 0 and prints without one.
 */
package com.weldero.sap.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Implements a Delivery Server address.
 * 
 */
public class DeliveryServerAddress implements IServerAddress {

	private String protocol = "http";
	private String host = "";
	private int port = 0;
	private String document = "";
	/**
	 * Hashtable holds one value per name, so a repeated query parameter keeps only its last value.
	 * A null name or value passed to addParameter throws NullPointerException.
	 */
	private Map parameters = new Hashtable();

	public DeliveryServerAddress() {
		// do nothing
	}

	public DeliveryServerAddress(String deliveryServerURL) {
		this();
		parseURL(deliveryServerURL);
	}

	/**
	 * Parses a Delivery Server URL.
	 * 
	 * @param deliveryServerURL
	 *            Absolute Delivery Server URL
	 */
	protected void parseURL(String deliveryServerURL) {
		try {
			// only URLs starting with http(s) are recognised
			Pattern regexUrl = Pattern.compile("(https?):\\/\\/(.*?)($|:(\\d{2,5})(?:/|$)|/)(.*?)($|\\?(.*))",
					Pattern.CANON_EQ);
			Matcher regexUrlMatcher = regexUrl.matcher(deliveryServerURL);
			// Each match overwrites the fields. A URL that does not match, such as one with
			// another scheme, leaves every default in place.
			while (regexUrlMatcher.find()) {
				// for each match (normally only 1)
				for (int groupIndex = 1; groupIndex <= regexUrlMatcher.groupCount(); groupIndex++) {
					// get the group-contents
					if (regexUrlMatcher.group(groupIndex) != null) {
						switch (groupIndex) {
						case 1:// Protocol
							protocol = regexUrlMatcher.group(groupIndex);
							break;
						case 2: // Hostname
							host = regexUrlMatcher.group(groupIndex);
							break;
						case 4: // Port
							try {
								port = Integer.parseInt(regexUrlMatcher.group(groupIndex));
							} catch (NumberFormatException e) {
								port = 0;
							}
							break;
						case 5: // Document
							if (regexUrlMatcher.group(groupIndex).length() == 0) {
								document = "";
							} else {
								// Group 3 consumes the slash in front of the document, so it is
								// put back here: "a/b" becomes "/a/b".
								document = IServerAddress.PATH_SEPARATOR + regexUrlMatcher.group(groupIndex);
							}
							break;
						case 7: // Parameters
							// Parsing replaces any earlier parameters rather than merging with
							// them.
							parameters.clear();
							String[] parameterArray = regexUrlMatcher.group(groupIndex).split(IServerAddress.PARAMETER_SEPARATOR);
							int parameterIndex;
							for (parameterIndex = 0; parameterIndex < parameterArray.length; parameterIndex++) {
								String parameter = parameterArray[parameterIndex];
								int assignmentIndex = parameter.indexOf(IServerAddress.PARAMETER_ASSIGNMENT);
								String parameterName;
								String parameterValue;
								if (assignmentIndex < 0) {
									// parameter without value
									parameterName = parameter;
									parameterValue = "";
								} else {
									parameterName = parameter.substring(0, assignmentIndex);
									parameterValue = parameter.substring(assignmentIndex + 1);
									try {
										// Only values are decoded; names stay as written. "p%20q"
										// becomes "p q". A malformed escape, such as a trailing
										// "%", raises IllegalArgumentException and the raw text is
										// kept.
										parameterValue = URLDecoder.decode(parameterValue, StandardCharsets.UTF_8);
									} catch (IllegalArgumentException e) {
										// keep a value that is not validly encoded as it is
									}
								}
								parameters.put(parameterName, parameterValue);
							}
							break;
						}
					}
				}
			}
		} catch (PatternSyntaxException ignore) {
			// do nothing
		}
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#getProtocol()
	 */
	public String getProtocol() {
		return protocol;
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#getHost()
	 */
	public String getHost() {
		return host;
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#getPort()
	 */
	public int getPort() {
		return port;
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#getDocument()
	 */
	public String getDocument() {
		return document;
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#getQuery()
	 */
	public String getQuery() {
		StringBuffer result = new StringBuffer();
		boolean first = true;
		Object[] keyList = parameters.keySet().toArray();
		// Hashtable iteration order is unspecified, so the keys are sorted. This makes the query,
		// and with it toString, the same for equal parameter sets.
		Arrays.sort(keyList);

		for (int keyIndex = 0; keyIndex < keyList.length; keyIndex++) {
			String parameterName = (String) keyList[keyIndex];
			String parameterValue = (String) parameters.get(parameterName);

			if (first) {
				first = false;
			} else {
				result.append(PARAMETER_SEPARATOR);
			}

			String encodedParameterValue;
			try {
				// URLEncoder writes a space as "+", so the parsed value "p q" prints back as
				// "y=p+q" rather than "%20". Parameter names are not encoded.
				encodedParameterValue = URLEncoder.encode(parameterValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedParameterValue = "";
			}

			result.append(parameterName).append(PARAMETER_ASSIGNMENT).append(encodedParameterValue);
		}
		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#addParameter(java.lang.String, java.lang.String)
	 */
	public void addParameter(String parameterName, String parameterValue) {
		parameters.put(parameterName, parameterValue);
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#delParameter(java.lang.String)
	 */
	public void delParameter(String parameterName) {
		parameters.remove(parameterName);
	}

	/* (non-Javadoc)
	 * @see com.weldero.sap.net.IServerAddress#getParameters()
	 */
	public Map getParameters() {
		return parameters;
	}

	/**
	 * Returns the absolute Delivery Server URL string.
	 * 
	 * @return Absolute URL string
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(protocol).append(PROTOCOL_SEPARATOR).append(host);
		// Port 0 means no port was parsed, so no ":port" is written.
		if (port != 0) {
			result.append(PORT_SEPARATOR).append(port);
		}
		if (document.length() > 0) {
			result.append(document);
		}
		// With an empty map no "?" is added, since getQuery would return "".
		if (parameters.keySet().size() > 0) {
			result.append(QUERY_SEPARATOR).append(getQuery());
		}
		return result.toString();
	}
}
