package com.weldero.pct.wsmpm.enc;

import com.weldero.pct.wsmpm.enc.proxy.NavigationService_Service;

/**
 * Implementation of {@link NavigationServiceLocal}: provides one lazily created
 * {@link NavigationService_Service}, the WSDL of which is read from the class path.
 */
public class NavigationServiceBean implements NavigationServiceLocal {

    private NavigationService_Service service;

    public synchronized NavigationService_Service getService() {
        if (service == null) {
            service = new NavigationService_Service();
        }
        return service;
    }

}
