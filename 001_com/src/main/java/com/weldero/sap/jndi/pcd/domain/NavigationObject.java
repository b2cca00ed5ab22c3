package com.weldero.sap.jndi.pcd.domain;

/**
 * A <code>NavigationObject</code> enables the configuration of navigational objects.
 */
public interface NavigationObject extends PcmObject {
    
    /**
     * 
     * @param invisible True for invisible objects, false for visible objects.
     * @return {@code this}.
     */
    NavigationObject setInvisible(boolean invisible);

    /**
     * Reverts the call for {@link #setInvisible(boolean)}.
     * @return {@code this}.
     */
    NavigationObject removeInvisibility();
    
    /**
     * Returns this for chaining. removeMergeId reverts the value.
     */
    NavigationObject setMergeId(String mergeId);
    
    NavigationObject removeMergeId();
    
    /**
     * 
     * @param sortPriority The position of the navigation object relative to its siblings.
     * @return {@code this}.
     */
    NavigationObject setSortPriority(double sortPriority);
    
    /**
     * Reverts the call for {@link #setSortPriority(double)}.
     * @return {@code this}.
     */
    NavigationObject removeSortPriority();
    
    NavigationObject setMergePriority(double mergePriority);
    
    NavigationObject removeMergePriority();
    
    NavigationObject setExternalNavigationConnectorKey(String connectorKey);
    
    NavigationObject removeExternalNavigationConnectorKey();
    
    /**
     * setEntryPoint and setLeaf have no matching remove method, so passing false is the only way
     * to reset them.
     */
    NavigationObject setEntryPoint(boolean entryPoint);
    
    NavigationObject setFolderEntry(boolean folderEntry);
    
    NavigationObject removeFolderEntry();
    
    NavigationObject setLeaf(boolean leaf);
    
}
