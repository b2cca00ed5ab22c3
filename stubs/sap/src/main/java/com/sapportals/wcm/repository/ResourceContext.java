// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.ResourceContext), for building and running this project here.
package com.sapportals.wcm.repository;

import com.sap.security.api.IUser;

/** The context (user) resources are accessed in. */
public class ResourceContext {

	private final IUser user;

	private ResourceContext(IUser user) {
		this.user = user;
	}

	public static ResourceContext getInstance(IUser user) {
		return new ResourceContext(user);
	}

	public IUser getUser() {
		return user;
	}
}
