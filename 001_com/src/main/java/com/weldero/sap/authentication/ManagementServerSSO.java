package com.weldero.sap.authentication;

import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class calculates the digest ticket to access the Management
 * Server
 */
public class ManagementServerSSO {
	
    public static final String FIELD_SEPARATOR = "|";
    
    public static final String URL_DIGEST_PARAMETER = "digest";
    /**
     * Query text up to the name of the parameter that carries the SAP logon ticket; the value
     * follows after an '='.
     */
    public static final String URL_SAPSSO_PARAMETER = "LogonHandler=RDCMSSapSsoHandler.SapTicket&LogonHandlerData";
    
    /**
     * convertByteToHex
     * 
     * @param data
     * @return String - upper case hex representation of the data
     */
    public static String convertByteToHex(byte[] data) {

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Mask and pad so each byte gives two characters, e.g. -1 gives "FF" and 10 gives
            // "0A"; an MD5 hash becomes 32 characters.
            int curr = data[i] & 0xFF;
            String str = Integer.toHexString(curr).toUpperCase();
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

        // getBytes uses the platform default charset, so non-ASCII user names can hash differently
        // on hosts with other defaults.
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
     * Creates the ticket userName|timestamp|timezone|MD5, where the MD5 hash
     * (hex format) is computed over the preceding fields including the
     * trailing separator, followed by the private digest element.
     * 
     * @param userName
     * @param privateDigestElement
     * @param digestGraceTime
     * @return String
     * 
     */
    public static String createManagmentServerTicket(String userName,
                                                     String privateDigestElement,
                                                     int digestGraceTime
                                                     ) {

        StringBuffer result = new StringBuffer();
        String timeStamp = getTimestamp(digestGraceTime);
        String timeZone = getTimezone();
        // create the non encoded content
        result.append(userName).append(FIELD_SEPARATOR).append(timeStamp).append(FIELD_SEPARATOR).append(timeZone).append(FIELD_SEPARATOR);
        // The private element only enters the hash input, after the trailing separator, and never
        // appears in the ticket itself.
        String hashInput = result.toString() + privateDigestElement;
		// always compute MD5 and append the hex format of the MD5 hash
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
        // Moves the time back by graceTime seconds; a negative value moves it forward.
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
        // Turns "+0100" into "+01:00" and "-0530" into "-05:30".
        return result.substring(0,3)+":"+result.substring(3);
    }

    
	/**
	 * Creates the Managment Server URL fragment.
	 * @param user
	 * @param privateDigestElement
	 * @param digestGraceTime
	 * @return String - the URL fragment
	 */
    public static String getManagementServerTicketUrl(
			final IUser user, 
			final String privateDigestElement, 
			int digestGraceTime
		) {
    	// Starts with '&' so the fragment can be appended to a URL that already has a query.
    	StringBuffer url = new StringBuffer("&");
    	String sapSSOTicket;
    	
    	// The service is looked up on every call; its SSO method decides which parameter is
    	// written.
    	DSAuthenticationService authenticationService = (DSAuthenticationService) PortalUtil.resolveService(DSAuthenticationService.class.getName());
    	String smartEditSSOMethod = authenticationService.getSmartEditSSOMethod();
    	
    	// Any other method value, including null, takes the digest branch.
    	if (DSAuthenticationService.PROFILE_VALUE_SSO_METHOD_TICKET.equals(smartEditSSOMethod)) {
    		/* ticket */
    		url.append(URL_SAPSSO_PARAMETER).append("=");

			sapSSOTicket = DeliveryServerTicketSSO.getUrlEncodedLogonTicket(user);
    		// if ticket was not set properly, add in a dummy ticket
    		url.append(sapSSOTicket == null ? "noSapSSOTicket" : sapSSOTicket);
    	} else {
    		/* digest */
        	url.append(URL_DIGEST_PARAMETER).append("=");
        	// append encoded digest
            // encodes with all the necessary details, including encoding of the
            // char "+" as "%2B" which would otherwise be interpreted as a space
            // after page submission.
            try {
            	// Also escapes '|' and ':' so all ticket fields travel as one parameter value.
            	url.append( URLEncoder.encode(
            			createManagmentServerTicket(user.getUniqueName(), 
            					privateDigestElement, 
            					digestGraceTime),
            			"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // On encoding failure the whole fragment is dropped, including the leading '&'.
                return "";
            }
    	}
    	
    	return url.toString();
    }
}
