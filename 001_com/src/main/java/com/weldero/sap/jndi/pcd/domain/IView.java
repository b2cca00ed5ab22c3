package com.weldero.sap.jndi.pcd.domain;

/**
 * Allows convenient configuration of IView objects.
 * @see SmartView
 */
public interface IView extends NavigationObject {
    
    /**
     *  Allows the access of external content within portal applications. Possible values:
     *          <ul>
     *              <li>PRIVATE
     *              <li>PUBLIC
     *              <li>TRANSACTION
     *          </ul>
     * @return {@code this}.
     */
    IView setIsolationMode(String isolationMode);
    
}
