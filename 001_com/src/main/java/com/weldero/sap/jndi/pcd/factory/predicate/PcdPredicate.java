package com.weldero.sap.jndi.pcd.factory.predicate;

import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.IPcdContext;

/**
 * A predicate on a PCD context, evaluated for a user.
 */
public interface PcdPredicate {

	boolean evaluate(IUser user, IPcdContext pcdContext);
}
