// Stand-in for the SAP NetWeaver API (com.sap.security.api.IUserMaint), for building and running this project here.
package com.sap.security.api;

import java.util.Locale;

public interface IUserMaint {

	void setLocale(Locale locale);

	void commit() throws UMException;
}
