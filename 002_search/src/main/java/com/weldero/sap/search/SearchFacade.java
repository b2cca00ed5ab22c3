/*
 * Gives portal code one shared entry point for knowledge-management search and for linking
 * delivery-server content URLs to URL mappings. getMappingKeys resolves a content URL to host
 * data, then to a configured connection, then to content info whose id and navigation id become
 * guid index keys, and getDSUrlMapping takes such a key and returns a mapping only when one of the
 * user's roles matches it. search runs a query, typically from createSearchQuery, through the
 * index service's federated search on chosen or all active indexes. Failures while resolving
 * services, indexes or property names are rethrown as unchecked exceptions.
 */
package com.weldero.sap.search;

import com.weldero.sap.facade.DSContentInfo;
import com.weldero.sap.navigation.DSUrlMapping;
import com.weldero.sap.navigation.DSUrlMappingService;
import com.weldero.sap.navigation.DSUrlMappingVisitor;
import com.weldero.sap.navigation.HostData;
import com.weldero.sap.navigation.IUrlGuidService;
import com.weldero.sap.util.PortalUtil;
import com.sap.security.api.IUser;
import com.sapportals.wcm.WcmException;
import com.sapportals.wcm.control.released.search.SearchQueryListBuilder;
import com.sapportals.wcm.repository.AccessDeniedException;
import com.sapportals.wcm.repository.IProperty;
import com.sapportals.wcm.repository.IPropertyName;
import com.sapportals.wcm.repository.IResource;
import com.sapportals.wcm.repository.NotSupportedException;
import com.sapportals.wcm.repository.PropertyName;
import com.sapportals.wcm.repository.ResourceContext;
import com.sapportals.wcm.repository.ResourceException;
import com.sapportals.wcm.repository.ResourceFactory;
import com.sapportals.wcm.service.indexmanagement.IIndex;
import com.sapportals.wcm.service.indexmanagement.IIndexService;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.IFederatedSearch;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.IQueryEntryList;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchResult;
import com.sapportals.wcm.service.indexmanagement.retrieval.search.ISearchSession;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.service.IConfigurationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.ArrayUtils;

/**
 * Holds no fields, so the single instance carries no state between calls; every service is looked
 * up again on each use.
 */
public final class SearchFacade {

	public static final String PROPERTY_NAMESPACE_SAP_CM = "http://sapportals.com/xmlns/cm";
	public static final String PROPERTY_NAMESPACE_SAP_CM_RENDERING = "http://sapportals.com/xmlns/cm/rendering";

	private static final String PROPERTY_NAME_CONTENT_LINK = "contentlink";
	private static final String PROPERTY_NAME_NAVIGATION_ID = "navigationid";
	private static final String PROPERTY_NAME_CONTENT_LANGUAGE = "contentlanguage";
	private static final String PROPERTY_NAME_CISTYPE = "CIS_TYPE";

	private static final String MANAGEMENT_SERVER_GUID_SEPARATOR = "-";

	/**
	 * Key under which the index service hands out its federated search object.
	 */
	private static final String KEY_FEDERATED_SEARCH_INSTANCE = "federatedSearchInstance";
	private static final String KEY_INDEX_MANAGEMENT_SERVICE = "IndexmanagementService";

	private SearchFacade() {
		super();
	}

	/**
	 * The holder class is initialized on the first call, and JVM class initialization guarantees
	 * that only one instance is ever created.
	 */
	public static SearchFacade getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Returns null when the key is null or when no visited mapping carries a role the user has;
	 * the key is passed as a one-element array to the guid index.
	 */
	public DSUrlMapping getDSUrlMapping(IUser user, String mappingKey) {
		DSUrlMapping result = null;
		if (mappingKey != null) {
			UserVisibleDSUrlMappingVisitor visitor = new UserVisibleDSUrlMappingVisitor(user);
			getUrlMappingService().visitGuidIndex(visitor, new String[]{mappingKey});
			// Holds the mapping the visitor last accepted, or null if none matched.
			result = visitor.urlMapping;
		}
		return result;
	}

