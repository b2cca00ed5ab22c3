package com.weldero.pct.wsmpm.enc.proxy;

import java.net.URL;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;


/**
 * Client service of the Delivery Server navigation web service. The WSDL is read from the
 * class-path resource {@code NavigationService.wsdl} next to this class; the endpoint address
 * given there is a placeholder and is set by the caller at run time
 * ({@link javax.xml.ws.BindingProvider#ENDPOINT_ADDRESS_PROPERTY}).
 */
@WebServiceClient(name = "NavigationService", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService", wsdlLocation = "NavigationService.wsdl")
public class NavigationService_Service
    extends Service
{

    private final static URL NAVIGATIONSERVICE_WSDL_LOCATION;
    private final static WebServiceException NAVIGATIONSERVICE_EXCEPTION;
    private final static QName NAVIGATIONSERVICE_QNAME = new QName("http://weldero.com/pct/wsmpm/enc/NavigationService", "NavigationService");

    static {
        NAVIGATIONSERVICE_WSDL_LOCATION = NavigationService_Service.class.getResource("NavigationService.wsdl");
        WebServiceException e = null;
        if (NAVIGATIONSERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find 'NavigationService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        NAVIGATIONSERVICE_EXCEPTION = e;
    }

    public NavigationService_Service() {
        super(__getWsdlLocation(), NAVIGATIONSERVICE_QNAME);
    }

    public NavigationService_Service(WebServiceFeature... features) {
        super(__getWsdlLocation(), NAVIGATIONSERVICE_QNAME, features);
    }

    public NavigationService_Service(URL wsdlLocation) {
        super(wsdlLocation, NAVIGATIONSERVICE_QNAME);
    }

    public NavigationService_Service(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, NAVIGATIONSERVICE_QNAME, features);
    }

    public NavigationService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public NavigationService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * @return returns NavigationService
     */
    @WebEndpoint(name = "NavigationServiceSOAP")
    public NavigationService getNavigationServiceSOAP() {
        return super.getPort(new QName("http://weldero.com/pct/wsmpm/enc/NavigationService", "NavigationServiceSOAP"), NavigationService.class);
    }

    /**
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     *     Supported features not in the <code>features</code> parameter will have their default values.
     * @return returns NavigationService
     */
    @WebEndpoint(name = "NavigationServiceSOAP")
    public NavigationService getNavigationServiceSOAP(WebServiceFeature... features) {
        return super.getPort(new QName("http://weldero.com/pct/wsmpm/enc/NavigationService", "NavigationServiceSOAP"), NavigationService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (NAVIGATIONSERVICE_EXCEPTION != null) {
            throw NAVIGATIONSERVICE_EXCEPTION;
        }
        return NAVIGATIONSERVICE_WSDL_LOCATION;
    }

}
