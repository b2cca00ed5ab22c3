// Stand-in for the SAP NetWeaver API (com.sap.security.api.IRole), for building and running this project here.
package com.sap.security.api;

public interface IRole {

	String getUniqueID();

	String getUniqueName();

	String getDescription();

	String getDisplayName();
}
