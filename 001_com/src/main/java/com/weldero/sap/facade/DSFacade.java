package com.weldero.sap.facade;

import com.weldero.sap.navigation.cache.IDSNavigationCacheService;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.util.List;
import java.util.Locale;

/**
 * The dynamic structure facade.
 */
public interface DSFacade {

	/**
	 * Returns all DS projects without applying any authorization restrictions.
	 * @param connection - the connection to use.
	 */
	DSProject[] getProjects(Connection connection);

	/**
	 * Returns the DS projects on which the user (according to the connection configuration) has authorization.
	 * @param connection - the connection to use.
	 */
    DSProject[] getAccessibleProjects(Connection connection);

	/**
	 * Returns the project by given name.
	 * The connection will be used to get a SAP user.
	 * If no such user exists then the user according to the connection configuration will be used.
	 * It is guaranteed that only DSP with id == projectName will be returned
	 * (or <code>null</code> if user has no access to such DSP or if the such DSP does not exist).
	 * @param connection
	 * @param projectName
	 */
	DSProject getProject(Connection connection, String projectName);

    /**
     * Returns the locales of the named project, taken from the given connection; compare
     * getLocales, which works on one document path instead.
     */
    Locale[] getProjectLocales(Connection connection, String projectName);

	/**
	 * Returns the navigation data for nodes with ids equal to <code>nodeId</code>.
	 * @param connection
	 * @param project
	 * @param nodeId
	 * @param locale
	 */
	DSNavigationData getNavigationData(Connection connection, String project, String nodeId, Locale locale);

	/**
	 * Gets the list of dynamic structure root items for the project.
	 * @param connection
	 * @param project
	 * @param locale
	 */
	DSNode[] getRootNodes(Connection connection, String project, Locale locale);

	/**
	 * Gets the list of existing locales for the given document (which is a DS node path).
	 * @param connection
	 * @param project
	 * @param path
	 */
	Locale[] getLocales(Connection connection, String project, String path);

	/**
	 * Gets the content of the node with the given path.
	 * @param connection
	 * @param project
	 * @param locale
	 * @param constraints
	 * @param path
	 */
    DSContentInfo getContentInfo(Connection connection, String project, Locale locale, List constraints, String path);

	/**
	 * Evaluates if the current content page path in the DS tree matches one
	 * of the defined constraints defined in the <code>cacheKey</code>
	 * @param cache - the navigation cache service.
	 * @param connection - the connection to use.
	 * @param project - the DS project to use.
	 * @param nodeId - the node id.
	 * @param contentPath - the node path. 
	 * @param cacheKey - the cache key, which contains the constraint to match against.
	 */
	ConstraintEvaluationResult evaluateContentConstraints(IDSNavigationCacheService cache, Connection connection, String project, String nodeId, String contentPath, String cacheKey);

    /**
     * Gets the navigation graph version.
     * @param connection user authorization context
     * @param projectId dynamic structure project id
     * @return current navigation graph version number 
     */
    long getNavigationGraphVersion(Connection connection, String projectId);

    /**
     * Gets the navigation graph change log.
     * @param connection user authorization context
     * @param projectId dynamic structure project id
     * @return the change log between {@link DSNavigationGraphChangeLog#getLocalVersionNo()} and
     *      {@link DSNavigationGraphChangeLog#getServerVersionNo()}
     */
    DSNavigationGraphChangeLog getNavigationGraphChangeLog(Connection connection, String projectId);

}
