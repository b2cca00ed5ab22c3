/*
 * Fluent mutator for navigation attributes: each method sets or removes one attribute through the
 * inherited helpers and returns this, so calls can be chained. Boolean flags are stored through
 * getBooleanComplex rather than as raw booleans, and priorities are boxed as Double. The merge id
 * and the mergible flag are kept paired: setting a merge id sets mergible to true, and removing
 * the merge id removes the flag too.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.ComponentContract.EncContract;
import com.weldero.sap.jndi.pcd.domain.NavigationObject;

public class NavigationObjectMutator extends PcmObjectMutator implements NavigationObject
{

	public NavigationObjectMutator() {
		super();
	}

	/**
	 * Drops the attribute entirely, which differs from setInvisible(false), which stores an
	 * explicit false value.
	 */
	public NavigationObject removeInvisibility()
  {
    this.removeAttribute("com.sap.portal.navigation.Invisible");
    return this;
  }

	public NavigationObject setInvisible(boolean invisible)
  {
    this.setAttributeValue("com.sap.portal.navigation.Invisible", getBooleanComplex(invisible));
    return this;
  }

  // Setting a merge id also marks the object as mergible
  public NavigationObject setMergeId(String mergeId)
  {
    // The mergible flag has only private accessors in this class, so through these methods it is
    // written only together with a merge id.
    this.setAttributeValue(EncContract.ATTRIBUTE_MERGE_ID, mergeId);
    this.setMergible(true);
    return this;
  }

  private NavigationObject setMergible(boolean mergible) {
		this.setAttributeValue(EncContract.ATTRIBUTE_MERGIBLE, getBooleanComplex(mergible));
	    return this;
	}

	private NavigationObject removeMergible() {
		this.removeAttribute(EncContract.ATTRIBUTE_MERGIBLE);
	    return this;
	}

  /**
   * Sort and merge priorities are stored as Double objects, so fractional values such as 1.5 are
   * kept exactly as given.
   */
  public NavigationObject setSortPriority(double sortPriority)
  {
    this.setAttributeValue(EncContract.ATTRIBUTE_SORT_PRIORITY, new Double(sortPriority));
    return this;
  }

  @Override
	public NavigationObject removeMergeId() {
    this.removeAttribute(EncContract.ATTRIBUTE_MERGE_ID);
    // Mirrors setMergeId, so no mergible flag is left behind without a merge id.
    this.removeMergible();
    return this;
	}

  @Override
	public NavigationObject removeSortPriority()
  {
    this.removeAttribute(EncContract.ATTRIBUTE_SORT_PRIORITY);
    return this;
  }

  @Override
	public NavigationObject setMergePriority(double mergePriority)
  {
    this.setAttributeValue(EncContract.ATTRIBUTE_MERGE_PRIORITY, new Double(mergePriority));
    return this;
  }

  @Override
	public NavigationObject removeMergePriority()
  {
    this.removeAttribute(EncContract.ATTRIBUTE_MERGE_PRIORITY);
    return this;
  	
  }

  @Override
	public NavigationObject setExternalNavigationConnectorKey(String externalNavigationConnectorKey) {
		setAttributeValue("com.sap.portal.navigation.externalConnectorKey", externalNavigationConnectorKey);
		return this;
	}

  @Override
	public NavigationObject removeExternalNavigationConnectorKey() {
  	this.removeAttribute("com.sap.portal.navigation.externalConnectorKey");
		return this;
  }

  /**
   * Entry point and leaf have setters but no remove method in this class, so clearing them means
   * storing false.
   */
  @Override
	public NavigationObject setEntryPoint(boolean entryPoint)
  {
    this.setAttributeValue("com.sap.portal.pcd.role.EntryPoint", getBooleanComplex(entryPoint));
    return this;
  }

  @Override
	public NavigationObject removeFolderEntry() {
  	this.removeAttribute("com.sapportals.portal.navigation.FolderEntry");
    return this;
  	
  }

  @Override
	public NavigationObject setFolderEntry(boolean folderEntry) {
    this.setAttributeValue("com.sapportals.portal.navigation.FolderEntry", getBooleanComplex(folderEntry));
    return this;
	}

  @Override
	public NavigationObject setLeaf(boolean leaf) {
    this.setAttributeValue("com.sap.portal.navigation.IsLeaf", getBooleanComplex(leaf));
		return this;
	}
}
