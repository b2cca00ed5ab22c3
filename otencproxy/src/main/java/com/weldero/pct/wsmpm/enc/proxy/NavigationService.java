/*
 * Declares the JAX-WS client view of the navigation web service. Each method is one SOAP operation
 * whose action is the service namespace followed by the method name. All methods but
 * getServiceVersion take a single request element. Under the BARE parameter style that element is
 * the whole message body, so its name and namespace must match the WSDL exactly.
 * getNavigationData, getPathToRoot and getRootNodes share the NavigationRequest type and differ on
 * the wire only by element name and action. Every operation except getServiceVersion declares
 * LoginFault, and eight of them also declare NavigationFault.
 */
package com.weldero.pct.wsmpm.enc.proxy;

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
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;


/**
 * Service endpoint interface of the Delivery Server navigation web service
 * (document/literal, bare parameters).
 */
@WebService(name = "NavigationService", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({
    // Naming both ObjectFactory classes makes JAXB include the types of both namespaces when the
    // binding context is built from this interface. Requests all use the types/p1 namespace.
    // Responses use it too, except those of getLocales, getProjectInfo, getProjectLocales,
    // getProjects and getServiceVersion, which come from the plain types namespace.
    com.weldero.pct.wsmpm.enc.proxy.types.ObjectFactory.class,
    com.weldero.pct.wsmpm.enc.proxy.types.p1.ObjectFactory.class
})
public interface NavigationService {

    /**
     * Operation {@code evaluateContentConstraints}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/evaluateContentConstraints")
    @WebResult(name = "constraintCheckResponse", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "constraintCheckResponse")
    public ConstraintCheckResponse evaluateContentConstraints(
        @WebParam(name = "constraintCheckRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "constraintCheckRequest")
        ConstraintCheckRequest constraintCheckRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code evaluateMultipleContentConstraints}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/evaluateMultipleContentConstraints")
    @WebResult(name = "multipleConstraintCheckResponse", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "multipleConstraintCheckResponse")
    public MultipleConstraintCheckResponse evaluateMultipleContentConstraints(
        @WebParam(name = "multipleConstraintCheckRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "multipleConstraintCheckRequest")
        MultipleConstraintCheckRequest multipleConstraintCheckRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code getContentInfo}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getContentInfo")
    @WebResult(name = "contentInfo", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "contentInfo")
    public ContentInfo getContentInfo(
        @WebParam(name = "contentInfoRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "contentInfoRequest")
        ContentInfoRequest contentInfoRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code getLocales}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getLocales")
    @WebResult(name = "localesData", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", partName = "localesData")
    public LocalesData getLocales(
        @WebParam(name = "localesRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "localesRequest")
        LocalesRequest localesRequest)
        throws LoginFault;

    /**
     * Operation {@code getNavigationData}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getNavigationData")
    @WebResult(name = "navigationData", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "navigationData")
    public NavigationData getNavigationData(
        @WebParam(name = "navigationDataRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "navigationDataRequest")
        NavigationRequest navigationDataRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code getNavigationGraphChanges}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getNavigationGraphChanges")
    @WebResult(name = "navigationGraphChangesResponse", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "navigationGraphChangesResponse")
    public NavigationGraphChangesResponse getNavigationGraphChanges(
        @WebParam(name = "navigationGraphChangesRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "navigationGraphChangesRequest")
        NavigationGraphChangesRequest navigationGraphChangesRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code getNavigationGraphVersion}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getNavigationGraphVersion")
    @WebResult(name = "navigationGraphVersionResponse", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "navigationGraphVersionResponse")
    public NavigationGraphVersionResponse getNavigationGraphVersion(
        @WebParam(name = "navigationGraphVersionRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "navigationGraphVersionRequest")
        NavigationGraphVersionRequest navigationGraphVersionRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code getPathToRoot}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getPathToRoot")
    @WebResult(name = "pathToRoot", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "pathToRoot")
    public PathToRoot getPathToRoot(
        @WebParam(name = "pathToRootRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "pathToRootRequest")
        NavigationRequest pathToRootRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code getProjectInfo}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getProjectInfo")
    @WebResult(name = "projectInfoData", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", partName = "projectInfoData")
    public ProjectInfoData getProjectInfo(
        @WebParam(name = "projectInfoRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "projectInfoRequest")
        ProjectInfoRequest projectInfoRequest)
        throws LoginFault;

    /**
     * Operation {@code getProjectLocales}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getProjectLocales")
    @WebResult(name = "localesData", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", partName = "localesData")
    public LocalesData getProjectLocales(
        @WebParam(name = "projectLocalesRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "projectLocalesRequest")
        ProjectLocalesRequest projectLocalesRequest)
        throws LoginFault;

    /**
     * Operation {@code getProjects}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getProjects")
    @WebResult(name = "projectData", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", partName = "projectData")
    public ProjectData getProjects(
        @WebParam(name = "projectsRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "projectsRequest")
        SessionRequest projectsRequest)
        throws LoginFault;

    /**
     * Operation {@code getRootNodes}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getRootNodes")
    @WebResult(name = "rootNodesData", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "rootNodesData")
    public RootNodesData getRootNodes(
        @WebParam(name = "rootNodesRequest", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", partName = "rootNodesRequest")
        NavigationRequest rootNodesRequest)
        throws LoginFault, NavigationFault;

    /**
     * Operation {@code getServiceVersion}.
     */
    @WebMethod(action = "http://weldero.com/pct/wsmpm/enc/NavigationService/getServiceVersion")
    @WebResult(name = "version", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", partName = "version")
    public Version getServiceVersion();

}
