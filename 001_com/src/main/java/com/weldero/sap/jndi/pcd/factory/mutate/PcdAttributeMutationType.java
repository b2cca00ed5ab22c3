/*
 * Type-safe enumeration of attribute change kinds. Each kind is a single instance created here,
 * and the private constructor keeps the set closed. Because equals is not overridden, instances
 * compare by identity.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class PcdAttributeMutationType {

	
	public static PcdAttributeMutationType CREATE=new PcdAttributeMutationType("create");
	public static final PcdAttributeMutationType ADD=new PcdAttributeMutationType("add");
	public static final PcdAttributeMutationType CREATE_OR_ADD=new PcdAttributeMutationType("createOrAdd");
	public static final PcdAttributeMutationType REPLACE=new PcdAttributeMutationType("replace");
	public static final PcdAttributeMutationType CREATE_OR_REPLACE=new PcdAttributeMutationType("createOrReplace");
	public static final PcdAttributeMutationType CREATE_OR_ADD_OR_REPLACE=new PcdAttributeMutationType("createOrAddOrReplace");
	public static final PcdAttributeMutationType REMOVE=new PcdAttributeMutationType("remove");
	private String type;
	private PcdAttributeMutationType(String type) {
		super();
		this.type = type;
	}

	public String toString() {
		// ToStringBuilder's default style gives the class name and identity hash followed by
		// [type=add] for ADD.
		return new ToStringBuilder(this).append("type", type).toString();
	}
}
