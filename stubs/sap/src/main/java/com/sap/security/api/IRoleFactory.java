// Stand-in for the SAP NetWeaver API (com.sap.security.api.IRoleFactory), for building and running this project here.
package com.sap.security.api;

public interface IRoleFactory {

	IRoleSearchFilter getRoleSearchFilter() throws UMException;

	ISearchResult searchRoles(IRoleSearchFilter filter) throws UMException;

	IRole getRole(String uniqueId) throws UMException;

	IRole getRoleByUniqueName(String uniqueName) throws UMException;
}
