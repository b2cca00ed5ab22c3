/*
 * Linkage error for a service, looked up by key, whose resolved class and expected class come from
 * different class loaders. It keeps the key and both Class objects so handlers can print both
 * loader chains.
 */
package com.weldero.sap.exception;

public class IncompatibleServiceClassError extends IncompatibleClassChangeError {
	private String serviceKey;
	private Class expectedClass;
	private Class resolvedClass;

	public IncompatibleServiceClassError(String serviceKey, Class expectedClass, Class resolvedClass) {
		// expectedClass must be non-null because its name goes into the message.
		super("Resolved service with key " + serviceKey + " is an instance of expected class " + expectedClass.getName() + " but loaded from a different class loader.");
		this.serviceKey = serviceKey;
		this.expectedClass = expectedClass;
		this.resolvedClass = resolvedClass;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public Class getExpectedClass() {
		return expectedClass;
	}

	public Class getResolvedClass() {
		return resolvedClass;
	}
	
}
