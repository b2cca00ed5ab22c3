// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.runtime.IPortalRuntimeResources), for building and running this project here.
package com.sapportals.portal.prt.runtime;

import com.sapportals.portal.prt.service.IService;

public interface IPortalRuntimeResources {

	IService getService(String key);
}
