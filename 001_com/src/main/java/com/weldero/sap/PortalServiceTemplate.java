package com.weldero.sap;

import com.weldero.sap.exception.ThrowableHandler;
import com.weldero.sap.exception.ThrowableHandlerFactory;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.prt.resource.IResource;
import com.sapportals.portal.prt.resource.IResourceInformation;
import com.sapportals.portal.prt.service.IService;
import com.sapportals.portal.prt.service.IServiceConfiguration;
import com.sapportals.portal.prt.service.IServiceContext;

import java.io.File;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Template of a portal service instance implementation.
 */
public abstract class PortalServiceTemplate implements IService {
	
	static {
		// routes commons logging to the SAP location logger
		LogFactory.getFactory().setAttribute(
				"org.apache.commons.logging.Log",
				"com.weldero.sap.logging.SAPLocationLogger");
	}

	/** Logger of this class. */
	private static final Log LOG = LogFactory.getLog(PortalServiceTemplate.class);

	/** Lifecycle method state: constructed. */
	private static final int LIFECYCLE_METHOD_STATE_CONSTRUCTED = 1;
	/** Lifecycle method state: called. */
	private static final int LIFECYCLE_METHOD_STATE_CALLED = 2;
	/** Lifecycle method state: before. */
	private static final int LIFECYCLE_METHOD_STATE_BEFORE = 3;
	/** Lifecycle method state: after - success. */
	private static final int LIFECYCLE_METHOD_STATE_AFTER_SUCCESS = 4;
	/** Lifecycle method state: after - failure. */
	private static final int LIFECYCLE_METHOD_STATE_AFTER_FAILURE = 5;

	/** Lifecycle method name for init. */
	private static final String LIFECYCLE_METHOD_NAME_INIT = "init()";
	/** Lifecycle method name for after init. */
	private static final String LIFECYCLE_METHOD_NAME_AFTER_INIT = "setUp()";
	/** Lifecycle method name for destroy (before nulling the context and the configuration). */
	private static final String LIFECYCLE_METHOD_NAME_DESTROY = "destroy()";
	/** Lifecycle method name for release. */
	private static final String LIFECYCLE_METHOD_NAME_RELEASE = "release()";
	
	/** Separator to form the file extension of a file name. */
	private static final char FILE_EXTENSION_SEPARATOR = '.';
	
	/** Service data. */
	private IServiceContext serviceContext;
	/** Service data. */
	private IServiceConfiguration serviceConfiguration;
	
	/**
	 * Constructor.
	 */
	public PortalServiceTemplate() {
		// With debug logging on, this calls getKey() before the subclass constructor has run, so
		// getKey() must not rely on subclass fields.
		super();
		if (LOG.isDebugEnabled()) {
			LOG.debug(createMethodStringRepresentation(null, LIFECYCLE_METHOD_STATE_CONSTRUCTED));
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void init(final IServiceContext context) {
		
		// The context is stored before init() runs so getContext() and the profile lookups already
		// work inside init(). It stays set even if init() fails.
		this.serviceContext = context;
		
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_INIT,
						LIFECYCLE_METHOD_STATE_BEFORE));
			}
			
