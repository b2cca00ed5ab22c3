/*
 * Creates a child context in three steps: a PCM objects manager instantiates a descriptor from a
 * prototype id for a user, the descriptor is bound under the parent, and the new child is looked
 * up by its composed PCD URL. The public constructors choose the prototype id and the create
 * method: a string id always uses NEW, while a context is first turned into its URL and uses
 * DELTA_LINK or NEW depending on the flag. Every checked failure goes through
 * handleCheckedException, which logs or throws according to the silent flag.
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.jndi.pcd.factory.AbstractSilentFactory;
import com.weldero.sap.util.PcdUtil;
import com.sap.portal.pcm.CreateMethod;
import com.sap.portal.pcm.INewObjectDescriptor;
import com.sap.portal.pcm.IObjectsManager;
import com.sap.portal.pcm.ObjectNotFoundException;
import com.sap.portal.pcm.OperationFailedException;
import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.IPcdContext;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DescriptorBasedPcdContextCreator extends AbstractSilentFactory
    implements PcdContextCreator {
    
    private static final Log LOG = LogFactory.getLog(DescriptorBasedPcdContextCreator.class);

    private String prototypeContextId;
    private IObjectsManager objectsManager;
    private CreateMethod createMethod;
    private IUser user;
    
    /**
     * Sets only the manager and the user; each public constructor must then set prototypeContextId
     * and createMethod, which createContext reads.
     */
    private DescriptorBasedPcdContextCreator(IObjectsManager objectsManager, IUser user) {
        this.objectsManager = objectsManager;
        this.user = user;
    }

    public DescriptorBasedPcdContextCreator(IObjectsManager objectsManager, IUser user, String prototypeContextId) {
        this(objectsManager, user);
        this.prototypeContextId = prototypeContextId;
        this.createMethod = CreateMethod.NEW;
    }
    
    public DescriptorBasedPcdContextCreator(IObjectsManager objectsManager, IUser user,
                                            IPcdContext pcdContext, boolean deltaLink) {
        this(objectsManager, user);
        this.prototypeContextId = PcdUtil.getInstance().getPcdContextUrl(pcdContext, false);
        this.createMethod = deltaLink ? CreateMethod.DELTA_LINK : CreateMethod.NEW;
    }

    public IPcdContext createContext(IPcdContext parentContext, String newChildContextName) {
        
        IPcdContext newChildContext = null;
        try {
            // A new descriptor is instantiated on every call, so repeated calls create separate
            // children rather than sharing one descriptor.
            INewObjectDescriptor descriptor = (INewObjectDescriptor) objectsManager.instantiateDescriptor(this.createMethod, prototypeContextId, user);
            try {
                // Binding the descriptor is what creates the child; JNDI bind returns nothing, so
                // the child is fetched again by parent URL plus name.
                parentContext.bind(newChildContextName, descriptor);
                String parentContextUrl = PcdUtil.getInstance().getPcdContextUrl(parentContext, isSilent());
                String childPcdContextUrl = PcdUtil.getInstance().composePcdPath(parentContextUrl, newChildContextName);
                newChildContext = PcdUtil.getInstance().lookupPcdContext(user, childPcdContextUrl,isSilent());
            }
            catch(NamingException e) {
                // The parent URL is resolved a second time only to build the error message.
                String pcdContextId = PcdUtil.getInstance().getPcdContextUrl(parentContext, true);
                handleCheckedException(e,"could not bind descriptor for " + prototypeContextId +
                                                " to " + pcdContextId);
            }
        } catch (ObjectNotFoundException e) {
            handleCheckedException(e,"could not find object " + prototypeContextId);
        } catch (OperationFailedException e) {
            handleCheckedException(e,"failed to instantiate descriptor for " + prototypeContextId
                + " with objects manager " + objectsManager.getClass().getName());
        }
        // Null whenever a step failed in silent mode, and also when the lookup itself yields null;
        // callers must check before use.
        return newChildContext;
    }
    
    /**
     * In silent mode the exception is logged at debug level only and is dropped entirely when
     * debug logging is off; otherwise it is wrapped in a RuntimeException that carries the
     * description as its message.
     */
    private void handleCheckedException(Exception e, String description) {
        if (isSilent()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(description,e);
            }
        }
        else {
            throw new RuntimeException(description,e);
        }
    }

}
