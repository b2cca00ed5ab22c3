// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.service.indexmanagement.retrieval.search.IFederatedSearch), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement.retrieval.search;

import com.sapportals.wcm.WcmException;
import com.sapportals.wcm.repository.ResourceContext;
import java.util.List;

public interface IFederatedSearch {

	ISearchSession searchWithSession(IQueryEntryList query, List indexes, ResourceContext context)
			throws WcmException;
}
