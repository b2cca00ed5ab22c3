package com.weldero.pct.wsmpm.enc;

import com.weldero.pct.wsmpm.enc.proxy.NavigationService_Service;

/**
 * Local business interface of the navigation service proxy bean, bound at
 * {@code weldero.com/otencproxyear/LOCAL/NavigationServiceBean/com.weldero.pct.wsmpm.enc.NavigationServiceLocal}.
 */
public interface NavigationServiceLocal {

    /**
     * @return the web-service client of the Delivery Server navigation service
     */
    NavigationService_Service getService();

}
