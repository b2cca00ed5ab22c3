/*
 * Configures SOAP client ports for a navigation web service, builds the request beans sent through
 * them, and renders requests and responses as text. getNavigationProxyService fetches the service
 * object from a local bean looked up through JNDI. getNavigationProxy takes that service object
 * and a Connection, then sets the endpoint, credentials, HTTP proxy, session cookies and socket
 * timeout on a fresh port. The create methods copy a session id, project key and other arguments
 * into request beans, and the transform methods turn those beans into bracketed text. All members
 * are static, and the methods keep no state between calls.
 */
package com.weldero.sap.util;

import com.weldero.pct.wsmpm.enc.NavigationServiceLocal;
import com.weldero.pct.wsmpm.enc.proxy.NavigationService;
import com.weldero.pct.wsmpm.enc.proxy.NavigationService_Service;
import com.weldero.pct.wsmpm.enc.proxy.types.AttributeNames;
import com.weldero.pct.wsmpm.enc.proxy.types.ConstraintInfo;
import com.weldero.pct.wsmpm.enc.proxy.types.CurrentNodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.NavigationGraphChangeLogEntryType;
import com.weldero.pct.wsmpm.enc.proxy.types.NodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.ParentNodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.ProjectDataType;
import com.weldero.pct.wsmpm.enc.proxy.types.ProjectInfoData;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ContentInfoRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.LocalesRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationData;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationGraphChangesRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationGraphVersionRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ProjectInfoRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ProjectLocalesRequest;
import com.weldero.sap.authentication.AbstractDeliveryServerSSO;
import com.weldero.sap.authentication.DeliveryServerSession;
import com.weldero.sap.net.CookieHelper;
import com.sap.engine.services.webservices.espbase.client.api.HTTPControlFactory;
import com.sap.engine.services.webservices.espbase.client.api.HTTPControlInterface;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.util.List;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.xml.ws.BindingProvider;

/**
 * Helper class to access the EncNavigationService proxy via JNDI
 */
public class ProxyUtil {
	
	private static final char URL_SEPARATOR = '/';
	private static final String VENDOR_NAME = "weldero.com";
    private static final String APPLICATION_NAME = "OTExternalNavConnectorProxy";
    private static final String PROXY_NAME = "de.elvotec.sap.enc.proxy.LSNavigation";
    
    /**
	   * Gets a proxy client to Navigation Service instance according to connection settings provided
	   * @param connection
	   * @return NavigationService
	   */
	public static NavigationService getNavigationProxy(
			Connection connection,
			NavigationService_Service navigationService,
			long socketTimeout,
			DeliveryServerSession session) {		
				
				NavigationService navigationProxy = null;

				// The port comes from the service object passed in, and every setting below is
				// applied to this one port before it is returned.
				navigationProxy = navigationService.getNavigationServiceSOAP();
	    		
	    		// The SAP HTTP control interface exposes transport settings on the port: endpoint,
	    		// HTTP proxy, extra headers and socket timeout.
	    		HTTPControlInterface navigationCI = HTTPControlFactory.getInterface(navigationProxy);
	    		
				navigationCI.setEndpointURL(connection.getEndpointURL());
				
				// Credentials go into the request context only when the username has at least one
				// non-whitespace character. With a null or blank username, the password is ignored
				// even if it is set.
				if (connection.getUsername() != null &&	connection.getUsername().trim().length() > 0) {
					
					// These are the keys under which the username and password are placed in the
					// JAX-WS request context of the port.
					final String PROPERTY_WSS_USERNAME_TOKENNAME = "javax.xml.ws.security.auth.username";
		    		final String PROPERTY_WSS_PWD_TOKENNAME = "javax.xml.ws.security.auth.password";
		    		
					BindingProvider provider = (BindingProvider) navigationProxy;  // cast to BindingProvider

	                provider.getRequestContext().put(PROPERTY_WSS_USERNAME_TOKENNAME, connection.getUsername());
	                // The password is added only when it is non-blank, so a username with an empty
	                // password sends only the username property.
	                if (connection.getPassword() != null &&	connection.getPassword().trim().length() > 0) {
	                    provider.getRequestContext().put(PROPERTY_WSS_PWD_TOKENNAME, connection.getPassword());
	                }
				}
				
				// Proxy host, port, user and password are passed on exactly as the Connection
				// returns them, with no blank checks like the ones used for the service
				// credentials.
				if (connection.usesProxy()) {

		    		navigationCI.setHTTPProxy(connection.getProxyHostname(), connection.getProxyPort());
		    		navigationCI.setHTTPProxyUserPass(connection.getProxyUsername(), connection.getProxyPassword());

		    	}
				
				// Authenticate the webservice call by setting the cookies
		    	// which were collected during the login process
		    	if (session != null) {		    		
		    		// Load balancer id cookie must be set
		    		navigationCI.addRequesHeader(DeliveryServerSession.LOADBALANCER_MARKER_COOKIENAME, session.getLoadBalancerMarker());
		    		
		    		// Expects a String that lists all Cookies (including LoadBalancer Cookie)
		    		// e.g. "mycookie1=somevalue1; mycookie2=somevalue2"
		    		String cookieValues = CookieHelper.getCookieValuesString(session.getCookieMap(), session.getLoadBalancerMarker());
		    		// The combined cookie string is sent under the header name held in
		    		// AbstractDeliveryServerSSO.COOKIE_GET. With a null session, neither this
		    		// header nor the load balancer header is added.
		    		navigationCI.addRequesHeader(AbstractDeliveryServerSSO.COOKIE_GET, cookieValues);		    		
		    	}
		    	
		    	// The timeout is set whether or not a session was given, and the value is passed
		    	// through unchanged.
		    	navigationCI.setSocketTimeout(socketTimeout);
		    	
			return navigationProxy;
		}
	
