package com.weldero.sap.navigation;

import com.sapportals.portal.prt.service.IService;

public interface DSUrlMappingService extends IService {
	/**
	 * The service key
	 */
	public static final String KEY = "com.weldero.sap.navigation.DSUrlMappingService";

	/**
	 * Visits the URL mappings stored under the given GUID index keys until the visitor stops.
	 */
	public void visitGuidIndex(DSUrlMappingVisitor visitor, String[] guidIndexKeys);
}
