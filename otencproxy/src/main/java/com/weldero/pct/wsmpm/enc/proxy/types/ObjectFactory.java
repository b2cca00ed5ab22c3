package com.weldero.pct.wsmpm.enc.proxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;


/**
 * This object contains factory methods for each Java content interface and Java element
 * interface generated in the com.weldero.pct.wsmpm.enc.proxy.types package.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _LoginFault_QNAME = new QName("http://weldero.com/pct/wsmpm/enc/NavigationService/types", "loginFault");
    private final static QName _NavigationFault_QNAME = new QName("http://weldero.com/pct/wsmpm/enc/NavigationService/types", "navigationFault");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.weldero.pct.wsmpm.enc.proxy.types
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AttributeNames }
     */
    public AttributeNames createAttributeNames() {
        return new AttributeNames();
    }

    /**
     * Create an instance of {@link ConstraintInfo }
     */
    public ConstraintInfo createConstraintInfo() {
        return new ConstraintInfo();
    }

    /**
     * Create an instance of {@link ContentAttribute }
     */
    public ContentAttribute createContentAttribute() {
        return new ContentAttribute();
    }

    /**
     * Create an instance of {@link NodeType }
     */
    public NodeType createNodeType() {
        return new NodeType();
    }

    /**
     * Create an instance of {@link CurrentNodeType }
     */
    public CurrentNodeType createCurrentNodeType() {
        return new CurrentNodeType();
    }

    /**
     * Create an instance of {@link ParentNodeType }
     */
    public ParentNodeType createParentNodeType() {
        return new ParentNodeType();
    }

    /**
     * Create an instance of {@link ChildNodesType }
     */
    public ChildNodesType createChildNodesType() {
        return new ChildNodesType();
    }

    /**
     * Create an instance of {@link NavigationGraphChangeLogEntryType }
     */
    public NavigationGraphChangeLogEntryType createNavigationGraphChangeLogEntryType() {
        return new NavigationGraphChangeLogEntryType();
    }

    /**
     * Create an instance of {@link ProjectDataType }
     */
    public ProjectDataType createProjectDataType() {
        return new ProjectDataType();
    }

    /**
     * Create an instance of {@link FaultInfo }
     */
    public FaultInfo createFaultInfo() {
        return new FaultInfo();
    }

    /**
     * Create an instance of {@link ProjectInfoData }
     */
    public ProjectInfoData createProjectInfoData() {
        return new ProjectInfoData();
    }

    /**
     * Create an instance of {@link ProjectData }
     */
    public ProjectData createProjectData() {
        return new ProjectData();
    }

    /**
     * Create an instance of {@link LocalesData }
     */
    public LocalesData createLocalesData() {
        return new LocalesData();
    }

    /**
     * Create an instance of {@link Version }
     */
    public Version createVersion() {
        return new Version();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FaultInfo }{@code >}
     */
    @XmlElementDecl(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", name = "loginFault")
    public JAXBElement<FaultInfo> createLoginFault(FaultInfo value) {
        return new JAXBElement<FaultInfo>(_LoginFault_QNAME, FaultInfo.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link FaultInfo }{@code >}
     */
    @XmlElementDecl(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", name = "navigationFault")
    public JAXBElement<FaultInfo> createNavigationFault(FaultInfo value) {
        return new JAXBElement<FaultInfo>(_NavigationFault_QNAME, FaultInfo.class, null, value);
    }

}
