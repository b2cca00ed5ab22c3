package com.weldero.sap.facade;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the outcome of matching a content path against the constraints named by the cache key.
 * Serializable, so implementations and their list contents must stay serializable.
 */
public interface ConstraintEvaluationResult extends Serializable {
	
    String getCacheKey();
    void setCacheKey(String cacheKey);

    boolean isAllChildrenPositive();
    void setAllChildrenPositive(boolean b);

    boolean isParentPositive();
    void setParentPositive(boolean b);
    
    /**
     * If true, then the DS nodes positive.
     */
    boolean isDSPositive();
    
    boolean isDSChecked();
    
    /**
     * This list contains the index to those
     * children nodes that are matching the constraint.
     */
    List getChildrenIndexList();
    
    
    /**
     * @param childrenIndexList - list of <code>String</code> (index).
     */
    void setChildrenIndexList(List childrenIndexList);
    
    String getContentPath();
    void setContentPath(String contentPath);
	
}
