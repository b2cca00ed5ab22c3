// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.control.released.search.SearchQueryListBuilder), for building and running this project here.
package com.sapportals.wcm.control.released.search;

import com.sapportals.wcm.WcmException;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.IQueryEntryList;

/**
 * Builds the query for a search term. The portal set-up installs an
 * implementation (a subclass overriding buildSearchQueryList(String)) with
 * setImplementation.
 */
public class SearchQueryListBuilder {

	private static SearchQueryListBuilder implementation;

	private String searchTerm;

	public SearchQueryListBuilder() {
	}

	public static void setImplementation(SearchQueryListBuilder builder) {
		implementation = builder;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	public IQueryEntryList buildSearchQueryList() throws WcmException {
		if (implementation == null) {
			throw new UnsupportedOperationException("not set up");
		}
		return implementation.buildSearchQueryList(searchTerm);
	}

	protected IQueryEntryList buildSearchQueryList(String searchTerm) throws WcmException {
		throw new UnsupportedOperationException("not set up");
	}
}
