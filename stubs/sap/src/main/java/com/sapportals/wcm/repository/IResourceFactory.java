// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.IResourceFactory), for building and running this project here.
package com.sapportals.wcm.repository;

import com.sapportals.wcm.service.IServiceFactory;

public interface IResourceFactory {

	IServiceFactory getServiceFactory() throws ResourceException;
}
