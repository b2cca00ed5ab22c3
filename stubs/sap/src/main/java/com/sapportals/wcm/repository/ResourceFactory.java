// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.ResourceFactory), for building and running this project here.
package com.sapportals.wcm.repository;

import com.sapportals.wcm.service.IServiceFactory;
import com.sapportals.wcm.service.indexmanagement.IIndex;
import com.sapportals.wcm.service.indexmanagement.IndexService;
import java.util.Map;

/**
 * Gives the in-memory KM. Set-up for the portal's part: createIndex, addDocument, reset.
 */
public class ResourceFactory {

	private static final String KEY_INDEX_MANAGEMENT_SERVICE = "IndexmanagementService";

	private static IndexService indexService = new IndexService();

	private static final IResourceFactory INSTANCE = new IResourceFactory() {
		public IServiceFactory getServiceFactory() {
			return new IServiceFactory() {
				public Object getService(String key) throws ResourceException {
					if (!KEY_INDEX_MANAGEMENT_SERVICE.equals(key)) {
						throw new ResourceException("no KM service " + key);
					}
					return indexService;
				}
			};
		}
	};

	public static IResourceFactory getInstance() {
		return INSTANCE;
	}

	/** Set-up: creates an index; only active indexes are searched when no index is named. */
	public static IIndex createIndex(String indexId, boolean active) {
		return indexService.createIndex(indexId, active);
	}

	/**
	 * Set-up: puts a document (text and properties: IPropertyName to String value) into an index.
	 */
	public static IResource addDocument(String indexId, String text, Map properties) {
		Resource resource = new Resource(text, properties);
		indexService.addDocument(indexId, resource);
		return resource;
	}

	/** Set-up: removes all indexes and documents. */
	public static void reset() {
		indexService = new IndexService();
	}
}
