/*
 * Describes one attribute change: its entry, kind of change, value type and position.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.sapportals.portal.pcd.gl.PcdAttributeValueType;

public interface PcdAttributeMutation {
	PcdAttributeEntry getEntry();
	PcdAttributeMutationType getMutationType();
	PcdAttributeValueType getValueType();
	int getPosition();
}
