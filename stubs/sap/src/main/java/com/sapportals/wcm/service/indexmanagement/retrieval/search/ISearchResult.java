// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchResult), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement.retrieval.search;

import com.sapportals.wcm.repository.IPropertyMap;
import com.sapportals.wcm.repository.IResource;

public interface ISearchResult {

	IPropertyMap getLocalProperties();

	IResource getResource();
}
