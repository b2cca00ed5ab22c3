// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.resource.IResource), for building and running this project here.
package com.sapportals.portal.prt.resource;

public interface IResource {

	IResourceInformation getResourceInformation();
}
