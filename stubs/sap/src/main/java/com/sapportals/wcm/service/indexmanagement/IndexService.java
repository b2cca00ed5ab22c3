// Stand-in for the SAP NetWeaver API (the KM index management service), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement;

import com.sapportals.wcm.WcmException;
import com.sapportals.wcm.repository.Resource;
import com.sapportals.wcm.repository.ResourceContext;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.IFederatedSearch;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.IQueryEntryList;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchSession;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.QueryEntryList;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.SearchSession;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The in-memory index management service with its federated search. */
public class IndexService implements IIndexService {

	private static final String KEY_FEDERATED_SEARCH_INSTANCE = "federatedSearchInstance";

	private final Map indexes = new LinkedHashMap();

	private final IFederatedSearch federatedSearch = new IFederatedSearch() {
		public ISearchSession searchWithSession(IQueryEntryList query, List indexList, ResourceContext context)
				throws WcmException {
			List hits = new ArrayList();
			for (Iterator it = indexList.iterator(); it.hasNext();) {
				Index index = (Index) it.next();
				for (Iterator docs = index.documents.iterator(); docs.hasNext();) {
					Resource document = (Resource) docs.next();
					if (((QueryEntryList) query).matches(document) && !hits.contains(document)) {
						hits.add(document);
					}
				}
			}
			return new SearchSession(hits);
		}
	};

	public IIndex createIndex(String indexId, boolean active) {
		Index index = new Index(active);
		indexes.put(indexId, index);
		return index;
	}

	public void addDocument(String indexId, Resource document) {
		((Index) indexes.get(indexId)).documents.add(document);
	}

	public IIndex getIndex(String indexId) throws WcmException {
		IIndex index = (IIndex) indexes.get(indexId);
		if (index == null) {
			throw new WcmException("no index " + indexId);
		}
		return index;
	}

	public List getActiveIndexes() {
		List result = new ArrayList();
		for (Iterator it = indexes.values().iterator(); it.hasNext();) {
			Index index = (Index) it.next();
			if (index.active) {
				result.add(index);
			}
		}
		return result;
	}

	public Object getObjectInstance(String key) throws WcmException {
		if (!KEY_FEDERATED_SEARCH_INSTANCE.equals(key)) {
			throw new WcmException("no object instance " + key);
		}
		return federatedSearch;
	}

	private static final class Index implements IIndex {

		private final boolean active;

		private final List documents = new ArrayList();

		Index(boolean active) {
			this.active = active;
		}
	}
}
