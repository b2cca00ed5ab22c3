// Stand-in for the SAP NetWeaver API (com.sap.security.api.srvUser.IServiceUserFactory), for building and running this project here.
package com.sap.security.api.srvUser;

import com.sap.security.api.IUser;
import com.sap.security.api.UMException;

public interface IServiceUserFactory {

	IUser getServiceUser(String name) throws UMException;
}
