// Stand-in for the SAP NetWeaver API (com.sap.portal.pcm.IObjectsManager), for building and running this project here.
package com.sap.portal.pcm;

import com.sap.security.api.IUser;

public interface IObjectsManager {

	/** @return an INewObjectDescriptor to bind into the PCD */
	Object instantiateDescriptor(CreateMethod method, String basedObjectId, IUser user)
			throws ObjectNotFoundException, OperationFailedException;
}
