// Stand-in for the SAP NetWeaver API (com.sap.security.api.IUserFactory), for building and running this project here.
package com.sap.security.api;

public interface IUserFactory {

	IUser getUserByLogonID(String logonId) throws UMException;

	IUserMaint getMutableUser(String uniqueId) throws UMException;
}
