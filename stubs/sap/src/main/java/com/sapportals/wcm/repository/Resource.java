// Stand-in for the SAP NetWeaver API (a KM resource), for building and running this project here.
package com.sapportals.wcm.repository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A KM document: its text and its properties. */
public class Resource implements IResource, IPropertyMap {

	private final String text;

	private final Map properties = new HashMap();

	Resource(String text, Map values) {
		this.text = text == null ? "" : text;
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			properties.put(entry.getKey(), new Property((String) entry.getValue()));
		}
	}

	/** @return the full text the index holds of this document */
	public String getText() {
		return text;
	}

	public IProperty getProperty(IPropertyName name) {
		return (IProperty) properties.get(name);
	}

	public IProperty get(IPropertyName name) {
		return getProperty(name);
	}

	private static final class Property implements IProperty {

		private final String value;

		Property(String value) {
			this.value = value;
		}

		public String getStringValue() {
			return value;
		}
	}
}