	/**
	 * Throws IllegalArgumentException when the URL maps to no connection or the delivery server
	 * returns no content info; otherwise each key stays null when its attribute is missing or
	 * empty, e.g. a page with a cms.id but an empty navigation id yields only getCmsIdKey.
	 */
	public MappingKeys getMappingKeys(IUser user, String contentUrl) {

		MappingKeys result = new MappingKeys();

		IUrlGuidService urlGuidService =
				(IUrlGuidService)PortalUtil.resolveService(IUrlGuidService.KEY);
		HostData hostData = urlGuidService.extractHostAndPortFromUrl(contentUrl);

		IConfigurationService configurationService =
				(IConfigurationService)PortalUtil.resolveService(IConfigurationService.KEY);
		Connection connection = configurationService.getConnectionByHostAndPort(hostData);

		if (connection == null) {
			throw new IllegalArgumentException("Cannot retrieve a connection for URL '" + contentUrl + "'");
		}

		// Only these two attributes are requested; the names must match the ones read back below.
		List attrNames = new ArrayList(2);
		attrNames.add("cms.id");
		attrNames.add("cms.navigationid");

		DSContentInfo dsContentInfo = urlGuidService.getContentInfo(connection,
				contentUrl, null, hostData, attrNames);
		if (dsContentInfo == null) {
			throw new IllegalArgumentException("Cannot get a contentInfo from Delivery Server, connection= " + connection +
					", contentUrl=" + contentUrl + ", hostData=" + hostData);
		}
		String cmsId = getAttributeFromContentInfo(dsContentInfo, "cms.id");

		// Missing and empty ids both leave the key unset, so callers must check each key for null.
		if (cmsId != null && cmsId.length() != 0) {
			// The key combines connection key, project and normalized guid, so the same guid under
			// another project or connection gives a different key.
			String cmsIdMappingKey = urlGuidService.createGuidIndexKey(connection.getKey(),
					dsContentInfo.getProject(), urlGuidService.normalizeCmsGuid(cmsId));

			result.setCmsIdKey(cmsIdMappingKey);
		}

		String navigationId = getAttributeFromContentInfo(dsContentInfo, "cms.navigationid");
		if (navigationId != null && navigationId.length() != 0) {
			String cmsNavigationIdMappingKey =
					urlGuidService.createGuidIndexKey(connection.getKey(),
							dsContentInfo.getProject(),
							urlGuidService.normalizeCmsGuid(navigationId));

			result.setCmsNavigationIdKey(cmsNavigationIdMappingKey);
		}

		return result;
	}

	public IPropertyName createContentLinkPropertyName() {
		return createPropertyName(PROPERTY_NAME_CONTENT_LINK, PROPERTY_NAMESPACE_SAP_CM_RENDERING);
	}


	public IPropertyName createContentLanguagePropertyName() {
		return createPropertyName(PROPERTY_NAME_CONTENT_LANGUAGE, PROPERTY_NAMESPACE_SAP_CM);
	}


	public IPropertyName createCisTypePropertyName() {
		return createPropertyName(PROPERTY_NAME_CISTYPE, PROPERTY_NAMESPACE_SAP_CM);
	}


	/**
	 * Reads the property from the index hit's local properties without loading the resource
	 * itself.
	 */
	public IProperty getPropertyFromIndex(ISearchResult searchResult, IPropertyName propertyName) {
		IProperty property;

		property = searchResult.getLocalProperties().get(propertyName);

		return property;
	}

	public IProperty getPropertyFromResource(IResource resource, IPropertyName propertyName)
			throws AccessDeniedException {

		IProperty property;
		// NotSupportedException is caught first so it keeps its own message; both handlers keep
		// the original exception as cause.
		try {
			property = resource.getProperty(propertyName);
		} catch (NotSupportedException e) {
			IllegalStateException ise = new IllegalStateException(
					"resource does not support the getProperty(IResource, String) operation");
			ise.initCause(e);
			throw ise;
		} catch (ResourceException e) {
			IllegalStateException ise = new IllegalStateException(
					"could not retrieve property " + propertyName);
			ise.initCause(e);
			throw ise;
		}
		return property;
	}

	/**
	 * PropertyName.getPN takes the namespace first, the reverse of this method's parameter order.
	 */
	public IPropertyName createPropertyName(String name, String namespace) {
		try {
			return PropertyName.getPN(namespace, name);
		} catch (ResourceException e) {
			IllegalArgumentException ias =
					new IllegalArgumentException("invalid property name \"" + name +
							"\" or namespace \"" + namespace + "\"");
			ias.initCause(e);
			throw ias;
		}
	}

	/**
	 * A null index list makes the search run on all active indexes.
	 */
	public ISearchSession search(IUser user, IQueryEntryList searchQuery) throws WcmException {

		return search(user, searchQuery, null);
	}

	/**
	 * Runs the query on the given indexes, or on all active indexes if none are given.
	 */
	public ISearchSession search(IUser user, IQueryEntryList searchQuery, String[] indexIds) throws WcmException {

		IIndexService indexService = getIndexService();


		IFederatedSearch federatedSearch = getFederatedSearch(indexService);

		// Always replaced by one of the branches below.
		List indexes = Collections.EMPTY_LIST;
		// ArrayUtils.isEmpty is true for both null and a zero-length array; e.g. {"a", "b"}
		// instead leads to two getIndex lookups, kept in that order.
		if (ArrayUtils.isEmpty(indexIds)) {
			indexes = getActiveIndexes(indexService);
		}
		else {
			indexes = new LinkedList();
			for (int i=0; i<indexIds.length; i++) {
				String indexId = indexIds[i];

				IIndex index = indexService.getIndex(indexId);
				indexes.add(index);
			}
		}

		// The resource context is built from the user, so the session runs on that user's behalf.
		ResourceContext resourceContext = ResourceContext.getInstance(user);
		ISearchSession searchSession = federatedSearch.searchWithSession(searchQuery, indexes, resourceContext);
		return searchSession;
	}


