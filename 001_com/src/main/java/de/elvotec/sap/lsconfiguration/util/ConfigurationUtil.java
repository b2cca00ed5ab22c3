package de.elvotec.sap.lsconfiguration.util;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.Project;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * Helper for the LifeSpace configuration data
 */
public class ConfigurationUtil {

	// Error message
	private static final String PROJECTID_CREATION_ERROR_MSG = "Unable to create project ID.";

	/**
	 * Separator between the connection key and the project name in configuration keys.
	 */
	public static final String CONN_PROJ_ID_SEPERATOR = "_";
	/**
	 * Represents a default key in cms map if no project is used.
	 */
	public static final String DEFAULT_CMS_KEY = "*";

	/** Use the current time as basis. */
	private static ConnectionID lastConnectionID = new ConnectionID(System.currentTimeMillis());

	/**
	 * Create the endpoint base URL for a LifeSpace web application.
	 * 
	 * @param connection
	 *            connection to the host
	 * 
	 * @return endpoint URL as a String
	 */
	public static String createEndpointURL(Connection connection) {
		if (connection != null) {
			return createEndpointURL(connection, null);
		}
		return null;
	}

	/**
	 * Create the endpoint base URL for a LifeSpace web application to deliver a specific service implementation.
	 * 
	 * @param connection
	 *            connection to the host
	 * @param service
	 *            service implementation to get the URL for
	 * 
	 * @return endpoint URL as String
	 */
	public static String createEndpointURL(Connection connection, String service) {
		if (connection != null) {
			StringBuffer resultBuffer = new StringBuffer(createBaseURL(connection));

			if (!connection.getInRootContext()) {
				resultBuffer.append(connection.getWebapp()).append("/");
			}

			if (connection.getWebserviceServlet() != null && connection.getWebserviceServlet().trim().length() > 0) {
				resultBuffer.append(connection.getWebserviceServlet()).append("/");
			}

			if (service != null) {
				resultBuffer.append(service);
			}

			return resultBuffer.toString();
		}
		return null;
	}

	/**
	 * Create the base URL of a host, like <body>http://[host]:[port]/</body> or
	 * <body>https://[host]:[port]/</body> for secure connections.
	 * 
	 * @param connection
	 *            connection to the host
	 * 
	 * @return base URL as String
	 */
	public static String createBaseURL(Connection connection) {
		if (connection != null) {
			StringBuffer resultBuffer = new StringBuffer();

			if (connection.getSecureConnection()) {
				resultBuffer.append("https://");
			} else {
				resultBuffer.append("http://");
			}

			resultBuffer.append(connection.getHostname()) //
					.append(":") //
					.append(connection.getPort()) //
					.append("/");

			return resultBuffer.toString();
		}
		return null;
	}

	/**
	 * Create the URL to a weblet.
	 * 
	 * @param connection
	 *            connection to the host
	 * @param weblet
	 *            the file to build the url for
	 * 
	 * @return URL to a weblet as String
	 */
	public static String createWebletURL(Connection connection, String weblet) {
		if (connection != null) {
			StringBuffer resultBuffer = new StringBuffer(createBaseURL(connection));

			if (!connection.getInRootContext()) {
				resultBuffer.append(connection.getWebapp()).append("/");
			}

			// A blank content path is skipped so no empty "//" segment appears.
			if (connection.getContentPath() != null && connection.getContentPath().trim().length() > 0) {
				resultBuffer.append(connection.getContentPath()).append("/");
			}

			if (weblet != null) {
				resultBuffer.append(weblet);
			}

			return resultBuffer.toString();
		}
		return null;
	}

