// Stand-in for the SAP NetWeaver API (com.sapportals.portal.navigation.NavigationEventsHelperService), for building and running this project here.
package com.sapportals.portal.navigation;

import com.sapportals.portal.prt.component.IPortalComponentRequest;
import com.sapportals.portal.prt.service.IService;

/** Key "com.sap.portal.navigation.helperservice.navigation_events_helper". */
public interface NavigationEventsHelperService extends IService {

	INavigationNode getCurrentLaunchNavNode(IPortalComponentRequest request);
}