	/**
	 * Builds a search query for the term, restricted to the locale's language if a locale is given.
	 */
	public IQueryEntryList createSearchQuery(String term, Locale locale) throws WcmException {
		IPropertyName contentLanguagePropertyName = getInstance().createContentLanguagePropertyName();

		// create search query list using the default SearchQueryListBuilder with provided terms
		SearchQueryListBuilder searchQueryListBuilder = new SearchQueryListBuilder();
		// The builder turns the raw term into the default query list, to which the language filter
		// is appended.
		searchQueryListBuilder.setSearchTerm(term);
		IQueryEntryList queryEntryList = searchQueryListBuilder.buildSearchQueryList();

		// With Locale.GERMANY the query becomes the term AND contentlanguage "de"; a null locale
		// leaves the query unrestricted by language.
		if (locale != null) {
			String contentLanguage = locale.getLanguage();

			queryEntryList.addAndOperator();
			queryEntryList.addAttributeQuery(contentLanguagePropertyName, contentLanguage, (byte) 0);
		}
		return queryEntryList;
	}


	/**
	 * Resolved on every call; nothing is cached.
	 */
	private DSUrlMappingService getUrlMappingService() {
		return (DSUrlMappingService)PortalUtil.resolveService(DSUrlMappingService.KEY);
	}

	/**
	 * Wraps the checked WcmException so callers of search only see it for the federated search
	 * itself.
	 */
	private List getActiveIndexes(IIndexService indexService) {
		try {
			List activeIndexes = indexService.getActiveIndexes();
			return activeIndexes;
		} catch (WcmException e) {
			IllegalStateException ise = new IllegalStateException(
					"could not resolve active indexes from index service");
			throw ise;
		}
	}

	/**
	 * Fails with IllegalStateException, keeping the cause, if the index service cannot supply the
	 * instance.
	 */
	private IFederatedSearch getFederatedSearch(IIndexService indexService) {
		IFederatedSearch federatedSearch;
		try {
			federatedSearch = (IFederatedSearch)indexService.getObjectInstance(
					KEY_FEDERATED_SEARCH_INSTANCE);
		} catch (WcmException e) {
			IllegalStateException ise = new IllegalStateException(
					"could not resolve federated search instance");
			ise.initCause(e);
			throw ise;
		}
		return federatedSearch;
	}

	/**
	 * The index management service comes from the repository's service factory, not from the
	 * portal service registry used for the URL services.
	 */
	private IIndexService getIndexService() {
		IIndexService indexService;
		try {
			indexService = (IIndexService)ResourceFactory.getInstance()
					.getServiceFactory().getService(KEY_INDEX_MANAGEMENT_SERVICE);
		} catch (ResourceException e) {
			IllegalStateException ise = new IllegalStateException("could not resolve index service");
			ise.initCause(e);
			throw ise;
		}
		return indexService;
	}

	/**
	 * Returns null when the attribute is absent; a present attribute may still carry a null or
	 * empty value.
	 */
	private String getAttributeFromContentInfo(DSContentInfo dsContentInfo, String attrName) {
		String result = null;

		DSContentInfo.Attribute attr = dsContentInfo.getAttribute(attrName);
		if (attr != null) {
			result = attr.getValue();
		}
		return result;
	}


	private static final class InstanceHolder {
		static final SearchFacade INSTANCE = new SearchFacade();
	}

	/**
	 * Accepts a mapping only if its role unique id equals one of the user's role ids.
	 */
	private static final class UserVisibleDSUrlMappingVisitor implements DSUrlMappingVisitor {

		private DSUrlMapping urlMapping;

		private IUser user;

		UserVisibleDSUrlMappingVisitor(IUser user) {
			this.user = user;
		}

		public boolean visit(DSUrlMapping urlMapping) {
			// check if the user has the role for this url mapping entry
			Iterator it = user.getRoles(true);
			while (it.hasNext()) {
				String userRoleUniqueId = (String)it.next();
				String urlMappingUniqueId = urlMapping.getRoleUniqueId();

				// A mapping with a null role id never matches, since equals on a non-null string
				// returns false for null.
				if (userRoleUniqueId.equals(urlMappingUniqueId)) {
					this.urlMapping = urlMapping;
					return true;
				}
			}
			// Returning false leaves any previously accepted mapping in place.
			return false;
		}
	}

	/**
	 * Only SearchFacade can create and fill it, through the private constructor and setters;
	 * outside code can just read the two keys.
	 */
	public static class MappingKeys {

		private String cmsIdKey;
		private String cmsNavigationIdKey;

		private MappingKeys() {
		}

		public String getCmsIdKey() {
			return cmsIdKey;
		}

		public String getCmsNavigationIdKey() {
			return cmsNavigationIdKey;
		}

		private void setCmsIdKey(String cmsIdKey) {
			this.cmsIdKey = cmsIdKey;
		}

		private void setCmsNavigationIdKey(String cmsNavigationIdKey) {
			this.cmsNavigationIdKey = cmsNavigationIdKey;
		}

	}
}
