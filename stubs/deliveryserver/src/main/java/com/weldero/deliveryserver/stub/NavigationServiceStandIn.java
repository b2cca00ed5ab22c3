// Stand-in for the OpenText Delivery Server (NavigationService web service), for running this project here.
package com.weldero.deliveryserver.stub;

import com.weldero.pct.wsmpm.enc.proxy.LoginFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationService;
import com.weldero.pct.wsmpm.enc.proxy.types.ContentAttribute;
import com.weldero.pct.wsmpm.enc.proxy.types.FaultInfo;
import com.weldero.pct.wsmpm.enc.proxy.types.LocalesData;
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

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jws.WebService;

/**
 * The navigation web service of the stand-in: content info and projects from the content file, for sessions the
 * stand-in issued; the other operations are not provided.
 */
@WebService(endpointInterface = "com.weldero.pct.wsmpm.enc.proxy.NavigationService",
		targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService",
		serviceName = "NavigationService", portName = "NavigationServiceSOAP")
public class NavigationServiceStandIn implements NavigationService {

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
			if (matches(path, pathOf(content.getProperty(prefix + "url"))) || matches(path, content.getProperty(prefix + "path"))) {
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
		if (Arrays.asList(list(server.getContent().getProperty("projects"))).contains(request.getProjectId())) {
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

	public ConstraintCheckResponse evaluateContentConstraints(ConstraintCheckRequest request) throws NavigationFault {
		throw notProvided("evaluateContentConstraints");
	}

	public MultipleConstraintCheckResponse evaluateMultipleContentConstraints(MultipleConstraintCheckRequest request)
			throws NavigationFault {
		throw notProvided("evaluateMultipleContentConstraints");
	}

	public LocalesData getLocales(LocalesRequest request) throws LoginFault {
		NavigationFault fault = notProvided("getLocales");
		throw new LoginFault(fault.getMessage(), fault.getFaultInfo());
	}

	public LocalesData getProjectLocales(ProjectLocalesRequest request) throws LoginFault {
		NavigationFault fault = notProvided("getProjectLocales");
		throw new LoginFault(fault.getMessage(), fault.getFaultInfo());
	}

	public NavigationData getNavigationData(NavigationRequest request) throws NavigationFault {
		throw notProvided("getNavigationData");
	}

	public NavigationGraphChangesResponse getNavigationGraphChanges(NavigationGraphChangesRequest request)
			throws NavigationFault {
		throw notProvided("getNavigationGraphChanges");
	}

	public NavigationGraphVersionResponse getNavigationGraphVersion(NavigationGraphVersionRequest request)
			throws NavigationFault {
		throw notProvided("getNavigationGraphVersion");
	}

	public PathToRoot getPathToRoot(NavigationRequest request) throws NavigationFault {
		throw notProvided("getPathToRoot");
	}

	public RootNodesData getRootNodes(NavigationRequest request) throws NavigationFault {
		throw notProvided("getRootNodes");
	}

	private void checkSession(String sessionId) throws LoginFault {
		if (sessionId == null || server.getSessionUser(sessionId) == null) {
			String message = "no session " + sessionId;
			throw new LoginFault(message, faultInfo(message));
		}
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

	private static NavigationFault notProvided(String operation) {
		String message = "the Delivery Server stand-in does not provide " + operation;
		return new NavigationFault(message, faultInfo(message));
	}
}
