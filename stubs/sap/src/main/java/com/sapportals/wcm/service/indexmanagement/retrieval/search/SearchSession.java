// Stand-in for the SAP NetWeaver API (a KM search session), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement.retrieval.search;

import com.sapportals.wcm.repository.IPropertyMap;
import com.sapportals.wcm.repository.IResource;
import com.sapportals.wcm.repository.Resource;
import java.util.List;

/** The hits of a search. */
public class SearchSession implements ISearchSession {

	private final List hits;

	public SearchSession(List hits) {
		this.hits = hits;
	}

	public int getTotalNumberResultKeys() {
		return hits.size();
	}

	/** @return the hit at the position (0-based) */
	public ISearchResult getSearchResult(int position) {
		final Resource document = (Resource) hits.get(position);
		return new ISearchResult() {
			public IPropertyMap getLocalProperties() {
				return document;
			}

			public IResource getResource() {
				return document;
			}
		};
	}
}
