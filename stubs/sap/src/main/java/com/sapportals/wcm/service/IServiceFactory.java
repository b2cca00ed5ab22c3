// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.service.IServiceFactory), for building and running this project here.
package com.sapportals.wcm.service;

import com.sapportals.wcm.repository.ResourceException;

public interface IServiceFactory {

	/** @return the KM service of that key, e.g. "IndexmanagementService" */
	Object getService(String key) throws ResourceException;
}
