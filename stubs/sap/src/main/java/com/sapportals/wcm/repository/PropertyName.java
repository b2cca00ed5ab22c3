// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.PropertyName), for building and running this project here.
package com.sapportals.wcm.repository;

/** A property name; equal namespace and name give equal property names. */
public class PropertyName implements IPropertyName {

	private final String namespace;

	private final String name;

	private PropertyName(String namespace, String name) {
		this.namespace = namespace == null ? "" : namespace;
		this.name = name;
	}

	public static IPropertyName getPN(String namespace, String name) throws ResourceException {
		if (name == null || name.length() == 0) {
			throw new ResourceException("property name missing");
		}
		return new PropertyName(namespace, name);
	}

	public boolean equals(Object o) {
		if (!(o instanceof PropertyName)) {
			return false;
		}
		PropertyName other = (PropertyName) o;
		return namespace.equals(other.namespace) && name.equals(other.name);
	}

	public int hashCode() {
		return namespace.hashCode() * 31 + name.hashCode();
	}

	public String toString() {
		return "{" + namespace + "}" + name;
	}
}
