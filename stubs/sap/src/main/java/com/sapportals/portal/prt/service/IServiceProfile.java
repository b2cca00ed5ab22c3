// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.service.IServiceProfile), for building and running this project here.
package com.sapportals.portal.prt.service;

public interface IServiceProfile {

	String getProperty(String name);
}
