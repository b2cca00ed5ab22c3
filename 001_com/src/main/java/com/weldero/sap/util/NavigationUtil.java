/*
 * Wraps the portal navigation service as a singleton for looking up navigation nodes by PCD URL,
 * reading their attributes, walking the node tree depth-first through a visitor and finding the
 * role a node belongs to. Lookups and child listings build an environment table from a given user
 * or the current portal user. When a user is passed and PortalUtil.setUser accepts it, that user
 * is cleared again in a finally block. getNode passes its result, and getChildren passes its
 * parent, through bypassCachedNode, which uses reflection to replace cache wrappers with the
 * underlying nodes. Failures go to the inherited handleException and handleIllegalState helpers.
 */
package com.weldero.sap.util;

import com.weldero.sap.jndi.AbstractJNDIUtil;
import com.weldero.sap.navigation.NavigationNodeVisitor;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.NoSuchRoleException;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.navigation.AbstractNavigationConnectorNode;
import com.sapportals.portal.navigation.INavigationConnectorNode;
import com.sapportals.portal.navigation.INavigationNode;
import com.sapportals.portal.navigation.INavigationService;
import com.sapportals.portal.navigation.NavigationEventsHelperService;
import com.sapportals.portal.navigation.NavigationNodes;
import com.sapportals.portal.pcd.gl.ILocaleTextPair;
import com.sapportals.portal.prt.component.IPortalComponentRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.NoSuchAttributeException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton built through the holder idiom; PATH_SEPARATOR, the PCD_GL attribute constants,
 * getFactory and the exception helpers come from AbstractJNDIUtil.
 */
public final class NavigationUtil extends AbstractJNDIUtil {

	private static final Log LOG = LogFactory.getLog(NavigationUtil.class);

	/**
	 * Key looked up by getNavigationTarget in an environment table.
	 */
	private static final String ENVIRONMENT_ATTRIBUTE_NAVIGATION_TARGET = "NavigationTarget";

	/**
	 * The class names below are compared with getClass().getName() in bypassCachedNode, so only
	 * these exact classes match, never their subclasses.
	 */
	private static final String CLASS_CACHE_NAVIGATION_NODE_NAME = "com.sapportals.portal.navigation.cache.CacheNavigationNode";

	private static final String CLASS_CACHE_NAVIGATION_NODE_METHOD_GET_ORIGINAL_NODE_NAME = "getOriginalNode";

	private static final String CLASS_NAVIGATION_NODE_NAME = "com.sapportals.portal.navigation.NavigationNode";

	private static final String CLASS_NAVIGATION_NODE_FIELD_M_CONN_NODE_NAME = "m_connNode";

	private static final String CLASS_CACHE_NAVIGATION_CONNECTOR_NODE_NAME = "com.sapportals.portal.navigation.cache.connector.CacheNavigationConnectorNode";

	private static final String CLASS_CACHE_NAVIGATION_CONNECTOR_NODE_NAME_METHOD_GET_ORIGINAL_CONNECTOR_NODE_NAME = "getOriginalConnectorNode";

	/**
	 * Resolved on first use by getNavigationService and then reused for every later call.
	 */
	private INavigationService navigationService;

	private NavigationEventsHelperService navigationEventsHelperService;

	/**
	 * The JVM initialises this holder on the first getInstance call, so the instance is created
	 * once and lazily.
	 */
	private static final class InstanceHolder {
		static final NavigationUtil INSTANCE = new NavigationUtil();
	}

	private NavigationUtil() {
	}

	public static NavigationUtil getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	protected Log getLog() {
		return LOG;
	}

	/**
	 * A maxLayer of 0 means no depth limit.
	 */
	public void traverse(final NavigationNodeVisitor visitor,
			INavigationNode node) {
		traverse(visitor, node, 0);
	}

	public void traverse(final NavigationNodeVisitor visitor,
			final INavigationNode node, final int maxLayer) {
		// The visitor's own user takes precedence; the current portal user is used only when the
		// visitor has none.
		IUser user = visitor.getUser();
		if (user == null) {
			user = PortalUtil.getUser();
		}
		traverse(visitor, node, maxLayer, 0, user);
	}