			init();
			
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_INIT,
						LIFECYCLE_METHOD_STATE_AFTER_SUCCESS));
			}
		} catch (Throwable throwable) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_INIT,
						LIFECYCLE_METHOD_STATE_AFTER_FAILURE));
			}
			// Every Throwable, Errors included, goes to the handler. This method never rethrows,
			// so whether the failure reaches the portal runtime depends on the handler.
			getThrowableHandler().handleThrowable(throwable);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void afterInit() {
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_AFTER_INIT,
						LIFECYCLE_METHOD_STATE_BEFORE));
			}
			
			// Failures here are handled exactly as in init(IServiceContext).
			setUp();
			
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_AFTER_INIT,
						LIFECYCLE_METHOD_STATE_AFTER_SUCCESS));
			}
		} catch (Throwable throwable) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_AFTER_INIT,
						LIFECYCLE_METHOD_STATE_AFTER_FAILURE));
			}
			getThrowableHandler().handleThrowable(throwable);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void configure(final IServiceConfiguration configuration) {
		// Only stores the configuration; there is no subclass hook. getServiceConfiguration()
		// returns null until this is called and again after destroy().
		this.serviceConfiguration = configuration;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void destroy() {
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_DESTROY,
						LIFECYCLE_METHOD_STATE_BEFORE));
			}
			
			// tearDown() still sees the context and configuration; they are cleared only
			// afterwards.
			tearDown();
			
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_DESTROY,
						LIFECYCLE_METHOD_STATE_AFTER_SUCCESS));
			}
		} catch (Throwable throwable) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(createMethodStringRepresentation(
						LIFECYCLE_METHOD_NAME_DESTROY,
						LIFECYCLE_METHOD_STATE_AFTER_FAILURE));
			}
			getThrowableHandler().handleThrowable(throwable);
		} finally {
			// Cleared in finally so that even a failing tearDown() leaves the instance
			// uninitialized, after which getContext() throws IllegalStateException.
			this.serviceContext = null;
			this.serviceConfiguration = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void release() {
		// release() has no subclass hook and leaves the context in place; only destroy() clears
		// it.
		if (LOG.isDebugEnabled()) {
			LOG.debug(createMethodStringRepresentation(LIFECYCLE_METHOD_NAME_RELEASE, LIFECYCLE_METHOD_STATE_CALLED));
		}
	}
	
	/**
	 * If an exception occurs within the method, it is handled via the {@link ThrowableHandler} of this instance. See
	 * {@link #getThrowableHandler()} for details.
	 * 
	 * @exception Exception
	 *                encountered exceptional condtion.
	 */
	protected void init() throws Exception {
		/* default does nothing */
	}

	/**
	 * If an exception occurs within the method, it is handled via the {@link ThrowableHandler} of this instance. See
	 * {@link #getThrowableHandler()} for details.
	 * 
	 * @exception Exception
	 *                encountered exceptional condtion.
	 */
	protected void setUp() throws Exception {
		/* default does nothing */
	}

	/**
	 * If an exception occurs within the method, it is handled via the {@link ThrowableHandler} of this instance. See
	 * {@link #getThrowableHandler()} for details.
	 * 
	 * @exception Exception
	 *                encountered exceptional condtion.
	 */
	protected void tearDown() throws Exception {
		/* default does nothing */
	}

	/**
	 * Returns the service context of this service instance.
	 * 
	 * @return the service context of this service instance.
	 * @exception IllegalStateException
	 *                if the service is not yet initialized or already destroyed.
	 */
	public IServiceContext getContext() {
		// Unlike getServiceContext(), this throws instead of returning null before init or after
		// destroy.
		if (serviceContext == null) {
			throw new IllegalStateException(
				"The service context is not available (service is not yet initialized or already destroyed), "
					+ "call \"init(IServiceContext)\".");
		} else {
			return serviceContext;	
		}
	}
	
	/**
	 * Returns the value of the profile property with the parameter name. 
	 * 
	 * @param name
	 * 		the name of the service proeprty to retrieve
	 * @return
	 * 		the value of the property with the parameter name
	 */
	public String getProfilePropertyValue(final String name) {
		// May return null when the profile has no such property; the checked variants turn that
		// into an exception.
		final String value = getContext().getServiceProfile().getProperty(name);
		return value;
	}
	
	/**
	 * Returns the profile property value for the parameter key where an exception is thrown if the value is blank.
	 * 
	 * @param key
	 *            the name of the service property to retrieve.
	 * @return string containing the service profile property, handled via {@link #getContext()} method.
	 * @exception IllegalArgumentException
	 *                if the profile property value is blank (empty or whitespace only).
	 */
	public String getCheckedProfilePropertyValue(final String key) {
		return getCheckedProfilePropertyValue(key, false);
	}
	
	/**
	 * @param key
	 *            the name of the service property to retrieve.
	 * @param trim
	 *            if this flag is set, the profile value will be trimmed before it is returned.
	 * @return string containing the service profile property, handled via {@link #getContext()} method.
	 * @exception IllegalArgumentException
	 *                if the profile property value is blank (empty or whitespace only).
	 */
	public String getCheckedProfilePropertyValue(final String key, final boolean trim) {
		String profilePropertyValue = getProfilePropertyValue(key);
		// isBlank treats null, "" and whitespace-only as missing, so a value of "   " fails even
		// when trim is set.
		if (StringUtils.isBlank(profilePropertyValue)) {
			throw new IllegalArgumentException("The value for key \"" + key + "\" was empty in service profile.");
		} else {
			// Trimming happens only after the check: with trim set, "  abc " is returned as "abc",
			// otherwise unchanged.
			return trim ? profilePropertyValue.trim() : profilePropertyValue;
		}
	}
	
	/**
	 * Returns a file handle based on the file name (absolute or relative) that is expected in the directories
	 * indicated by the private resource home of this {@link PortalServiceTemplate}.
	 * 
	 * @param name
	 *            absolute or relative file name containing the file extension as resource type.
	 * @return file for the resource information of the service context.
	 */
	public File getFile(final String name) {
		// The resource type is the text after the last dot: "conf/app.xml" gives "xml", "a.tar.gz"
		// gives "gz". A name without a dot or ending in one is rejected below, and a null name
		// throws NullPointerException.
		int lastIndexOfExtension = name.lastIndexOf(FILE_EXTENSION_SEPARATOR);
		if (lastIndexOfExtension != -1 && name.length() > lastIndexOfExtension + 1) {
			String extension = name.substring(lastIndexOfExtension + 1);
			 // The location under the private resource home is checked first and wins if the file
			 // exists there.
			 IResource resource = getContext().getResource(extension, name);
			 IResourceInformation resourceInformation = resource.getResourceInformation();
			 String absoluteFileName = resourceInformation.getSource();
			 File file = new File(absoluteFileName);
			 if (file.exists()) {
				 return file;
			 } else {
				// The fallback resolves the name as given, with relative names taken against the
				// working directory of the process.
				file = new File(name);
				if (file.exists()) {
					return file;
				} else {
					throw new IllegalArgumentException("The requested file \"" + name + "\" neither exists under \""
						+ getContext().getPrivateResourceHome() + "\" nor \"" + file.getAbsolutePath() + "\".");
				}
			 }
		} else {
			 throw new IllegalArgumentException("The file name \"" + name + "\" does not contain an extension (resource type) "
					 + "separated by \"" + FILE_EXTENSION_SEPARATOR + "\" (last index).");
		}
	}
	
	/**
	 * Retrieves service user with the given name from the service user factory. The service user must already exist.
	 * 
	 * @param serviceUserName
	 *            name of the service user to retrieve.
	 * @return The service user requested.
	 * @exception IllegalArgumentException
	 *                if the user does not exist or it can not be retrieved to get an instance back.
	 */
	public IUser getServiceUser(final String serviceUserName) {
		try {
			IUser user = UMFactory.getServiceUserFactory().getServiceUser(serviceUserName);
			return user;
		} catch (UMException e) {
			throw new IllegalArgumentException("The service user \"" + serviceUserName + "\" could not be retrieved.");
		}
	}
	
	/**
	 * Returns the {@link ThrowableHandler} instance to which the throwables thrown from any method invocation will be
	 * forwarded. Per default, this replies the handler created by the {@link ThrowableHandlerFactory} for the class
	 * of this instance. Service instances can override this method to maintain a handler in their own.
	 * 
	 * @return the throwable handler for this object.
	 */
	protected ThrowableHandler getThrowableHandler() {
		// The factory is asked on every call and keyed by the runtime class, so each subclass gets
		// the handler configured for it.
		return ThrowableHandlerFactory.getInstance().createThrowableHandlerForHandlerClass(this.getClass());
	}

	/**
	 * Return the Service configuration of this service instance.
	 * @return service configuration as currently set in this
	 * service instance
	 */
	public IServiceConfiguration getServiceConfiguration() {
		// Returns null before configure() and after destroy(); unlike getContext() there is no
		// check.
		return serviceConfiguration;
	}

	/**
	 * {@inheritDoc}
	 */
	public IServiceContext getServiceContext() {
		return serviceContext;
	}

	/**
	 * Retrieves the profile property values for the given keys from the service context.
	 * 
	 * @param keys keys to retrieve from service context.
	 * @return key value pairs from service context.
	 */
	protected Properties getProperties(final String[] keys) {
		Properties properties = new Properties();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			// Every key needs a non-blank value. The first blank one throws
			// IllegalArgumentException and no Properties are returned. Stored values are trimmed,
			// and an empty key array yields empty Properties.
			String value = getCheckedProfilePropertyValue(key, true);
			properties.put(key, value);
		}
		return properties;
	}

	/**
	 * @param clazz class to get identifier for logging.
	 * @return unique string representation for the given class that includes the hash code.
	 */
	protected String createClassStringRepresentation(final Class clazz) {
		// The hash code of the Class object helps tell apart classes of the same name loaded by
		// different class loaders.
		return clazz.getName() + " [hashCode: " + clazz.hashCode() + "]";
	}
	
	/**
	 * Creates a unique representation of the given service instance.
	 * 
	 * @param key service key.
	 * @param service service instance.
	 * @return unique string representation for the given class that includes the hash code.
	 */
	protected String createServiceStringRepresentation(final String key, final IService service) {
		Class serviceClass = service.getClass();
		 // getInterfaces() lists only interfaces declared by the concrete class itself, not
		 // inherited ones, so a subclass declaring none shows no interface entries.
		 Class[] serviceInterfaces = serviceClass.getInterfaces();
		
		StringBuffer sb = new StringBuffer();
		sb.append("service ");
		sb.append(key);
		sb.append(" [implementation: ");
		sb.append(createClassStringRepresentation(serviceClass));
		
		for (int i = 0; i < serviceInterfaces.length; i++) {
			sb.append(", ");
			Class serviceInterface = serviceInterfaces[i];
			sb.append("interface");
			// Numbers appear only with more than one interface, e.g. "interface 1: A [...],
			// interface 2: B [...]" versus "interface: A [...]".
			if (serviceInterfaces.length > 1) {
				sb.append(" ");
				sb.append(i + 1);
			}
			sb.append(": ");
			sb.append(createClassStringRepresentation(serviceInterface));
		}
		sb.append(", class loader: ");
		sb.append(createClassStringRepresentation(serviceClass.getClassLoader().getClass()));
		sb.append("]");
		
		return sb.toString();
	}
	
	/**
	 * Creates a suffix for messages regarding the status of this service instance implementation.
	 * 
	 * @return suffix for status messages.
	 */
	private String createServiceStatusMessageSuffix() {
		String key = getKey();		
		StringBuffer sb = new StringBuffer();
		sb.append(" of ");
		sb.append(createServiceStringRepresentation(key, this));
		sb.append(".");
		return sb.toString();
	}
	
	/**
	 * Creates a textual representation of a service lifecycle method called.
	 * 
	 * @param methodName name of the method.
	 * @param lifecycleMethodState lifecycle method state.
	 * @return textual representation including the given arguments.
	 */
	private String createMethodStringRepresentation(final String methodName, final int lifecycleMethodState) {
			
		String serviceStatusMessageSuffix = createServiceStatusMessageSuffix();
		
		StringBuffer sb = new StringBuffer();
				
		// Example result: "After init() [success] of service k [implementation: ...]."
		switch (lifecycleMethodState) {
		case LIFECYCLE_METHOD_STATE_CONSTRUCTED:
			sb.append("Construction");
			break;
		case LIFECYCLE_METHOD_STATE_CALLED:
			sb.append("Called");
			break;
		case LIFECYCLE_METHOD_STATE_BEFORE:
			sb.append("Before");
			break;
		case LIFECYCLE_METHOD_STATE_AFTER_SUCCESS:
		case LIFECYCLE_METHOD_STATE_AFTER_FAILURE:
			sb.append("After");
			break;
		default:
			throw new IllegalArgumentException("The lifecycle method state \"" + lifecycleMethodState + "\" is unmapped.");
		}
				
		if (methodName != null) {
			sb.append(" ");
			sb.append(methodName);
		} else {
			// A null method name is accepted only in the constructed state; every other state
			// requires a name.
			if (lifecycleMethodState != LIFECYCLE_METHOD_STATE_CONSTRUCTED) {
				throw new IllegalArgumentException("No method name allowed in state \"" + lifecycleMethodState + "\".");	
			}
		}
		
		// Only the two after states get a marker; the other states add nothing here.
		switch (lifecycleMethodState) {
		case LIFECYCLE_METHOD_STATE_AFTER_SUCCESS:
			sb.append(" [success]");
			break;
		case LIFECYCLE_METHOD_STATE_AFTER_FAILURE:
			sb.append(" [failure]");
			break;
		}
		
		sb.append(serviceStatusMessageSuffix);
		
		return sb.toString();
	}
}
