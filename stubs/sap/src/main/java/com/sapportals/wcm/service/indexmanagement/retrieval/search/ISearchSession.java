// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchSession), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement.retrieval.search;

public interface ISearchSession {

	int getTotalNumberResultKeys();

	/** @return the hit at the position (0-based) */
	ISearchResult getSearchResult(int position);
}