	public void traverse(final NavigationNodeVisitor visitor,
			final INavigationNode node, final int maxLayer,
			int currentRecursion, final IUser user) {
		// With maxLayer 2, the root (depth 0) and its children (depth 1) are visited, and each
		// call at depth 2 calls visitor.finished() instead. finished can therefore run once per
		// node at the cut-off depth. With maxLayer 0 this branch is never taken.
		if ((maxLayer > 0) && (currentRecursion >= maxLayer)) {
			visitor.finished();
		} else {
			// A true result stops descent below this node only; its siblings are still visited by
			// the caller's loop.
			final boolean traversalAborted = visitor.visit(node, currentRecursion);
			if (traversalAborted == false) {
				traverseChildren(visitor, maxLayer, currentRecursion, user, node);
			}
		}
	}

	private void traverseChildren(final NavigationNodeVisitor visitor,
			final int maxLayer, int currentRecursion, final IUser user,
			final INavigationNode node) {
		NavigationNodes children = null;
		// If handleException returns rather than throws, children stays null and this subtree is
		// skipped while the traversal goes on.
		try {
			children = getChildren(node, user);
		}
		catch (Exception e) {
			String parentName = node.getName();
			handleException("traverse: Could not retrieve children for parent node " + parentName
					+ " (currentRecursion=" + currentRecursion + ").", true, e);
		}
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				INavigationNode child = (INavigationNode) children.get(i);
				// Null entries are skipped, so one bad child does not end the walk over its
				// siblings.
				if (child != null) {
					traverse(visitor, child, maxLayer, currentRecursion + 1, user);
				}
				else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Child node at position " + i + " of parent node was null.");
					}
				}
			}
		}
	}

	public NavigationNodes getChildren(final INavigationNode parent) {
		return getChildren(parent, null);
	}

	/**
	 * A null user makes createEnvironment fall back to the current portal user, and no user is
	 * installed or cleared.
	 */
	public NavigationNodes getChildren(INavigationNode parent,
			final IUser user) {
		parent = bypassCachedNode(parent);
		Hashtable environment = createEnvironment(user);
		NavigationNodes children = null;
		// Short-circuits, so setUser is called only for a given user; set records whether the
		// finally block must undo it.
		boolean set = user != null && PortalUtil.setUser(user);
		try {
			children = parent.getChildren(environment);
		}
		catch (NamingException e) {
			String parentName = parent.getName();
			handleException("Could not retrieve children for parent node " + parentName
					+ " with filterParameters " + ToStringBuilder.reflectionToString(environment) + ".", e);
		}
		finally {
			// Runs even when getChildren throws, so the installed user is cleared on every path.
			if (set) {
				PortalUtil.setUser(null);
			}
		}
		// Null when a NamingException was handled without rethrowing.
		return children;
	}

	public Object getAttributeValue(final INavigationNode node,
			final String attributeId) {
		return getAttributeValue(node, attributeId, null);
	}

	public Object getAttributeValue(final INavigationNode node,
			final String attributeId, final Locale locale) {
		Object value = null;
		try {
			// A null locale selects the locale-free overload rather than passing null to the other
			// one.
			if (locale == null) {
				value = node.getAttributeValue(attributeId);
			}
			else {
				value = node.getAttributeValue(attributeId, locale);
			}
		}
		catch (NoSuchAttributeException e) {
			handleException("Could not retrieve attribute " + attributeId + " with locale " + locale
					+ " for node " + node.getName() + ".", true, e);
		}
		catch (NoSuchElementException e) {
			// A missing element is reported as an illegal state instead of as an attribute
			// exception.
			handleIllegalState("Could not retrieve attribute " + attributeId + " with locale " + locale
					+ " for node " + node.getName() + ".", true);
		}
		// Locale text pairs are reduced to their text, so callers always receive the plain value;
		// the warning records each such case.
		if (value instanceof ILocaleTextPair) {
			value = ((ILocaleTextPair) value).getText();
			if (LOG.isWarnEnabled()) {
				LOG.warn("Received an " + ILocaleTextPair.class.getName() + " for node: " + node.getName()
						+ ", attributeId: " + attributeId + " and locale: " + locale
						+ ", extracted value is now: " + value + ".");
			}
		}
		return value;
	}

	public INavigationNode getRoleNode(final IRole role) {
		return getRoleNode(role, null);
	}

	public INavigationNode getRoleNode(final IRole role, final IUser user) {
		// The role's unique name serves as the PCD URL; getNode normalises its scheme through
		// mapToPcdUrl.
		String pcdUrl = role.getUniqueName();
		INavigationNode roleNode = getNode(pcdUrl, false, user);
		return roleNode;
	}

	public INavigationNode getNode(final String pcdUrl) {
		return getNode(pcdUrl, false);
	}

	public INavigationNode getNode(final String pcdUrl, final boolean mandatory) {
		return getNode(pcdUrl, mandatory, null);
	}

	public INavigationNode getNode(final String pcdUrl_, final boolean mandatory,
			final IUser user) {
		// The raw argument may lack the expected scheme prefix; only the normalised value is used
		// from here on.
		String pcdUrl = mapToPcdUrl(pcdUrl_);
		INavigationNode node = null;
		boolean set = user != null && PortalUtil.setUser(user);
		try {
			node = getNavigationService().getNode(createEnvironment(user), pcdUrl);
			if (node != null) {
				node = bypassCachedNode(node);
			}
		}
		catch (Exception e) {
			if (e instanceof ClassCastException) {
				if (LOG.isWarnEnabled()) {
					LOG.warn("CCE expected to be at com.sapportals.portal.pcd.pcm.roles.RoleNavigationConnector:287, pcdUrl was "
							+ pcdUrl);
				}
			}
			else if (e instanceof NullPointerException) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("NPE expected to be at com.sapportals.portal.navigation.NavigationService:486, pcdUrl was "
							+ pcdUrl, e);
				}
			}
			else {
				if (LOG.isErrorEnabled()) {
					LOG.error("Unexpected exception, pcdUrl was " + pcdUrl, e);
				}
			}
		}
		finally {
			if (set) {
				PortalUtil.setUser(null);
			}
		}
		// Only mandatory lookups turn a null result into an illegal-state error; all others return
		// null.
		if (mandatory && node == null) {
			handleIllegalState("Could not retrieve node for pcdUrl " + pcdUrl);
		}
		return node;
	}

	/**
	 * Returns the text after the last PATH_SEPARATOR, or the whole name when there is none,
	 * because lastIndexOf gives -1 and the start becomes 0. A null node, an empty name or a name
	 * ending in the separator leaves atomicName null and throws IllegalArgumentException.
	 */
	public String getNodeId(final INavigationNode node) {
		String atomicName = null;
		if (node != null) {
			String name = node.getName();
			int lastIndexOfSeparator = name.lastIndexOf(PATH_SEPARATOR);
			int startIndexAfterSeparator = lastIndexOfSeparator + 1;
			if (startIndexAfterSeparator < name.length()) {
				atomicName = name.substring(startIndexAfterSeparator);
			}
		}
		if (atomicName == null) {
			throw new IllegalArgumentException("Could not retrieve identifier of node \""
					+ ToStringBuilder.reflectionToString(node) + "\".");
		}
		return atomicName;
	}

	public String getPcdUrl(final INavigationNode node) {
		return mapToPcdUrl(node.getName());
	}

	private String mapToPcdUrl(final String navNodeName_) {
		String navNodeName = navNodeName_;
		if (StringUtils.isNotEmpty(navNodeName)) {
			String urlSchemePrefix = getFactory().getUrlSchemePrefix();
			if (!StringUtils.startsWithIgnoreCase(navNodeName, urlSchemePrefix)) {
				int prefixSeparatorIndex = navNodeName.indexOf("://");
				if (prefixSeparatorIndex == -1) {
					navNodeName = urlSchemePrefix + navNodeName;
				}
				else {
					navNodeName = urlSchemePrefix + navNodeName.substring(prefixSeparatorIndex + "://".length());
				}
			}
		}
		return navNodeName;
	}

	/**
	 * Recurses up to the top of the path, and a role found higher up replaces one found lower
	 * down, so the outermost role wins. For role R containing role S containing node N, the result
	 * is R. Each level costs one attribute read and one getNode lookup.
	 */
	public INavigationNode getRoleNode(final INavigationNode node) {
		INavigationNode roleNode = null;
		if (node != null) {
			Object objectClass = getAttributeValue(node, PCD_GL_ATTRIBUTE_OBJECTCLASS);
			if (PCD_GL_ATTRIBUTE_OBJECTCLASS_ROLE.equals(objectClass)) {
				roleNode = node;
			}
			// Non-mandatory, so reaching the top or failing to load a parent ends the climb
			// instead of throwing.
			INavigationNode parentNode = getParentNode(node, false);
			if (parentNode != null) {
				INavigationNode parentRoleNode = getRoleNode(parentNode);
				if (parentRoleNode != null) {
					roleNode = parentRoleNode;
				}
			}
		}
		return roleNode;
	}

	public INavigationNode getParentNode(final INavigationNode node, final boolean mandatory) {
		// The parent path is everything before the last separator; a name without a separator has
		// no parent and yields null.
		String nodePath = node.getName();
		INavigationNode parentNode = null;
		String parentNodePath = null;
		int lastPathSeparatorIndex = nodePath.lastIndexOf(PATH_SEPARATOR);
		if (lastPathSeparatorIndex != -1) {
			parentNodePath = nodePath.substring(0, lastPathSeparatorIndex);
			parentNode = getNode(parentNodePath, mandatory);
		}
		return parentNode;
	}

	public INavigationNode getCurrentLaunchNode(
			final IPortalComponentRequest request) {
		// Delegates to the events helper service, resolved lazily on first use.
		return getNavigationEventsHelperService().getCurrentLaunchNavNode(request);
	}

	public String getNavigationTarget(final Hashtable environment) {
		// Returns null when the key is absent; a non-String value fails the cast.
		return (String) environment.get(ENVIRONMENT_ATTRIBUTE_NAVIGATION_TARGET);
	}

	public Hashtable createEnvironment() {
		return createEnvironment(null);
	}

	/**
	 * Requires PortalUtil.getUser() to return a user whenever none is passed, since its unique
	 * name is read right away.
	 */
	public Hashtable createEnvironment(IUser user) {
		if (user == null) {
			user = PortalUtil.getUser();
		}
		Hashtable environment = new Hashtable();
		// The navigation service receives the user twice: as its unique name under "User" and as
		// the IUser object under "NavigationPrincipal".
		environment.put("User", user.getUniqueName());
		environment.put("NavigationPrincipal", user);
		return environment;
	}

	public INavigationService getNavigationService() {
		// Looked up by service name through PortalUtil on the first call only.
		if (navigationService == null) {
			navigationService = (INavigationService) PortalUtil
					.resolveService("com.sap.portal.navigation.service.navigation");
		}
		return navigationService;
	}

	private NavigationEventsHelperService getNavigationEventsHelperService() {
		if (navigationEventsHelperService == null) {
			navigationEventsHelperService = (NavigationEventsHelperService) PortalUtil
					.resolveService("com.sap.portal.navigation.helperservice.navigation_events_helper");
		}
		return navigationEventsHelperService;
	}

	/**
	 * Replaces cached navigation nodes or cached connector nodes by their
	 * original counterparts via reflection.
	 */
	public INavigationNode bypassCachedNode(final INavigationNode node_) {
		// There are two cases. A cache node is swapped for the result of its private
		// getOriginalNode. A plain NavigationNode keeps its identity, but a cached connector in
		// its private m_connNode field is replaced in place. Any other class is returned
		// unchanged, and any reflection failure is rethrown as IllegalStateException with the
		// cause attached.
		INavigationNode node = node_;
		Class nodeClass = node.getClass();
		try {
			if (CLASS_CACHE_NAVIGATION_NODE_NAME.equals(nodeClass.getName())) {
				Method getOriginalNodeMethod = nodeClass.getDeclaredMethod(CLASS_CACHE_NAVIGATION_NODE_METHOD_GET_ORIGINAL_NODE_NAME);
				getOriginalNodeMethod.setAccessible(true);
				Object originalNode = getOriginalNodeMethod.invoke(node);
				node = (INavigationNode) originalNode;
			}
			else if (CLASS_NAVIGATION_NODE_NAME.equals(nodeClass.getName())) {
				Field m_connNode = nodeClass.getDeclaredField(CLASS_NAVIGATION_NODE_FIELD_M_CONN_NODE_NAME);
				m_connNode.setAccessible(true);
				AbstractNavigationConnectorNode navigationConnectorNode = (AbstractNavigationConnectorNode) m_connNode
						.get(node);
				Class navigationConnectorNodeClass = navigationConnectorNode.getClass();
				if (CLASS_CACHE_NAVIGATION_CONNECTOR_NODE_NAME.equals(navigationConnectorNodeClass
						.getName())) {
					Method getOriginalConnectorNode = navigationConnectorNodeClass
							.getDeclaredMethod(CLASS_CACHE_NAVIGATION_CONNECTOR_NODE_NAME_METHOD_GET_ORIGINAL_CONNECTOR_NODE_NAME, String.class);
					getOriginalConnectorNode.setAccessible(true);
					INavigationConnectorNode originalConnectorNode = (INavigationConnectorNode) getOriginalConnectorNode
							.invoke(navigationConnectorNode, new Object[] { null });
					// The field is read as AbstractNavigationConnectorNode, so an original
					// connector of another type is wrapped in the proxy before being stored.
					if (originalConnectorNode instanceof AbstractNavigationConnectorNode) {
						navigationConnectorNode = (AbstractNavigationConnectorNode) originalConnectorNode;
					}
					else {
						navigationConnectorNode = new AbstractNavigationConnectorNodeProxy(
								originalConnectorNode);
					}
					// Writes into the node passed in, so every holder of that node object sees the
					// original connector from now on.
					m_connNode.set(node, navigationConnectorNode);
				}
			}
			return node;
		}
		catch (Exception e) {
			IllegalStateException ise = new IllegalStateException("could not bypass cached node "
					+ node.getName());
			ise.initCause(e);
			throw ise;
		}
	}

	/**
	 * Adapts any INavigationConnectorNode to AbstractNavigationConnectorNode by forwarding each
	 * overridden call to the delegate. The four collection and external-iView methods forward only
	 * when the delegate is itself an AbstractNavigationConnectorNode.
	 */
	private class AbstractNavigationConnectorNodeProxy extends
			AbstractNavigationConnectorNode {
		private INavigationConnectorNode delegate;

		public AbstractNavigationConnectorNodeProxy(
				INavigationConnectorNode delegate) {
			super();
			this.delegate = delegate;
			USE_OLD_INTERFACE = true;
		}

		@Override
		public Object getAttributeValue(String attributeName, Locale locale)
				throws NoSuchAttributeException {
			Object attributeValue = this.delegate.getAttributeValue(attributeName,
					locale);
			return attributeValue;
		}

		@Override
		public Object getAttributeValue(String attributeName)
				throws NoSuchAttributeException {
			Object attributeValue = this.delegate.getAttributeValue(attributeName);
			return attributeValue;
		}

		@Override
		public String getDescription(Locale locale) {
			String description = this.delegate.getDescription(locale);
			return description;
		}

		@Override
		public int getDragRelate() {
			int dragRelate = this.delegate.getDragRelate();
			return dragRelate;
		}

		@Override
		public int getExtWindowHeight() throws UnsupportedOperationException {
			int extWindowHeight = this.delegate.getExtWindowHeight();
			return extWindowHeight;
		}

		@Override
		public int getExtWindowWidth() throws UnsupportedOperationException {
			int extWindowWidth = this.delegate.getExtWindowWidth();
			return extWindowWidth;
		}

		@Override
		public String getJScript(String name) throws UnsupportedOperationException {
			String jScript = this.delegate.getJScript(name);
			return jScript;
		}

		@Override
		public String getJScriptId(String name) throws UnsupportedOperationException {
			String jScriptId = this.delegate.getJScriptId(name);
			return jScriptId;
		}

		@Override
		public String getLaunchURL(String name) {
			String launchURL = this.delegate.getLaunchURL(name);
			return launchURL;
		}

		@Override
		public String getMergeID() throws UnsupportedOperationException {
			String mergeID = this.delegate.getMergeID();
			return mergeID;
		}

		@Override
		public double getPriority() {
			double priority = this.delegate.getPriority();
			return priority;
		}

		@Override
		public String getPRTEvent(String name) throws UnsupportedOperationException {
			String prtEvent = this.delegate.getPRTEvent(name);
			return prtEvent;
		}

		@Override
		public int getShowType() {
			int showType = this.delegate.getShowType();
			return showType;
		}

		@Override
		public String getTitle(Locale locale) {
			String title = this.delegate.getTitle(locale);
			return title;
		}

		@Override
		public int getVisualizationType() {
			int visualizationType = this.delegate.getVisualizationType();
			return visualizationType;
		}

		@Override
		public String getWindowName() throws UnsupportedOperationException {
			String windowName = this.delegate.getWindowName();
			return windowName;
		}

		@Override
		public boolean isLaunchable() {
			boolean launchable = this.delegate.isLaunchable();
			return launchable;
		}

		@Override
		public boolean isMergible() {
			boolean mergible = this.delegate.isMergible();
			return mergible;
		}

		@Override
		public NamingEnumeration listBindings(String navigationTarget,
				String principalName) throws NamingException {
			NamingEnumeration listBindings = this.delegate.listBindings(navigationTarget,
					principalName);
			return listBindings;
		}

		@Override
		public NamingEnumeration getAllCollections() {
			if (this.delegate instanceof AbstractNavigationConnectorNode) {
				return ((AbstractNavigationConnectorNode) this.delegate).getAllCollections();
			}
			// The plain interface offers no collections, so null is returned for such delegates;
			// the next three methods do the same.
			return null;
		}

		@Override
		public NamingEnumeration getAllExternalIviews() {
			if (this.delegate instanceof AbstractNavigationConnectorNode) {
				return ((AbstractNavigationConnectorNode) this.delegate).getAllExternalIviews();
			}
			return null;
		}

		@Override
		public NamingEnumeration getCollection(String collectionName) {
			if (this.delegate instanceof AbstractNavigationConnectorNode) {
				return ((AbstractNavigationConnectorNode) this.delegate).getCollection(collectionName);
			}
			return null;
		}

		@Override
		public NamingEnumeration getExternalIview(String externalIviewName) {
			if (this.delegate instanceof AbstractNavigationConnectorNode) {
				return ((AbstractNavigationConnectorNode) this.delegate).getExternalIview(externalIviewName);
			}
			return null;
		}
	}

	/**
	 * Resolves the role node above the given node, maps it to a PCD URL and loads the role by that
	 * unique name from the user management factory.
	 */
	public IRole getRole(final INavigationNode node) throws NoSuchRoleException {
		INavigationNode roleNode = getRoleNode(node);
		if (roleNode == null) {
			throw new NoSuchRoleException("no role node for navigation node " + node.getName());
		}
		// getInstance() returns this same singleton.
		String roleUniqueName = getInstance().getPcdUrl(roleNode);
		try {
			IRole role = UMFactory.getRoleFactory().getRoleByUniqueName(roleUniqueName);
			return role;
		}
		catch (UMException e) {
			// A missing role keeps its checked type; any other user management error is wrapped in
			// an unchecked RuntimeException.
			if (e instanceof NoSuchRoleException) {
				throw (NoSuchRoleException) e;
			}
			throw new RuntimeException(e);
		}
	}
}
