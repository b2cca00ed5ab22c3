// Stand-in for the OpenText Delivery Server (NavigationService web service), for running this project here.
package com.weldero.deliveryserver.stub;

import com.weldero.pct.wsmpm.enc.proxy.LoginFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationService;
import com.weldero.pct.wsmpm.enc.proxy.types.ChildNodesType;
import com.weldero.pct.wsmpm.enc.proxy.types.ConstraintInfo;
import com.weldero.pct.wsmpm.enc.proxy.types.ContentAttribute;
import com.weldero.pct.wsmpm.enc.proxy.types.CurrentNodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.FaultInfo;
import com.weldero.pct.wsmpm.enc.proxy.types.LocalesData;
import com.weldero.pct.wsmpm.enc.proxy.types.NavigationGraphChangeLogEntryType;
import com.weldero.pct.wsmpm.enc.proxy.types.NodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.ParentNodeType;
import com.weldero.pct.wsmpm.enc.proxy.types.ProjectData;
import com.weldero.pct.wsmpm.enc.proxy.types.ProjectDataType;
import com.weldero.pct.wsmpm.enc.proxy.types.ProjectInfoData;
import com.weldero.pct.wsmpm.enc.proxy.types.Version;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ConstraintCheckRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ConstraintCheckResponse;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ContentInfo;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ContentInfoRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.LocalesRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.MultipleConstraintCheckRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.MultipleConstraintCheckResponse;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationData;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationGraphChangesRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationGraphChangesResponse;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationGraphVersionRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationGraphVersionResponse;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.NavigationRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.PathToRoot;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ProjectInfoRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ProjectLocalesRequest;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.RootNodesData;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.SessionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.jws.WebService;

/**
 * The navigation web service of the stand-in: each operation answered from the content file, whose items are the
 * navigation nodes, for sessions the stand-in issued; content constraints by the users' groups of the settings.
 */
@WebService(endpointInterface = "com.weldero.pct.wsmpm.enc.proxy.NavigationService",
		targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService",
		serviceName = "NavigationService", portName = "NavigationServiceSOAP")
public class NavigationServiceStandIn implements NavigationService {

	/** the statuses and the node id delimiter of the product's navigation graph change log (DSNavigationGraphChangeLog). */
	private static final String STATUS_ALL = "ALL";
	private static final String STATUS_UPTODATE = "UPTODATE";
	private static final String STATUS_CHANGES = "CHANGES";
	private static final String STATUS_ILLEGAL = "ILLEGAL";
	private static final String DELIMITER = ":";
	/** the constraint every user meets. */
	private static final String EVERYONE = "everyone";

	private final DeliveryServerStub server;

	public NavigationServiceStandIn(DeliveryServerStub server) {
		this.server = server;
	}

