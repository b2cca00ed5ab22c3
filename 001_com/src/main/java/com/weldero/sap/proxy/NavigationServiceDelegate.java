/*
 * Wraps a NavigationService and forwards each of its operations unchanged, recording the
 * operation's name just before the forwarded call. Results and faults pass through untouched. The
 * only added state is the recorded name, which getWsdlOperationName reads back, so after a failure
 * the caller can tell which WSDL operation was running. One instance holds one name, and every
 * call overwrites it.
 */
package com.weldero.sap.proxy;

import com.weldero.pct.wsmpm.enc.proxy.LoginFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationService;
import com.weldero.pct.wsmpm.enc.proxy.types.LocalesData;
import com.weldero.pct.wsmpm.enc.proxy.types.ProjectData;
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

/**
 * A delegate for the {@link NavigationService} Web service proxy. This implementation keeps
 * track of the last call operation and allows for a nice augmentation of generated exceptions.
 */
public class NavigationServiceDelegate implements NavigationService
{
	/**
	 * Starts as "unknown" and keeps that value until the first forwarded call; afterwards it holds
	 * the most recently started operation, whether that call returned or threw.
	 */
	private String wsdlOperationName = "unknown";

	/** The raw Web service proxy */
	private NavigationService delegate;

	/**
	 * Every operation is forwarded to this proxy; a null one makes each call throw
	 * NullPointerException after the name has already been recorded.
	 */
	public NavigationServiceDelegate(NavigationService delegate)
	{
		this.delegate = delegate;
	}

	public ConstraintCheckResponse evaluateContentConstraints(ConstraintCheckRequest constraintCheckRequest) throws LoginFault, NavigationFault
	{
		// The name is stored before the forward so that, if the remote call throws LoginFault or
		// NavigationFault, getWsdlOperationName reports this operation rather than the previous
		// one.
		wsdlOperationName = "evaluateContentConstraints";
		return delegate.evaluateContentConstraints(constraintCheckRequest);
	}

	public ContentInfo getContentInfo(ContentInfoRequest contentInfoRequest) throws LoginFault, NavigationFault
	{
		wsdlOperationName = "getContentInfo";
		return delegate.getContentInfo(contentInfoRequest);
	}

	public LocalesData getLocales(LocalesRequest localesRequest) throws LoginFault
	{
		wsdlOperationName = "getLocales";
		return delegate.getLocales(localesRequest);
	}

	public NavigationData getNavigationData(NavigationRequest navigationDataRequest) throws LoginFault, NavigationFault
	{
		wsdlOperationName = "getNavigationData";
		return delegate.getNavigationData(navigationDataRequest);
	}

	public NavigationGraphChangesResponse getNavigationGraphChanges(NavigationGraphChangesRequest navigationGraphChangesRequest) throws LoginFault, NavigationFault
	{
		wsdlOperationName = "getNavigationGraphChanges";
		return delegate.getNavigationGraphChanges(navigationGraphChangesRequest);
	}

	public NavigationGraphVersionResponse getNavigationGraphVersion(NavigationGraphVersionRequest navigationGraphVersionRequest) throws LoginFault, NavigationFault
	{
		wsdlOperationName = "getNavigationGraphVersion";
		return delegate.getNavigationGraphVersion(navigationGraphVersionRequest);
	}

	public PathToRoot getPathToRoot(NavigationRequest pathToRootRequest) throws LoginFault, NavigationFault
	{
		// Takes the same NavigationRequest type as getNavigationData and getRootNodes, so only the
		// recorded name, not the request type, tells these three calls apart.
		wsdlOperationName = "getPathToRoot";
		return delegate.getPathToRoot(pathToRootRequest);
	}

	public ProjectInfoData getProjectInfo(ProjectInfoRequest projectInfoRequest) throws LoginFault
	{
		wsdlOperationName = "getProjectInfo";
		return delegate.getProjectInfo(projectInfoRequest);
	}

	public LocalesData getProjectLocales(ProjectLocalesRequest projectLocalesRequest) throws LoginFault
	{
		wsdlOperationName = "getProjectLocales";
		return delegate.getProjectLocales(projectLocalesRequest);
	}

	public ProjectData getProjects(SessionRequest projectsRequest) throws LoginFault
	{
		wsdlOperationName = "getProjects";
		return delegate.getProjects(projectsRequest);
	}

	public RootNodesData getRootNodes(NavigationRequest rootNodesRequest) throws LoginFault, NavigationFault
	{
		wsdlOperationName = "getRootNodes";
		return delegate.getRootNodes(rootNodesRequest);
	}

	public Version getServiceVersion()
	{
		// Recorded even though this operation takes no request and declares no checked fault, so
		// the name stays current for every call.
		wsdlOperationName = "getServiceVersion";
		return delegate.getServiceVersion();
	}

	public MultipleConstraintCheckResponse evaluateMultipleContentConstraints(MultipleConstraintCheckRequest multipleConstraintCheckRequest) throws LoginFault, NavigationFault
	{
		// Records "evaluateMultipleContentConstraints", distinct from
		// "evaluateContentConstraints", so batch and single constraint checks can be told apart.
		wsdlOperationName = "evaluateMultipleContentConstraints";
		return delegate.evaluateMultipleContentConstraints(multipleConstraintCheckRequest);
	}


	/**
	 * Returns the name of the last operation started on this instance, or "unknown" if none has
	 * been started; reading it does not reset it, so a later call overwrites the value seen here.
	 */
	public String getWsdlOperationName()
	{
		return wsdlOperationName;
	}


}
