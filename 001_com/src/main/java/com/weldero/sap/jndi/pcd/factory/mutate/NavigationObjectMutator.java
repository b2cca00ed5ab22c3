package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.pcd.domain.NavigationObject;

public class NavigationObjectMutator extends PcmObjectMutator implements NavigationObject
{

	public NavigationObjectMutator() {
		super();
	}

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
    this.setAttributeValue("com.sap.portal.navigation.MergeId", mergeId);
    this.setMergible(true);
    return this;
  }

  private NavigationObject setMergible(boolean mergible) {
		this.setAttributeValue("com.sap.portal.navigation.Mergible", getBooleanComplex(mergible));
	    return this;
	}

	private NavigationObject removeMergible() {
		this.removeAttribute("com.sap.portal.navigation.Mergible");
	    return this;
	}

  public NavigationObject setSortPriority(double sortPriority)
  {
    this.setAttributeValue("com.sap.portal.navigation.Priority", new Double(sortPriority));
    return this;
  }

  @Override
	public NavigationObject removeMergeId() {
    this.removeAttribute("com.sap.portal.navigation.MergeId");
    this.removeMergible();
    return this;
	}

  @Override
	public NavigationObject removeSortPriority()
  {
    this.removeAttribute("com.sap.portal.navigation.Priority");
    return this;
  }

  @Override
	public NavigationObject setMergePriority(double mergePriority)
  {
    this.setAttributeValue("com.sap.portal.navigation.MergePriority", new Double(mergePriority));
    return this;
  }

  @Override
	public NavigationObject removeMergePriority()
  {
    this.removeAttribute("com.sap.portal.navigation.MergePriority");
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