	/**
	 * Get the EnCNavigation ProxyService 
	 * @return NavigationService_Service
	 */
	 public static NavigationService_Service getNavigationProxyService() {
		 
		 // Looks up the local service bean via JNDI and returns the service object it provides.
		 try {
			
			InitialContext ic = new InitialContext();
			// The JNDI name is fixed. A failed lookup, or an object that is not a
			// NavigationServiceLocal at the cast below, ends up in the catch block.
			Object objRef = ic.lookup("weldero.com/otencproxyear/LOCAL/NavigationServiceBean/com.weldero.pct.wsmpm.enc.NavigationServiceLocal");
			NavigationServiceLocal navServiceLocal = (NavigationServiceLocal) objRef;
			NavigationService_Service serviceObj = navServiceLocal.getService();

			return serviceObj;
			 
	     } catch (Exception e) {
	         // Every exception, checked or not, is rethrown as a RuntimeException that carries the
	         // original as its cause, so callers need no checked-exception handling.
	         throw new RuntimeException(e);
	     }	 	 
	 }
	 
	 /**
	  * Delegates with a null id, which the four-argument overload turns into an empty string.
	  */
	 public static NavigationRequest createNavigationRequest(String sessionId, String projectKey) {
		 return ProxyUtil.createNavigationRequest(sessionId, projectKey, null);
	 }
	 
	 /**
	  * Delegates with a null locale, which the four-argument overload turns into an empty string.
	  */
	 public static NavigationRequest createNavigationRequest(String sessionId, String projectKey, String id) {
		 return ProxyUtil.createNavigationRequest(sessionId, projectKey, id, null);
	 }
	 
	 public static NavigationRequest createNavigationRequest(String sessionId, String projectKey, String id, Locale locale) {
		 NavigationRequest request = new NavigationRequest();
		 request.setSessionId(sessionId);
		 request.setProject(projectKey);
		 // A null locale becomes "", otherwise Locale.toString is used; for example,
		 // Locale.GERMANY becomes "de_DE". A null id likewise becomes "", and the url is always
		 // "".
		 request.setLocale((locale == null) ? "" : locale.toString());
		 request.setId((id == null) ? "" : id);
		 request.setUrl("");
		 request.setSessionId(sessionId);
		 
		 return request;
	 }

	 /**
	  * The project key is stored as projectId here, whereas the navigation and locales requests
	  * use setProject. Null arguments are stored as they are.
	  */
	 public static ProjectLocalesRequest createProjectLocalesRequest(String sessionId, String projectKey) {
		 ProjectLocalesRequest request = new ProjectLocalesRequest();
		 request.setSessionId(sessionId);
		 request.setProjectId(projectKey);
		 return request;
	 }

	 /**
	  * Unlike createNavigationRequest, a null nodeId is not replaced by an empty string.
	  */
	 public static LocalesRequest createLocalesRequest(String sessionId, String projectKey, String nodeId) {
		 LocalesRequest request = new LocalesRequest();
		 request.setSessionId(sessionId);
		 request.setProject(projectKey);
		 request.setId(nodeId);
		 return request;
	 }
	 
	 public static ProjectInfoRequest createProjectInfoRequest(String sessionId, String projectKey) {
		 ProjectInfoRequest request = new ProjectInfoRequest();
		 request.setSessionId(sessionId);
		 request.setProjectId(projectKey);
		 return request;
	 }
	 
