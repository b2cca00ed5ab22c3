// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.service.IService), for building and running this project here.
package com.sapportals.portal.prt.service;

public interface IService {

	String getKey();

	void init(IServiceContext context);

	void afterInit();

	void destroy();
}
