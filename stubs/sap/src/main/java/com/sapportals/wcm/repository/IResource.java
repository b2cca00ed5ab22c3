// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.IResource), for building and running this project here.
package com.sapportals.wcm.repository;

public interface IResource {

	IProperty getProperty(IPropertyName name) throws ResourceException;
}