	 /**
	  * Locale and attrNameList must be non-null, because locale.toString and addAll are called on
	  * them. Each element of the raw list is appended to the attribute name list of a new
	  * AttributeNames.
	  */
	 public static ContentInfoRequest createContentInfoRequest(String sessionId, String dsUrl, Locale locale, List attrNameList, String localePolicy) {
		 ContentInfoRequest result = new ContentInfoRequest();
		 result.setSessionId(sessionId);
		 result.setUrl(dsUrl);
		 result.setLocale(locale.toString());
		 AttributeNames attrNames = new AttributeNames();
		 attrNames.getAttrName().addAll(attrNameList);		 
		 result.setAttributeNames(attrNames);
		 result.setLocalePolicy(localePolicy);
		 return result;
	 }
	 
	 public static NavigationGraphVersionRequest createNavigationGraphVersionRequest(String sessionId, String projectId) {
		 NavigationGraphVersionRequest result = new NavigationGraphVersionRequest();
		 result.setSessionId(sessionId);
		 result.setProject(projectId);

		 return result;
	 }
	 
	 /**
	  * The client's version number is copied into the request as a primitive long, so it always
	  * has a value.
	  */
	 public static NavigationGraphChangesRequest createNavigationGraphChangesRequest(String sessionId, String projectId, long currentClientVersionNo) {
		 NavigationGraphChangesRequest result = new NavigationGraphChangesRequest();
		 result.setSessionId(sessionId);
		 result.setProject(projectId);
		 result.setCurrentClientVersionNumber(currentClientVersionNo);
		 
		 return result;
	 } 
	 
	 /**
	  * StringBuffer.append writes "null" for null getters. A request with id "42", project "P",
	  * locale "de_DE", session "s" and empty url renders as the class name followed by " 42
	  * [project: P, locale: de_DE, sessionId: s, url: ]".
	  */
	 public static String transformNavigationRequestToString(NavigationRequest request) {
		 StringBuffer sb = new StringBuffer();
		 
		 sb.append(NavigationRequest.class.getName());
		 sb.append(" ");
		 sb.append(request.getId());
		 sb.append(" [project: ");
		 sb.append(request.getProject());
		 sb.append(", locale: ");
		 sb.append(request.getLocale());
		 sb.append(", sessionId: ");
		 sb.append(request.getSessionId());
		 sb.append(", url: ");
		 sb.append(request.getUrl());
		 sb.append("]");
		 
		 return sb.toString();
	 }
	 
	 /**
	  * Uses the same layout as the navigation request text, without the locale and url fields.
	  */
	 public static String transformLocalesRequestToString(LocalesRequest request) {
		 StringBuffer sb = new StringBuffer();
		 
		 sb.append(LocalesRequest.class.getName());
		 sb.append(" ");
		 sb.append(request.getId());
		 sb.append(" [project: ");
		 sb.append(request.getProject());
		 sb.append(", sessionId: ");
		 sb.append(request.getSessionId());
		 sb.append("]");
		 
		 return sb.toString();
	 }
	 
	 /**
	  * A null argument yields the class name followed by " NO PROJECT DATA". Both branches start
	  * with a space, so a double space follows the class name.
	  */
	 public static String transformProjectDataToString(ProjectDataType projectDataType) {
		 StringBuffer sb = new StringBuffer();
		 
		 sb.append(ProjectInfoData.class.getName());
		 sb.append(" ");
		 
		 if (projectDataType != null) {
			 sb.append(" [name: ");
			 sb.append(projectDataType.getName());
			 sb.append(", standarddocument: ");
			 sb.append(projectDataType.getStandardDocument());
			 sb.append(", standardstylesheet: ");
			 sb.append(projectDataType.getStandardStylesheet());
			 sb.append(", uniquenames: ");
			 sb.append(projectDataType.isUniqueNames());
			 sb.append(", locales: ");
			 sb.append(projectDataType.getLocale());
			 sb.append("]");	
		 }
		 else {
			 sb.append(" NO PROJECT DATA");
		 }
		 
		 return sb.toString();
	 }
	 
	 public static String transformNavigationDataToString(NavigationData navigationData) {
		 // navigationData, its current node and its child node container must be non-null,
		 // otherwise a NullPointerException is thrown. The parent node is optional.
		 ParentNodeType parentNode = navigationData.getParentNode();
		 CurrentNodeType currentNode = navigationData.getCurrentNode();
		 NodeType currentNodeType = currentNode.getNode();
		 
		 StringBuffer sb = new StringBuffer();
		 sb.append(NavigationData.class.getName());
		 sb.append(" "); 
		 sb.append("[currentNode: ");
		 sb.append(ProxyUtil.transformNodeTypeToString(currentNodeType));
		 if (parentNode != null) {
			 sb.append(", parentNode: ");
			 sb.append(ProxyUtil.transformNodeTypeToString(parentNode.getNode()));
		 }
		 
		 sb.append(", childNodes: ");
		 List<NodeType> childNodes = navigationData.getChildNodes().getNodes();
		 // Child entries are appended back to back without a separator. Two children render as
		 // "childNode0: ...childNode1: ...".
		 for (int i=0; i<childNodes.size(); i++) {
			 NodeType childNode = childNodes.get(i);
			 sb.append("childNode");
			 sb.append(i);
			 sb.append(": ");
			 sb.append(ProxyUtil.transformNodeTypeToString(childNode));
		 }
		 sb.append("]");		 
		 return sb.toString();
	 }
	 
