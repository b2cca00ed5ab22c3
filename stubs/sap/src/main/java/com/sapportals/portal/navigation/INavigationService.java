// Stand-in for the SAP NetWeaver API (com.sapportals.portal.navigation.INavigationService), for building and running this project here.
package com.sapportals.portal.navigation;

import com.sapportals.portal.prt.service.IService;
import java.util.Hashtable;
import javax.naming.NamingException;

/** The navigation service (key "com.sap.portal.navigation.service.navigation"). */
public interface INavigationService extends IService {

	INavigationNode getNode(Hashtable environment, String nodeName) throws NamingException;
}
