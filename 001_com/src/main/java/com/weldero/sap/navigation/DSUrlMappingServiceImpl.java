/*
 * Builds, once at set-up, an in-memory index from GUID index keys to lists of role-node mappings,
 * and lets callers walk it by key. setUp resolves the service user and the URL/GUID service, then,
 * for each PCD role, walks that role's navigation tree as the service user. An IndexingVisitor
 * adds a RoleNodeUrlMapping for each OpenText node that has a GUID, a connection and a project.
 * Only after all roles are done does the finished map replace the field that visitGuidIndex reads.
 */
package com.weldero.sap.navigation;

import com.weldero.sap.ComponentContract.EncContract;
import com.weldero.sap.PortalServiceTemplate;
import com.weldero.sap.ume.PcdRoleFilter;
import com.weldero.sap.ume.UmeUtil;
import com.weldero.sap.util.NavigationUtil;
import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sapportals.portal.navigation.INavigationNode;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.Project;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Portal service holding the GUID index: the OpenText nodes in the navigation of the PCD roles, keyed by
 * {@link IUrlGuidService#createGuidIndexKey(String, String, String)}. The index is built at set-up as the service
 * user that the profile property {@link #PROFILE_KEY_SERVICE_USER} names sees the navigation.
 */
public class DSUrlMappingServiceImpl extends PortalServiceTemplate implements DSUrlMappingService {

	/** Profile property naming the service user the navigation is read as. */
	public static final String PROFILE_KEY_SERVICE_USER = "serviceUser";

	private static final Log LOG = LogFactory.getLog(DSUrlMappingServiceImpl.class);

	/** GUID index key to the List of its DSUrlMappings. */
	private Map guidIndex = new HashMap();

	public String getKey() {
		return KEY;
	}

	protected void setUp() throws Exception {
		// The navigation is read as this user, so only nodes this user sees get indexed.
		IUser serviceUser = getServiceUser(getCheckedProfilePropertyValue(PROFILE_KEY_SERVICE_USER, true));
		IUrlGuidService urlGuidService = (IUrlGuidService)PortalUtil.resolveService(IUrlGuidService.KEY);
		// Filled locally and assigned to guidIndex only after every role is walked, so the field
		// is replaced whole rather than changed in place.
		Map index = new HashMap();
		IRole[] roles = UmeUtil.getInstance().getRoles(new PcdRoleFilter());
		for (int i = 0; i < roles.length; i++) {
			INavigationNode roleNode = NavigationUtil.getInstance().getRoleNode(roles[i], serviceUser);
			// A role with no navigation node for the service user adds nothing.
			if (roleNode != null) {
				NavigationUtil.getInstance().traverse(
						new IndexingVisitor(serviceUser, urlGuidService, roles[i].getUniqueID(), index), roleNode);
			}
		}
		guidIndex = index;
		// Nodes of several roles can share one key and land in one list, so the key count can be
		// smaller than the node count.
		LOG.info(index.size() + " GUID index key(s) built from " + roles.length + " PCD role(s)");
	}

	public void visitGuidIndex(DSUrlMappingVisitor visitor, String[] guidIndexKeys) {
		// Keys are tried in array order and unknown keys are skipped. The first visit returning
		// true ends the whole walk. For example, with keys {A, B} and a true return on A's second
		// mapping, B is never read.
		for (int i = 0; i < guidIndexKeys.length; i++) {
			List mappings = (List)guidIndex.get(guidIndexKeys[i]);
			if (mappings != null) {
				for (int j = 0; j < mappings.size(); j++) {
					if (visitor.visit((DSUrlMapping)mappings.get(j))) {
						return;
					}
				}
			}
		}
	}

	/**
	 * One instance per role, all writing into the one shared map, so each key's list holds
	 * mappings in role order, then node visiting order.
	 */
	private static final class IndexingVisitor implements NavigationNodeVisitor {

		private final IUser user;

		private final IUrlGuidService urlGuidService;

		private final String roleUniqueId;

		private final Map index;

		IndexingVisitor(IUser user, IUrlGuidService urlGuidService, String roleUniqueId, Map index) {
			this.user = user;
			this.urlGuidService = urlGuidService;
			this.roleUniqueId = roleUniqueId;
			this.index = index;
		}

		public IUser getUser() {
			return user;
		}

		public boolean visit(INavigationNode node, int currentRecursion) {
			if (EncContract.isOpenTextNode(node)) {
				String guid = EncContract.getGuid(node);
				Connection connection = EncContract.getConnection(node);
				Project project = EncContract.getProject(node);
				// A node missing any of the three values is left out of the index.
				if (guid != null && connection != null && project != null) {
					// The key is built from the connection key, the project name and the
					// normalized GUID. A lookup must build its key through the same two service
					// calls to match.
					String key = urlGuidService.createGuidIndexKey(connection.getKey(), project.getName(),
							urlGuidService.normalizeCmsGuid(guid));
					List mappings = (List)index.get(key);
					if (mappings == null) {
						mappings = new LinkedList();
						index.put(key, mappings);
					}
					mappings.add(new RoleNodeUrlMapping(roleUniqueId, node));
				}
			}
			return false;
		}

		public void finished() {
		}
	}
}
