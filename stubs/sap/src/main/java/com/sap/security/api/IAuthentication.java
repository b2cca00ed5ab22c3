// Stand-in for the SAP NetWeaver API (com.sap.security.api.IAuthentication), for building and running this project here.
package com.sap.security.api;

public interface IAuthentication {

	IUser getLoggedInUser();
}
