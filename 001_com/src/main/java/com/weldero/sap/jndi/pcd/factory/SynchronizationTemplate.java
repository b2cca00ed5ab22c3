package com.weldero.sap.jndi.pcd.factory;

import com.weldero.sap.util.PcdUtil;
import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.ILock;
import com.sapportals.portal.pcd.gl.IPcdContext;

import org.safehaus.uuid.UUIDGenerator;

/**
 * Runs execute() while holding a PCD lock on the given context. The user must be non-null, because
 * its unique id names every lock.
 */
public abstract class SynchronizationTemplate extends AbstractSynchronizedFactory {

    private String description;
    private IUser user;
    
    public SynchronizationTemplate(IUser user) {
        this.user = user;
    }
    
    /**
     * Final, so subclasses cannot bypass the locking; they only implement execute().
     */
    public final Object executeSynchronized(IPcdContext lockableContext) {
        
        boolean atomic = true;
        ILock lock = null;
        String userId = user.getUniqueID();
        String description = getDescription();
        
        // An external session reuses or takes over a lock that outlives this call. Without one,
        // the call goes straight to a per-call lock.
        if (getExternalSessionId() != null) {
            lock = PcdUtil.getInstance().createOrTakeLock(lockableContext,
                                                          userId,
                                                          getExternalSessionId(),
                                                          description,
                                                          isLockSharingEnabled(),
                                                          isSilent());
            // A null result from createOrTakeLock falls back to a per-call lock rather than
            // running unlocked.
            atomic = lock == null;
        }
        
        if (atomic) {
            // if at this point the lock has still not been created, we create
            // a lock which is used only for the scope of this method and immediately
            // release it.
            lock = createAtomicLock(lockableContext);
        }
            
        // The lock is obtained before execute runs. The finally block releases or refreshes it
        // even when execute throws.
        Object object = null;
        try {
            object = execute(lockableContext);
        } finally {
            if (atomic) {
                // atomic locks are released right after execution
                PcdUtil.getInstance().releaseLock(lock, isSilent());
            }
            else {
                // locks of an external session are kept and only refreshed
                PcdUtil.getInstance().refreshLock(lock, isSilent());
            }
        }
        return object;
    }

    /**
     * Can be overridden for describing the lock used by this template.
     * @return Defaults to a basic sync description.
     */
    public String getDescription() {
        // Example: a subclass named a.b.MyTemplate gets "lock for a.b.MyTemplate execution".
        String description = this.description;
        if (description == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("lock for ");
            buffer.append(getClass().getName()).append(" execution");
            description = buffer.toString();
        }
        return description;
    }

    private ILock createAtomicLock(IPcdContext pcdContext) {
        // A random UUID session id makes each atomic lock unique to this single call.
        String sessionId = UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
        return createNewLock(pcdContext, sessionId);
    }
    
    private ILock createNewLock(IPcdContext pcdContext, String sessionId) {
        String userId = user.getUniqueID();
        String description = getDescription();
        ILock newLock =
            PcdUtil
                .getInstance()
                .createOrTakeLock(pcdContext, userId, sessionId,
                                  description, isLockSharingEnabled(),
                                  isSilent());
        return newLock;
    }

    /**
     * The main implementation of the command pattern within the template pattern.
     * This method is called after the lock has been created or acquired.
     * @param lockableContext The context that is locked during execution.
     * @return The result of the execution, returned by {@link #executeSynchronized(IPcdContext)}.
     */
    protected abstract Object execute(IPcdContext lockableContext);

}