	 /**
	  * A null array yields a plain message instead of brackets, and an empty array yields "[]".
	  * The ", " separator is written only between elements, so three nodes give two separators.
	  */
	 public static String transformNodeTypesToString(NodeType[] nodeTypes) {
		 StringBuffer sb = new StringBuffer();
		 
		 if (nodeTypes != null) {
			 sb.append("[");
			 for (int i=0; i<nodeTypes.length; i++) {
				 sb.append(ProxyUtil.transformNodeTypeToString(nodeTypes[i]));
				 if (i+1 < nodeTypes.length) {
					 sb.append(", ");
				 }
			 }
			 sb.append("]");
		 }
		 else {
			 sb.append("NodeType array is null");
		 }
		 
		 return sb.toString();
	 }
	 
	 /**
	  * nodeType must be non-null. Null field values print as "null".
	  */
	 public static String transformNodeTypeToString(NodeType nodeType) {
		 StringBuffer sb = new StringBuffer();
		 sb.append(NodeType.class.getName()); 
		 sb.append(" ");
		 sb.append(nodeType.getId());
		 sb.append(" [name: ");
		 sb.append(nodeType.getName());
		 sb.append(", locale: ");
		 sb.append(nodeType.getLocale());
		 sb.append(", parentId: ");
		 sb.append(nodeType.getParentId());
		 sb.append(", hasChildren: ");
		 sb.append(nodeType.isHasChildren());
		 sb.append(", hasUniqueName: ");
		 sb.append(nodeType.isHasUniqueName());
		 sb.append(", smartEditParam: ");
		 sb.append(nodeType.getSmartEditParam());
		 sb.append(", url: ");
		 sb.append(nodeType.getUrl());
		 sb.append("]");
		 return sb.toString();
	 }
	 
	 /**
	  * Both branches of the other methods are absent here: the request must be non-null, and a
	  * space is appended twice before the bracket.
	  */
	 public static String transformProjectLocalesRequestToString(ProjectLocalesRequest request) {
		 StringBuffer sb = new StringBuffer();
		 
		 sb.append(ProjectLocalesRequest.class.getName());
		 sb.append(" ");
		 
		 sb.append(" [projectId: ");
		 sb.append(request.getProjectId());
		 sb.append(", sessionId: ");
		 sb.append(request.getSessionId());
		 sb.append("]");

		 return sb.toString();		 
	 }
	 
	public static String transformNavigationGraphChangeLogEntryTypeArrayToString(
			NavigationGraphChangeLogEntryType[] changelogEntries) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(NavigationGraphChangeLogEntryType.class.getName());
		sb.append(" ");
		
		// A null or empty array renders as the class name followed by " []".
		if(changelogEntries == null || changelogEntries.length == 0) {
			sb.append("[]");
		} else {
			// The first entry is read as a header. Its version is printed as the current server
			// version, and its affected node ids are printed as the status.
			NavigationGraphChangeLogEntryType header = changelogEntries[0];
			
			sb.append(" currentServerVersionNo: ");
			sb.append(header.getVersion());
			sb.append(" , status: ");
			sb.append(header.getAffectedNodeIds());
			sb.append("Entries:[");
			
			// Listing starts at index 1 so the header is not repeated. For example, three entries
			// give one header and two "[version:ids]" items.
			for(int i = 1; i < changelogEntries.length; i++) {
				NavigationGraphChangeLogEntryType entry = changelogEntries[i];
				sb.append("[").append(entry.getVersion()).append(":").append(entry.getAffectedNodeIds()).append("]");				
			}
			
			sb.append("]");			
		}
		
		return sb.toString();
	}
	
	/**
	 * Project, content path and locale are copied as given, with no null-to-empty substitution.
	 */
	public static ConstraintInfo createConstraintInfo(String project, String contentPath, String locale) {
		ConstraintInfo request = new ConstraintInfo();
		request.setProject(project);
		request.setContentPath(contentPath);
		request.setLocale(locale);

		return request;
	}
}
