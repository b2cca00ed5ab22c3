package com.weldero.sap.authentication;

import com.weldero.sap.exception.InvalidDeliveryServerConfigurationException;
import com.weldero.sap.net.CookieHelper;
import com.weldero.sap.util.DeliveryServerUtil;
import com.sap.security.api.IUser;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * DeliveryServerDigestSSO contains the algorithm and methods to create a
 * session and digest ticket to LiveSite AS according to the digest parameter
 * SSO algorithm.
 * 
 */
public class DeliveryServerDigestSSO extends AbstractDeliveryServerSSO {

	// the logger
	private static final Log LOG = LogFactory.getLog(DeliveryServerDigestSSO.class);

    /**
     * The field separator between ticket fields.
     */
    public static final String FIELD_SEPARATOR = "|";

    
    /**
     * Query the HttpSession and create a cookie dump session (JSessionId +
     * additional cookies) using LiveSite Smart Edit SSO and authentication
     * handler on the basis of a digest ticket
     * 
     * @param user the portal user for which this session is created
     * @param connection
     * @param digestPassword
     * @throws InvalidDeliveryServerConfigurationException
     * @return CookieOriginatedSession SAP specific implementation of {@link DeliveryServerSession}
     */
    public static CookieOriginatedSession createSessionFromDigest(IUser user, Connection connection,
            String digestPassword, boolean anonymousAccess, int digestGraceTime,
            String loadBalancerMarker) throws InvalidDeliveryServerConfigurationException {

        CookieOriginatedSession session = null;
		String digest = "";
    	if(!anonymousAccess)
        	digest = createDeliveryServerDigestParameter(user.getUniqueName(), digestPassword, digestGraceTime, false);
        String url = DeliveryServerUtil.composeDeliverServerUrlForConnection(connection);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating DS session: user=" + user.getUniqueName() + ", digest="
                    + (digest.length() > 0 ? "<hidden>" : "<none>"));
        }

        // prepare and execute the session dump request
        try {
			// A marker given by the caller is reused as is; otherwise it is resolved here once, so
			// the request and the resulting session carry the same value.
			if (loadBalancerMarker == null)
				loadBalancerMarker = CookieHelper.getLoadBalancerId(user, anonymousAccess);
            HeadersNCookiesBean headersNCookies = AbstractDeliveryServerSSO.executeSessionRequest(connection, "", digest,
                    url, loadBalancerMarker);

            // convert the header bean into a valid DeliveryServerHttpSession
            // mind having a cookie dump and not the JSessionID
            session = materializeSessionFromHeaders(headersNCookies, user.getUniqueID(), anonymousAccess, loadBalancerMarker);
            if (!session.isAnonymous())
                session.setSSODigest(URLDecoder.decode(digest.substring(digest.indexOf('=') + 1), URL_ENCODING));
            // track session creation
            if (LOG.isDebugEnabled()) {
				LOG.debug("Created  DS session: user=" + user.getUniqueName() + ", session="
						+ (session == null ? "null" : session.getSessionId()));
            }
		} catch (Exception e) {
			// session is still null here if the failure came before materializeSessionFromHeaders
			// returned.
			LOG.warn("Error Creating DS session: user=" + user.getUniqueName() + ", session=" + (session == null ? "null" : session.getSessionId()));
            throw new InvalidDeliveryServerConfigurationException(user, connection, url, e);
        }
        return session;
    }

    
    /**
     * convertByteToHex
     * 
     * @param data
     * @return String - upper case hex representation of the data
     */
    public static String convertByteToHex(byte[] data) {

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking turns the signed byte into 0..255, e.g. -1 becomes 255 and prints "FF".
            int curr = data[i] & 0xFF;
            String str = Integer.toHexString(curr).toUpperCase();
            // Values below 16 print as one digit, so pad: 10 gives "A", written as "0A". Every
            // byte yields exactly two characters, 32 for an MD5 hash.
            if (curr < 16) {
                result.append("0");
            }
            result.append(str);
        }
        return result.toString();
    }

    /**
     * convertStringToHex
     * 
     * @param data
     * @return String
     */
    public static String convertStringToHex(String data) {

        return convertByteToHex(data.getBytes());
    }

    /**
     * computeMD5Hash
     * 
     * @param data
     * @return byte[] - 16 byte MD5 hash, or null if MD5 is not available
     */
    public static byte[] computeMD5Hash(String data) {

        // getBytes uses the platform default charset, so non-ASCII input can hash differently on
        // hosts with other defaults.
        byte[] input = data.getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input, 0, input.length);
            byte[] result = digest.digest();
            return result;
        } catch (NoSuchAlgorithmException nsae) {
            return null;
        }
    }

    /**
     * convertStringToMD5Hash
     * 
     * Calculates the MD5 hash of the data as upper case hex string.
     * 
     * @param data
     * @return String
     * 
     */
    public static String convertStringToMD5Hash(String data) {

        return convertByteToHex(computeMD5Hash(data));
    }

    /**
     * createDeliveryServerTicket creates the ticket
     * userName|timestamp|timezone|MD5, where the MD5 hash (hex format) is
     * computed over the preceding fields including the trailing separator,
     * followed by the private digest element.
     * 
     * @param userName
     * @param privateDigestElement
     * @param digestGraceTime
     * @return String
     * 
     */
    public static String createDeliveryServerTicket(String userName, String privateDigestElement, int digestGraceTime) {

        StringBuffer result = new StringBuffer();
        String timeStamp = getTimestamp(digestGraceTime);
        String timeZone = getTimezone();
        // create the non encoded content
        result.append(userName).append(FIELD_SEPARATOR).append(timeStamp).append(FIELD_SEPARATOR)
                .append(timeZone).append(FIELD_SEPARATOR);
        // The private element goes only into the hash input, never into the ticket; the hash
        // covers the fields including the trailing separator, e.g. "user|<timestamp>|+01:00|"
        // followed by the element.
        String hashInput = result.toString() + privateDigestElement;
        // append the hex format of the MD5 hash
        result.append(convertStringToMD5Hash(hashInput));
        return result.toString();
    }

    /**
     * getTimestamp
     * 
     * @return String - timestamp in format yyyyMMddHHmmss
     */
    public static String getTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * getTimestamp with grace period before returning the timestamp
     * 
     * @param graceTime grace time in seconds subtracted from the current time
     * @return String - timestamp in format yyyyMMddHHmmss
     */
    public static String getTimestamp(int graceTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar currentTime = Calendar.getInstance();
        // Backdates the timestamp by graceTime seconds, e.g. 30 gives a time 30 seconds earlier;
        // Calendar carries the change across minute and day boundaries. A negative value moves it
        // forward.
        currentTime.add(Calendar.SECOND, (-1) * graceTime);
        return dateFormat.format(currentTime.getTime());
    }

    /**
     * getTimezone
     * 
     * @return String - current timezone offset in format +HH:MM, e.g. "+01:00"
     */
    public static String getTimezone() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z");
        String result = dateFormat.format(Calendar.getInstance().getTime());
        // "Z" formats as "+0100" or "-0530"; the first three characters are sign and hours, giving
        // "+01:00" or "-05:30".
        return result.substring(0, 3) + ":" + result.substring(3);
    }

    /**
     * @param userName
     * @param privateDigestElement
     * @param digestGraceTime
     * @param digestValueOnly flag whether only the encoded digest value is returned, without the "&digest=" prefix
     * @return String - the string to add to a URL
     */
    public static String createDeliveryServerDigestParameter(String userName,
            String privateDigestElement, int digestGraceTime, boolean digestValueOnly) {

        StringBuffer val = new StringBuffer();
        if (!digestValueOnly) {
            val.append("&").append(DIGESTNAME).append("=");
        }
        // encodes with all the necessary details, including encoding of the
        // char "+" as "%2B" which would otherwise be interpreted as a space
        // after page submission.
        try {
            // Encoding also escapes the separator and colon, e.g. "|+01:00|" becomes
            // "%7C%2B01%3A00%7C".
            val.append(URLEncoder.encode(createDeliveryServerTicket(userName, privateDigestElement, digestGraceTime),
                    URL_ENCODING));
        } catch (UnsupportedEncodingException e) {
            LOG.fatal("Encoding error while creating DeliveryServer digest parameter", e);
            // An empty string stands for no digest; with this return the prefix is dropped as
            // well.
            return "";
        }

        return val.toString();
    }
    
}
