package com.weldero.sap.jndi;

import com.weldero.sap.exception.NamingRuntimeException;
import com.sapportals.portal.pcd.gl.IPcdUtils;
import com.sapportals.portal.pcd.gl.PcdAccess;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;

/**
 * Subclasses supply the log. The silent field is never set here, so it stays false unless a
 * subclass overrides isSilent.
 */
public abstract class AbstractJNDIUtil {
    
    private IPcdUtils factory;
    private boolean silent;
    
    public final static String PATH_SEPARATOR = "/";
    
    // pcd gl attributes
    public final static String PCD_GL_ATTRIBUTE_OBJECTCLASS          = "com.sap.portal.pcd.gl.ObjectClass";
    public final static String PCD_GL_ATTRIBUTE_OBJECTCLASS_ROLE       = "com.sapportals.portal.role";
    public final static String PCD_GL_ATTRIBUTE_OBJECTCLASS_WORKSET    = "com.sapportals.portal.workset";
    public final static String PCD_GL_ATTRIBUTE_OBJECTCLASS_ROLEFOLDER = "com.sapportals.portal.rolefolder";
    
    // JNDI constants
    public final static String JNDI_REQUESTED_ASPECT     = "com.sap.portal.jndi.requested_aspect";
    public final static String JNDI_REQUESTED_ASPECT_PCD_GL_PERSISTENCY = "com.sap.portal.pcd.gl.PersistencyAspect";
    public static final String JAVA_NAMING_FACTORY_INITIAL_PCD_GL_CONTEXT = "com.sapportals.portal.pcd.gl.PcdInitialContextFactory";

    public AbstractJNDIUtil() {
        super();
    }

    protected abstract Log getLog();

    /**
     * <p>Helper method that throws an exception if silent parameter is set to false.
     * In silent mode the message and the exception (if any) are only logged on DEBUG level.</p>
     * @param message The message.
     * @param silent If true, handling will be in silent mode, namely, the exception will be
     * not thrown but simply logged on a DEBUG level, but only if logging on DEBUG level is active.
     * @param relatedException An optional (if null) related exception.
     */
    protected void handleException(String message, boolean silent, Exception relatedException) {
        
        // In silent mode nothing is thrown, so the caller carries on after this call and must cope
        // with the failed step.
        if (silent) {
            Log log = this.getLog();
            if (log.isDebugEnabled()) {
                log.debug(message, relatedException);
            }
        } else {
            
            // if there is no related exception - throw an IllegalStateException
            if (relatedException == null) {
                // With no cause, an IllegalStateException carries the message.
                throw new IllegalStateException(message);
            }
            // if the exception is a runtime exception rethrow it
            else if (relatedException instanceof RuntimeException) {
                // Runtime exceptions are rethrown unchanged, and the message is dropped.
                throw (RuntimeException)relatedException;
            }
            // if the exception is a naming exception throw a NamingRuntimeException
            else if (relatedException instanceof NamingException) {
                // The checked NamingException is wrapped, so callers need not declare it.
                throw new NamingRuntimeException(message, (NamingException)relatedException);
            }
            // throw a RuntimeException with the relatedException as the cause 
            else {
                throw new RuntimeException(message, relatedException);
            }
        }
        
    }
    
    /**
     * <p>Same as handleException (see above) but using the instance silent mode (see isSilent() for more info).</p> 
     * @param message
     * @param relatedException
     */
    protected void handleException(String message, Exception relatedException) {
        this.handleException(message, this.isSilent(), relatedException);
    }

    /**
     * Passes no cause, so in non-silent mode this always throws IllegalStateException.
     */
    protected void handleIllegalState(String message, boolean silent) {
        this.handleException(message, silent, null);
    }
    
    protected void handleIllegalState(String message) {
        this.handleIllegalState(message, this.isSilent());
    }
    
    
    // ------------------------------------
    // ----------- Bean Methods -----------
    // ------------------------------------
    
    public IPcdUtils getFactory() {
        // Fetched on first use and kept for later calls.
        if (this.factory == null) {
            this.factory = PcdAccess.getPcdUtils();
        }
        return this.factory;
    }

    protected boolean isSilent() {
        return silent;
    }

}
