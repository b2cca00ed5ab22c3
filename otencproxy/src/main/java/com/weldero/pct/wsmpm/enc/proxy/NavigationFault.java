package com.weldero.pct.wsmpm.enc.proxy;

import com.weldero.pct.wsmpm.enc.proxy.types.FaultInfo;
import javax.xml.ws.WebFault;


/**
 * Checked exception for the {@code navigationFault} fault of the navigation web service;
 * the fault detail is available through {@link #getFaultInfo()}.
 */
@WebFault(name = "navigationFault", targetNamespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types")
public class NavigationFault extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Java type that goes as soapenv:Fault detail element.
     */
    private FaultInfo faultInfo;

    /**
     * @param message the exception message
     * @param faultInfo the fault detail
     */
    public NavigationFault(String message, FaultInfo faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * @param message the exception message
     * @param faultInfo the fault detail
     * @param cause the cause
     */
    public NavigationFault(String message, FaultInfo faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * @return returns fault bean: com.weldero.pct.wsmpm.enc.proxy.types.FaultInfo
     */
    public FaultInfo getFaultInfo() {
        return faultInfo;
    }

}
