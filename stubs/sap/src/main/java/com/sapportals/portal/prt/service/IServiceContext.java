// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.service.IServiceContext), for building and running this project here.
package com.sapportals.portal.prt.service;

import com.sapportals.portal.prt.resource.IResource;

public interface IServiceContext {

	IServiceProfile getServiceProfile();

	IResource getResource(String type, String name);

	String getPrivateResourceHome();
}
