package com.weldero.sap.util;

import com.weldero.sap.authentication.DeliveryServerSession;
import com.weldero.sap.net.DeliveryServerAddress;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeliveryServerUtil {
    private static final Log LOG = LogFactory.getLog(DeliveryServerUtil.class);

    private static final char URL_SEPARATOR = '/' ;
    private static final String PROTOCOL_SEPARATOR = "://";
    private static final char PORT_SEPARATOR = ':';
    private static final String PROTOCOL = "http" ;
    private static final String PROTOCOL_SECURE = "https" ;

    private static final String AMBIGIOUS_NODE_PATH_PREFIX = "-";
    private static final String GET_PARAMETER_SESSION_ID = "cpssessionid" ;
    private static final String GET_PARAMETER_LOCALE = "rdeLocaleAttr" ;
    private static final String WEBLET_EXCHANGE = "xchg";

    /**
     * Delivery Server requires an URL to login consisting out of four to five
     * parts: http protocol, hostname, port, webapp, and optionally content
     * path. This method combines these parts into a single string as login
     * url including the optional content path if provided.
     *
     * @param connection modal containing required information to build the URL
     * @return URL string to Delivery server login constructed from the
     *         connection parameters
     */
    public static String composeDeliverServerUrlForConnection(final Connection connection) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(createAbsolutePrefixOfDeliveryServerUrl(connection));

        String webapp = connection.getWebapp();
        // In root context the webapp is ignored even if set. Outside it, a blank webapp aborts
        // with IllegalArgumentException before any path segment is added.
        if (!connection.getInRootContext()) {
            if (StringUtils.isBlank(webapp)) {
                throw new IllegalArgumentException("Invalid configuration for connection \"" + connection.getName()
                        + "\", missing webapp since application does not run in root context.");
            }

            urlBuffer.append(URL_SEPARATOR) ;
            // Webapp and content path are trimmed, but the hostname from the prefix is appended as
            // given.
            urlBuffer.append(webapp.trim()) ;
        }

        String contentPath = connection.getContentPath();
        if (StringUtils.isNotBlank(contentPath)) {
            urlBuffer.append(URL_SEPARATOR) ;
            urlBuffer.append(contentPath.trim()) ;
        }

        // The login path is always appended last, so a content path sits between the webapp and
        // "xpmw/login".
        urlBuffer.append(URL_SEPARATOR) ;
        urlBuffer.append("xpmw/login");

        return urlBuffer.toString();
    }

    /**
     * Adds a SessionId GET parameter identified by
     * {@link DeliveryServerUtil#GET_PARAMETER_SESSION_ID} with the identifier provided by the session object
     * to the URL string provided by the caller.
     *
     * @param url source to which the GET parameter shall be attached
     * @param session Delivery Server session supposed to attach to the URL
     * @return new URL String with GET parameter storing the session identifier
     */
    public static String appendSessionIdGetParameterToUrl(final String url, final DeliveryServerSession session) {
        DeliveryServerAddress dsAddress = new DeliveryServerAddress(url);
        dsAddress.addParameter(GET_PARAMETER_SESSION_ID, session.getSessionId());
        return dsAddress.toString();
    }

    /**
     * Adds a SSO Digest GET parameter to an URL.
     *
     * @param launchUrl URL string from the caller
     * @param session Delivery Server session supposed to attach to the URL
     * @return new URL String with GET parameter storing the SSO digest, or the unchanged URL
     *         if the session has no digest
     */
    public static String appendSSODigestGetParameterToUrl(final String launchUrl, final DeliveryServerSession session) {
        String url = launchUrl;
        String ssoDigest = session.getSSODigest();
        // A null or empty digest builds no DeliveryServerAddress, so the caller gets back the very
        // string it passed in.
        if ((ssoDigest != null) && (ssoDigest.length() > 0))
        {
            DeliveryServerAddress dsAddress = new DeliveryServerAddress(url);
            dsAddress.addParameter("digest", session.getSSODigest());
            url = dsAddress.toString();
        }
        return url;
    }

    /**
     * Adds a Locale GET parameter identified by
     * {@link DeliveryServerUtil#GET_PARAMETER_LOCALE} to the URL string
     * provided by the caller.
     *
     * @param url source to which the GET parameter shall be attached
     * @param locale sets the language for the attached parameter which is appended as RDE locale attribute
     * @return new URL String with GET parameter storing the language
     */
    public static String appendLocaleParameterToUrl(String url, Locale locale) {
        DeliveryServerAddress dsAddress = new DeliveryServerAddress(url);
        // Only the language code is sent and the country is dropped, so Locale.GERMANY yields
        // "de". A null locale falls back to the JVM default locale.
        String language = "" ;
        if (locale != null) {
            language = locale.getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        dsAddress.addParameter(GET_PARAMETER_LOCALE, language);

        return dsAddress.toString();
    }

    /**
     * Creates an absolute URL from the segments provided by the caller. The segments are
     * {@link Connection#getHostname()} which is used as Delivery Server hostname, the
     * {@link Connection#getPort()} which is the Delivery Server port and the relative delivery
     * server URL which is appended to the server URL. Concerning {@link Connection#getSecureConnection()}
     * a secured socket layer is used or not.
     *
     * @param connection handling the networing parts of the Delivery Server URL to construct
     * @param relativeDeliveryServerUrl relative path which is supposed to be appended to the
     *          server URL constructed by the delivery server properties handled by the caller
     * @return string with the URL composed of the provided parts, in case of an empty or null
     *          relative path the method is just supposed to return the raw server connection
     *          URL part from the connection properties
     */
    public static String createAbsoluteDeliveryServerUrl(final Connection connection, final String relativeDeliveryServerUrl) {
        // A blank relative path returns only "http(s)://host:port", with no trailing separator.
        StringBuffer result = createAbsolutePrefixOfDeliveryServerUrl(connection);

        if (StringUtils.isNotBlank(relativeDeliveryServerUrl)) {
            // The check uses the untrimmed path, so " a" gets a "/" and then the space. Both
            // "xpmw/a" and "/xpmw/a" end in "host:port/xpmw/a" with a single separator.
            char firstChar = relativeDeliveryServerUrl.charAt(0);
            if (URL_SEPARATOR != firstChar) {
                // Starts not with a separator - just add one
                result.append(URL_SEPARATOR);
            }

            result.append(relativeDeliveryServerUrl);
        }
        return result.toString();
    }


    /**
     * Creates the Delivery Server Url as typed URL object. It just invokes
     * {@link DeliveryServerUtil#createAbsoluteDeliveryServerUrl(Connection, String)}
     * and converts the result URL string as {@link URL} object
     *
     * @param connection handling the networing parts of the Delivery Server URL to construct
     * @param relativeDeliveryServerUrl relative path which is supposed to be appended to the
     *          server URL constructed by the delivery server properties handled by the caller
     * @return URL object representing the URL composed from the provided connection properties and relative path, or null
     * @throws IllegalArgumentException constructed URL is malformed
     * @see DeliveryServerUtil#createAbsoluteDeliveryServerUrl(Connection, String)
     */
    public static URL createTypedAbsoluteDeliveryServerUrl(final Connection connection, final String relativeDeliveryServerUrl) {
        String untypedAbsoluteDeliveryServerUrl = createAbsoluteDeliveryServerUrl(connection, relativeDeliveryServerUrl);
        URL typedAbsoluteDeliveryServerUrl = null;

        // A blank relative path returns null here, not a URL of the prefix, even though the string
        // version still carries the prefix.
        if (StringUtils.isNotBlank(relativeDeliveryServerUrl)) {
            // Create an typed URL
            try {
                typedAbsoluteDeliveryServerUrl = new URL(untypedAbsoluteDeliveryServerUrl);
            } catch (MalformedURLException e) {
                IllegalArgumentException iae = new IllegalArgumentException("The URL \"" +
                        untypedAbsoluteDeliveryServerUrl + "\" is malformed, check the relative path segment \"" +
                        relativeDeliveryServerUrl + "\".");
                // The MalformedURLException is kept as cause, so its detail survives the change to
                // an unchecked exception.
                iae.initCause(e);
                throw iae;
            }
        }

        return typedAbsoluteDeliveryServerUrl;
    }

    /**
     * Creates the base URL to access the Delivery Server as URL string. The result
     * string is composed of the protocol defined by {@link Connection#getSecureConnection()},
     * the server address {@link Connection#getHostname()} and the server port {@link Connection#getPort()}.
     * Therefore: "&lt;http | https&gt;://<i>ServerAddress</i>:<i>ServerPort</i>
     *
     * @param connection delivery server information access properties
     * @return String with the server address part of the Delivery Server URL
     * @see DeliveryServerUtil#createAbsoluteDeliveryServerUrl(Connection, String)
     */
    private static StringBuffer createAbsolutePrefixOfDeliveryServerUrl(final Connection connection) {
        StringBuffer urlBuffer = new StringBuffer();

        // At first: protocol
        if (connection.getSecureConnection()) {
            urlBuffer.append(PROTOCOL_SECURE);
        } else {
            urlBuffer.append(PROTOCOL);
        }

        // Then the hostname
        urlBuffer.append(PROTOCOL_SEPARATOR);
        urlBuffer.append(connection.getHostname());
        urlBuffer.append(PORT_SEPARATOR) ;
        urlBuffer.append(connection.getPort()) ;

        return urlBuffer;
    }

    /**
     * Filters Delivery Server URL parameter i.e. the portion of the URL after the last separator.
     *
     * @param urlParam url parameter to filter
     * @return last portion after the separator
     */
    private static String filterUrlParam(final String urlParam) {
        String result = urlParam;

        int lastPathSeperatorIndex = urlParam.lastIndexOf('/');
        if (lastPathSeperatorIndex >= 0) {
            result = urlParam.substring(lastPathSeperatorIndex + 1);
        }

        return result;
    }
}