	public ContentInfo getContentInfo(ContentInfoRequest request) throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		Properties content = server.getContent();
		String path = pathOf(request.getUrl());
		String[] items = list(content.getProperty("items"));
		for (int i = 0; i < items.length; i++) {
			String prefix = "item." + items[i] + ".";
			if (isAt(items[i], path)) {
				ContentInfo info = new ContentInfo();
				info.setName(content.getProperty(prefix + "name"));
				info.setProject(content.getProperty(prefix + "project"));
				info.setPath(content.getProperty(prefix + "path"));
				info.setStandardUrl(content.getProperty(prefix + "url"));
				info.setType(content.getProperty(prefix + "type"));
				info.getConstraints().addAll(Arrays.asList(list(content.getProperty(prefix + "constraints"))));
				List wanted = request.getAttributeNames() == null ? null : request.getAttributeNames().getAttrName();
				for (Iterator it = content.stringPropertyNames().iterator(); it.hasNext();) {
					String key = (String) it.next();
					String name = key.startsWith(prefix + "attr.") ? key.substring(prefix.length() + 5) : null;
					if (name != null && (wanted == null || wanted.isEmpty() || wanted.contains(name))) {
						ContentAttribute attribute = new ContentAttribute();
						attribute.setName(name);
						attribute.getValues().addAll(Arrays.asList(list(content.getProperty(key))));
						info.getAttributes().add(attribute);
					}
				}
				return info;
			}
		}
		throw new NavigationFault("no content at " + request.getUrl(), faultInfo("no content at " + request.getUrl()));
	}

	public ProjectData getProjects(SessionRequest request) throws LoginFault {
		checkSession(request.getSessionId());
		ProjectData data = new ProjectData();
		String[] projects = list(server.getContent().getProperty("projects"));
		for (int i = 0; i < projects.length; i++) {
			data.getProject().add(project(projects[i]));
		}
		return data;
	}

	public ProjectInfoData getProjectInfo(ProjectInfoRequest request) throws LoginFault {
		checkSession(request.getSessionId());
		ProjectInfoData data = new ProjectInfoData();
		if (isProject(request.getProjectId())) {
			data.setProject(project(request.getProjectId()));
		}
		return data;
	}

	public Version getServiceVersion() {
		Version version = new Version();
		version.setMajor("1");
		version.setMinor("0");
		version.setBuild("stand-in");
		return version;
	}

	public ConstraintCheckResponse evaluateContentConstraints(ConstraintCheckRequest request) throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		ConstraintCheckResponse response = new ConstraintCheckResponse();
		response.setResult(allowed(server.getSessionUser(request.getSessionId()), request.getConstraintInfo()));
		return response;
	}

	public MultipleConstraintCheckResponse evaluateMultipleContentConstraints(MultipleConstraintCheckRequest request)
			throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		MultipleConstraintCheckResponse response = new MultipleConstraintCheckResponse();
		for (Iterator it = request.getConstraintInfo().iterator(); it.hasNext();) {
			response.getResult().add(Boolean.valueOf(allowed(server.getSessionUser(request.getSessionId()), (ConstraintInfo) it.next())));
		}
		return response;
	}

	public LocalesData getLocales(LocalesRequest request) throws LoginFault {
		checkSession(request.getSessionId());
		LocalesData data = new LocalesData();
		try {
			String item = item(request.getProject(), request.getId(), null);
			Properties content = server.getContent();
			data.getLocale().addAll(Arrays.asList(list(content.getProperty("item." + item + ".locales",
					content.getProperty("project." + request.getProject() + ".locales")))));
		} catch (NavigationFault e) {
			// the operation has no NavigationFault: no locales for an unknown project or node
		}
		return data;
	}

	public LocalesData getProjectLocales(ProjectLocalesRequest request) throws LoginFault {
		checkSession(request.getSessionId());
		LocalesData data = new LocalesData();
		if (isProject(request.getProjectId())) {
			data.getLocale().addAll(Arrays.asList(list(server.getContent().getProperty("project." + request.getProjectId() + ".locales"))));
		}
		return data;
	}

	public NavigationData getNavigationData(NavigationRequest request) throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		String project = request.getProject();
		String item = item(project, request.getId(), request.getUrl());
		NavigationData data = new NavigationData();
		CurrentNodeType current = new CurrentNodeType();
		current.setNode(node(project, item, request.getLocale()));
		data.setCurrentNode(current);
		if (current.getNode().getParentId() != null) {
			ParentNodeType parent = new ParentNodeType();
			parent.setNode(node(project, current.getNode().getParentId(), request.getLocale()));
			data.setParentNode(parent);
		}
		ChildNodesType children = new ChildNodesType();
		for (Iterator it = children(project, item).iterator(); it.hasNext();) {
			children.getNodes().add(node(project, (String) it.next(), request.getLocale()));
		}
		data.setChildNodes(children);
		return data;
	}

	public NavigationGraphChangesResponse getNavigationGraphChanges(NavigationGraphChangesRequest request)
			throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		long version = graphVersion(request.getProject());
		long client = request.getCurrentClientVersionNumber();
		String status = client == version ? STATUS_UPTODATE : client > version ? STATUS_ILLEGAL : STATUS_CHANGES;
		List changes = new ArrayList();
		for (long logged = client + 1; logged <= version; logged++) {
			String ids = server.getContent().getProperty("project." + request.getProject() + ".graphLog." + logged);
			if (ids == null) {
				// the log does not reach back to the client's version
				status = STATUS_ALL;
				changes.clear();
				break;
			}
			changes.add(changeLogEntry(logged, String.join(DELIMITER, list(ids))));
		}
		NavigationGraphChangesResponse response = new NavigationGraphChangesResponse();
		// the header: the server's version and the status
		response.getChangeLogEntry().add(changeLogEntry(version, status));
		response.getChangeLogEntry().addAll(changes);
		return response;
	}

	public NavigationGraphVersionResponse getNavigationGraphVersion(NavigationGraphVersionRequest request)
			throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		NavigationGraphVersionResponse response = new NavigationGraphVersionResponse();
		response.setVersion(graphVersion(request.getProject()));
		return response;
	}

	public PathToRoot getPathToRoot(NavigationRequest request) throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		PathToRoot path = new PathToRoot();
		String item = item(request.getProject(), request.getId(), request.getUrl());
		for (; item != null; item = server.getContent().getProperty("item." + item + ".parent")) {
			path.getNode().add(node(request.getProject(), item, request.getLocale()));
		}
		return path;
	}

	public RootNodesData getRootNodes(NavigationRequest request) throws LoginFault, NavigationFault {
		checkSession(request.getSessionId());
		checkProject(request.getProject());
		RootNodesData data = new RootNodesData();
		for (Iterator it = children(request.getProject(), null).iterator(); it.hasNext();) {
			data.getNode().add(node(request.getProject(), (String) it.next(), request.getLocale()));
		}
		return data;
	}

	private void checkSession(String sessionId) throws LoginFault {
		if (sessionId == null || server.getSessionUser(sessionId) == null) {
			String message = "no session " + sessionId;
			throw new LoginFault(message, faultInfo(message));
		}
	}

	private boolean isProject(String id) {
		return Arrays.asList(list(server.getContent().getProperty("projects"))).contains(id);
	}

	private void checkProject(String project) throws NavigationFault {
		if (!isProject(project)) {
			throw fault("no project " + project);
		}
	}

	/** the request path is the item's URL or path. */
	private boolean isAt(String item, String path) {
		Properties content = server.getContent();
		return matches(path, pathOf(content.getProperty("item." + item + ".url"))) || matches(path, content.getProperty("item." + item + ".path"));
	}

	/** @return the item of the project's node with the id or, without an id, at the URL or path */
	private String item(String project, String id, String url) throws NavigationFault {
		checkProject(project);
		Properties content = server.getContent();
		String path = pathOf(url);
		String[] items = list(content.getProperty("items"));
		for (int i = 0; i < items.length; i++) {
			if (project.equals(content.getProperty("item." + items[i] + ".project"))
					&& (id != null && id.length() > 0 ? id.equals(items[i]) : isAt(items[i], path))) {
				return items[i];
			}
		}
		throw fault("no node " + (id != null && id.length() > 0 ? id : url) + " in project " + project);
	}

	/** @return the ids of the project's items whose parent is the item (null: of the root items) */
	private List children(String project, String parent) {
		Properties content = server.getContent();
		List children = new ArrayList();
		String[] items = list(content.getProperty("items"));
		for (int i = 0; i < items.length; i++) {
			String prefix = "item." + items[i] + ".";
			if (project.equals(content.getProperty(prefix + "project"))
					&& Objects.equals(parent, content.getProperty(prefix + "parent"))) {
				children.add(items[i]);
			}
		}
		return children;
	}

	private NodeType node(String project, String item, String locale) {
		Properties content = server.getContent();
		String prefix = "item." + item + ".";
		NodeType node = new NodeType();
		node.setId(item);
		node.setName(content.getProperty(prefix + "name"));
		node.setUrl(content.getProperty(prefix + "url"));
		node.setParentId(content.getProperty(prefix + "parent"));
		node.setHasChildren(!children(project, item).isEmpty());
		node.setHasUniqueName(Boolean.valueOf(content.getProperty("project." + project + ".uniqueNames")).booleanValue());
		node.setLocale(locale);
		return node;
	}

	private long graphVersion(String project) throws NavigationFault {
		checkProject(project);
		return Long.parseLong(server.getContent().getProperty("project." + project + ".graphVersion", "0"));
	}

	private static NavigationGraphChangeLogEntryType changeLogEntry(long version, String affectedNodeIds) {
		NavigationGraphChangeLogEntryType entry = new NavigationGraphChangeLogEntryType();
		entry.setVersion(version);
		entry.setAffectedNodeIds(affectedNodeIds);
		return entry;
	}

	/** the user may see the content at the path when it has no constraints, names "everyone" or one of the user's groups. */
	private boolean allowed(String user, ConstraintInfo info) throws NavigationFault {
		String item = item(info.getProject(), null, info.getContentPath());
		List constraints = Arrays.asList(list(server.getContent().getProperty("item." + item + ".constraints")));
		List met = new ArrayList(Arrays.asList(list(server.getGroups(user))));
		met.add(EVERYONE);
		return constraints.isEmpty() || !Collections.disjoint(constraints, met);
	}

	private ProjectDataType project(String id) {
		Properties content = server.getContent();
		String prefix = "project." + id + ".";
		ProjectDataType project = new ProjectDataType();
		project.setId(id);
		project.setName(content.getProperty(prefix + "name", id));
		project.setStandardDocument(content.getProperty(prefix + "standardDocument"));
		project.setStandardStylesheet(content.getProperty(prefix + "standardStylesheet"));
		project.setUniqueNames(Boolean.valueOf(content.getProperty(prefix + "uniqueNames")).booleanValue());
		project.getLocale().addAll(Arrays.asList(list(content.getProperty(prefix + "locales"))));
		return project;
	}

	/** the path of a URL: without scheme, host, port, query and fragment. */
	private static String pathOf(String url) {
		String path = url == null ? "" : url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
		return path.replaceFirst("[?#].*$", "");
	}

	/** the request path is the item's path, under any context path. */
	private static boolean matches(String requestPath, String itemPath) {
		return itemPath != null && itemPath.startsWith("/") && requestPath.endsWith(itemPath);
	}

	private static String[] list(String value) {
		return value == null || value.trim().length() == 0 ? new String[0] : value.trim().split("\\s*,\\s*");
	}

	private static FaultInfo faultInfo(String message) {
		FaultInfo info = new FaultInfo();
		info.setMessage(message);
		return info;
	}

	private static NavigationFault fault(String message) {
		return new NavigationFault(message, faultInfo(message));
	}
}
