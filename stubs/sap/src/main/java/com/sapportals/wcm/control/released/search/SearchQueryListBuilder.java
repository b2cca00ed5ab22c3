// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.control.released.search.SearchQueryListBuilder), for building and running this project here.
package com.sapportals.wcm.control.released.search;

import com.sapportals.wcm.WcmException;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.IQueryEntryList;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.QueryEntryList;

/** Builds the query for a search term. */
public class SearchQueryListBuilder {

	private String searchTerm;

	public SearchQueryListBuilder() {
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public IQueryEntryList buildSearchQueryList() throws WcmException {
		if (searchTerm == null || searchTerm.trim().length() == 0) {
			throw new WcmException("search term missing");
		}
		return new QueryEntryList(searchTerm.trim());
	}
}
