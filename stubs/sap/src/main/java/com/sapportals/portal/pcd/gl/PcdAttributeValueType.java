// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.PcdAttributeValueType), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public final class PcdAttributeValueType {

	public static final PcdAttributeValueType STRING = new PcdAttributeValueType("STRING");

	/** Localized text; values are ILocaleTextPairs. */
	public static final PcdAttributeValueType TEXT = new PcdAttributeValueType("TEXT");

	public static final PcdAttributeValueType BOOLEAN = new PcdAttributeValueType("BOOLEAN");

	public static final PcdAttributeValueType INTEGER = new PcdAttributeValueType("INTEGER");

	public static final PcdAttributeValueType DOUBLE = new PcdAttributeValueType("DOUBLE");

	private final String name;

	private PcdAttributeValueType(String name) {
		this.name = name;
	}

	/** @return the type of the value, STRING for null and unknown types */
	public static PcdAttributeValueType getType(Object value) {
		if (value instanceof ILocaleTextPair) {
			return TEXT;
		}
		if (value instanceof Boolean) {
			return BOOLEAN;
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Short
				|| value instanceof Byte) {
			return INTEGER;
		}
		if (value instanceof Number) {
			return DOUBLE;
		}
		return STRING;
	}

	public String toString() {
		return name;
	}
}
