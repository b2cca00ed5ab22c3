// Stand-in for the SAP NetWeaver API (the iView service, key com.sap.portal.ivs.iviewservice.iViewsSrv), for building and running this project here.
package com.sap.portal.pcm.iview;

import com.sap.portal.pcm.CreateMethod;
import com.sap.portal.pcm.NewObjectDescriptor;
import com.sap.portal.pcm.ObjectNotFoundException;
import com.sap.portal.pcm.OperationFailedException;
import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;
import com.sapportals.portal.pcd.gl.PcdAttributes;
import com.sapportals.portal.pcd.gl.PcdInitialContextFactory;
import com.sapportals.portal.prt.service.IServiceContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/** Instantiates descriptors from a prototype iView in the PCD: a copy of its attributes, or a delta link to it. */
public class IViewsService implements IiViews {

	public static final String KEY = "com.sap.portal.ivs.iviewservice.iViewsSrv";

	public Object instantiateDescriptor(CreateMethod method, String basedObjectId, IUser user)
			throws ObjectNotFoundException, OperationFailedException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, PcdInitialContextFactory.class.getName());
		env.put(Context.SECURITY_PRINCIPAL, user);
		try {
			IPcdContext prototype = (IPcdContext) new InitialContext(env).lookup(basedObjectId);
			if (CreateMethod.DELTA_LINK.equals(method)) {
				return new NewObjectDescriptor(new PcdAttributes(), prototype.getNameInNamespace());
			}
			return new NewObjectDescriptor(((IPcdAttributes) prototype.getAttributes("")).getDeepClone(), null);
		} catch (NameNotFoundException e) {
			throw new ObjectNotFoundException(basedObjectId);
		} catch (NamingException e) {
			throw new OperationFailedException("could not read " + basedObjectId, e);
		}
	}

	public String getKey() {
		return KEY;
	}

	public void init(IServiceContext context) {
	}

	public void afterInit() {
	}

	public void destroy() {
	}
}
