/*
 * Describes how a project's navigation graph changed between a local and a server version number,
 * with a status string and a list of entries.
 */
package com.weldero.sap.facade;

import java.util.List;

public interface DSNavigationGraphChangeLog {

    /**
     * A change of IDs prepared for the invalidation operation of the 
     * external cache (client side).
     */
    public interface ChangeLogEntry {
        
        /**
         * Each entry pairs a graph version with an ID string for invalidating the cache.
         */
        long getGraphVersion();
        String getIds();
    }
    
    /**
     * Values that getStatus may return.
     */
    public static final String STATUS_ALL       = "ALL";
    public static final String STATUS_EMPTY     = "EMPTY";
    public static final String STATUS_UPTODATE  = "UPTODATE";
    public static final String STATUS_CHANGES   = "CHANGES";
    public static final String STATUS_ILLEGAL   = "ILLEGAL";
    public static final String DELIMITER        = ":";
    
    String getProjectId();
    long getLocalVersionNo();
    long getServerVersionNo();
    String getStatus();
    List getEntries();
}
