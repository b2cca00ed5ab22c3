// Stand-in for the SAP NetWeaver API (com.sap.security.api.IRoleSearchFilter), for building and running this project here.
package com.sap.security.api;

public interface IRoleSearchFilter {
}