	/**
	 * Creates a unique (connID + project) key.
	 * 
	 * @param connection
	 *            the {@link Connection} the configuration belongs to
	 * @param project
	 *            the name of the project to identify the configuration within the connection
	 * 
	 * @return internal used id String
	 */
	public static String createConnectionProjectID(Connection connection, String project) {
		String result = null;

		// Returns null for a null connection, a null project or a null projects list; it throws
		// only when a list exists without that name.
		if (connection != null && project != null) {
			List projects = connection.getProjects();
			if (projects != null) {
				Iterator iter = projects.iterator();
				while (iter.hasNext()) {
					Project proj = (Project) iter.next();
					if (project.equals(proj.getName())) {
						// Uses the raw project name, not the encoded form from createProjectID.
						result = connection.getKey() + CONN_PROJ_ID_SEPERATOR + project;
						break;
					}
				}
				if (result == null) {
					throw new IllegalArgumentException("projects list of the connection does not contain project '"
							+ project + "'");
				}
			}
		}

		return (result);
	} // createConnectionProjectID

	/**
	 * Splits a previously created configuration key back into connection id and project name.
	 * 
	 * @param configurationKey
	 *            key as previously created by
	 *            {@link ConfigurationUtil#createConnectionProjectID(Connection, String)}
	 * 
	 * @return String [2] with {0} is connection id and {1} is project name
	 */
	public static String[] splitConfigurationKey(String configurationKey) {
		String[] result = new String[2];
		String connectionId = null;
		String projectId = null;

		// A null key or a key without '_' (indexOf gives -1, so substring(0, -1) fails) both end
		// up as the IllegalArgumentException below.
		try {
			// Splits at the first '_' only, so a project name containing '_' stays whole in the
			// second part, while a connection key containing '_' would be cut inside it. The
			// literal must stay equal to CONN_PROJ_ID_SEPERATOR.
			int index = configurationKey.indexOf('_');
			connectionId = configurationKey.substring(0, index);
			projectId = configurationKey.substring(index + 1);
		} catch (Exception e) {
			throw new IllegalArgumentException("The configuration key '" + configurationKey
					+ "' does not match the expected format");
		}

		result[0] = connectionId;
		result[1] = projectId;

		return (result);
	} // splitConfigurationKey

	/**
	 * Generate a unique connection id number, zero-padded to 24 characters.
	 * 
	 * @param connection
	 *            the connection (not used)
	 */
	public static String generateConnectionID(de.elvotec.sap.lsconfiguration.model.Connection connection) {
		// Holding the lock across inc() and getId() makes concurrent callers always get distinct
		// ids.
		synchronized (lastConnectionID) {
			// generate a new connection id
			lastConnectionID.inc();

			// get the seq number as string
			String connId = String.valueOf(lastConnectionID.getId());

			// Capacity 24 is the target width, and the loop below relies on it. A long has at most
			// 19 digits, so connId always fits.
			StringBuffer buffer = new StringBuffer(24);

			// fill with '0'
			for (int i = 0; i < buffer.capacity(); i++) {
				// The buffer starts empty; replacing at index == length appends, so this builds 24
				// zeros.
				buffer.replace(i, i + 1, "0");
			}

			// set leading '0' as needed
			buffer.replace(24 - connId.length(), 24, connId);

			return (buffer.toString());
		}
	} // generateConnectionID

	/**
	 * This method transforms the project name into a project ID. If the project name contains any characters that are
	 * not supported by the specification it is escaped accordingly by the URLEncoder.
	 * 
	 * @param projectName
	 *            project name to be encoded
	 * 
	 * @return encoded name of the project
	 */
	public static String createProjectID(String projectName) {
		if (projectName != null) {
			try {
				// UTF-8 is a charset every Java platform must support. Form encoding turns spaces
				// into '+'.
				return URLEncoder.encode(projectName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(PROJECTID_CREATION_ERROR_MSG, e);
			}
		}

		return null;
	}

	/**
	 * Represents a connection ID as long value.
	 */
	private static final class ConnectionID {
		private long id;

		/** Creates a ConnectionID with the given start value. */
		ConnectionID(long id) {
			this.id = id;
		}

		/** Increment the current id. */
		void inc() {
			this.id++;
		}

		/** Returns the internal long. */
		long getId() {
			return (id);
		}
	}
}
