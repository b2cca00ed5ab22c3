package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element
 * interface generated in the com.weldero.pct.wsmpm.enc.proxy.types.p1 package.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _NavigationDataRequest_QNAME = new QName("http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", "navigationDataRequest");
    private final static QName _PathToRootRequest_QNAME = new QName("http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", "pathToRootRequest");
    private final static QName _RootNodesRequest_QNAME = new QName("http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", "rootNodesRequest");
    private final static QName _ProjectsRequest_QNAME = new QName("http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", "projectsRequest");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.weldero.pct.wsmpm.enc.proxy.types.p1
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link NavigationRequest }
     */
    public NavigationRequest createNavigationRequest() {
        return new NavigationRequest();
    }

    /**
     * Create an instance of {@link SessionRequest }
     */
    public SessionRequest createSessionRequest() {
        return new SessionRequest();
    }

    /**
     * Create an instance of {@link ProjectLocalesRequest }
     */
    public ProjectLocalesRequest createProjectLocalesRequest() {
        return new ProjectLocalesRequest();
    }

    /**
     * Create an instance of {@link LocalesRequest }
     */
    public LocalesRequest createLocalesRequest() {
        return new LocalesRequest();
    }

    /**
     * Create an instance of {@link ProjectInfoRequest }
     */
    public ProjectInfoRequest createProjectInfoRequest() {
        return new ProjectInfoRequest();
    }

    /**
     * Create an instance of {@link ContentInfoRequest }
     */
    public ContentInfoRequest createContentInfoRequest() {
        return new ContentInfoRequest();
    }

    /**
     * Create an instance of {@link ContentInfo }
     */
    public ContentInfo createContentInfo() {
        return new ContentInfo();
    }

    /**
     * Create an instance of {@link NavigationGraphVersionRequest }
     */
    public NavigationGraphVersionRequest createNavigationGraphVersionRequest() {
        return new NavigationGraphVersionRequest();
    }

    /**
     * Create an instance of {@link NavigationGraphVersionResponse }
     */
    public NavigationGraphVersionResponse createNavigationGraphVersionResponse() {
        return new NavigationGraphVersionResponse();
    }

    /**
     * Create an instance of {@link NavigationGraphChangesRequest }
     */
    public NavigationGraphChangesRequest createNavigationGraphChangesRequest() {
        return new NavigationGraphChangesRequest();
    }

    /**
     * Create an instance of {@link NavigationGraphChangesResponse }
     */
    public NavigationGraphChangesResponse createNavigationGraphChangesResponse() {
        return new NavigationGraphChangesResponse();
    }

    /**
     * Create an instance of {@link NavigationData }
     */
    public NavigationData createNavigationData() {
        return new NavigationData();
    }

    /**
     * Create an instance of {@link PathToRoot }
     */
    public PathToRoot createPathToRoot() {
        return new PathToRoot();
    }

    /**
     * Create an instance of {@link RootNodesData }
     */
    public RootNodesData createRootNodesData() {
        return new RootNodesData();
    }

    /**
     * Create an instance of {@link ConstraintCheckRequest }
     */
    public ConstraintCheckRequest createConstraintCheckRequest() {
        return new ConstraintCheckRequest();
    }

    /**
     * Create an instance of {@link ConstraintCheckResponse }
     */
    public ConstraintCheckResponse createConstraintCheckResponse() {
        return new ConstraintCheckResponse();
    }

    /**
     * Create an instance of {@link MultipleConstraintCheckRequest }
     */
    public MultipleConstraintCheckRequest createMultipleConstraintCheckRequest() {
        return new MultipleConstraintCheckRequest();
    }

    /**
     * Create an instance of {@link MultipleConstraintCheckResponse }
     */
    public MultipleConstraintCheckResponse createMultipleConstraintCheckResponse() {
        return new MultipleConstraintCheckResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NavigationRequest }{@code >}
     */
    @XmlElementDecl(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", name = "navigationDataRequest")
    public JAXBElement<NavigationRequest> createNavigationDataRequest(NavigationRequest value) {
        return new JAXBElement<NavigationRequest>(_NavigationDataRequest_QNAME, NavigationRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NavigationRequest }{@code >}
     */
    @XmlElementDecl(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", name = "pathToRootRequest")
    public JAXBElement<NavigationRequest> createPathToRootRequest(NavigationRequest value) {
        return new JAXBElement<NavigationRequest>(_PathToRootRequest_QNAME, NavigationRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NavigationRequest }{@code >}
     */
    @XmlElementDecl(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", name = "rootNodesRequest")
    public JAXBElement<NavigationRequest> createRootNodesRequest(NavigationRequest value) {
        return new JAXBElement<NavigationRequest>(_RootNodesRequest_QNAME, NavigationRequest.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SessionRequest }{@code >}
     */
    @XmlElementDecl(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", name = "projectsRequest")
    public JAXBElement<SessionRequest> createProjectsRequest(SessionRequest value) {
        return new JAXBElement<SessionRequest>(_ProjectsRequest_QNAME, SessionRequest.class, null, value);
    }

}
