// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IPcdContext), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public interface IPcdContext extends DirContext {

	IPcdContext createSubcontext(String name, IPcdAttributes attrs, int position) throws NamingException;

	IDeltaLink createDeltaLink(String name, IPcdAttributes attrs, String targetId, int position)
			throws NamingException;

	int getChildPosition(String name) throws NamingException;

	int listSize(String name) throws NamingException;

	String getAtomicName() throws NamingException;

	String getAccessUrl() throws NamingException;

	boolean isPartOfUnit(String name) throws NamingException;

	IUnit getUnit(String name) throws NamingException;

	void copy(String source, String target, boolean overwrite, int position) throws NamingException;

	void unbind(String name, boolean force) throws NamingException;

	void destroySubcontext(String name, boolean force) throws NamingException;

	IAclHandle getAclHandle() throws NamingException;

	IDlModificationState getDlModificationState(String name) throws NamingException;
}
