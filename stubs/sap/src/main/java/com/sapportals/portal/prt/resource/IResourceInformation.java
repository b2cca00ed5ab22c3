// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.resource.IResourceInformation), for building and running this project here.
package com.sapportals.portal.prt.resource;

public interface IResourceInformation {

	String getSource();
}
