package com.weldero.sap.navigation;

public interface DSUrlMappingVisitor {

	/**
	 * @return <code>true</code> if the visit shall stop
	 */
	boolean visit(DSUrlMapping urlMapping);
}
