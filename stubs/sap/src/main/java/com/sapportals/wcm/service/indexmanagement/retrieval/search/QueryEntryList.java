// Stand-in for the SAP NetWeaver API (a KM query entry list), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement.retrieval.search;

import com.sapportals.wcm.WcmException;
import com.sapportals.wcm.repository.IProperty;
import com.sapportals.wcm.repository.IPropertyName;
import com.sapportals.wcm.repository.Resource;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A query of entries joined by AND: the search term (a word of the document's text, ignoring case)
 * and attribute queries (property equal to a value).
 */
public class QueryEntryList implements IQueryEntryList {

	/** Property operator: equal. */
	public static final byte PROPERTY_OPERATOR_EQUAL = 0;

	private final List entries = new ArrayList();

	private boolean operatorPending = true;

	public QueryEntryList(String searchTerm) {
		entries.add(searchTerm);
		operatorPending = false;
	}

	public void addAndOperator() throws WcmException {
		if (operatorPending) {
			throw new WcmException("operator without a preceding entry");
		}
		operatorPending = true;
	}

	public void addAttributeQuery(IPropertyName name, String value, byte operator) throws WcmException {
		if (!operatorPending) {
			throw new WcmException("entry without an operator");
		}
		if (operator != PROPERTY_OPERATOR_EQUAL) {
			throw new WcmException("property operator not supported: " + operator);
		}
		entries.add(new Object[] {name, value});
		operatorPending = false;
	}

	/** @return whether the document fulfils every entry */
	public boolean matches(Resource document) {
		for (Iterator it = entries.iterator(); it.hasNext();) {
			Object entry = it.next();
			if (entry instanceof String) {
				if (!containsWord(document.getText(), (String) entry)) {
					return false;
				}
			} else {
				Object[] attributeQuery = (Object[]) entry;
				IProperty property = document.getProperty((IPropertyName) attributeQuery[0]);
				if (property == null || !attributeQuery[1].equals(property.getStringValue())) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean containsWord(String text, String term) {
		String[] words = text.toLowerCase().split("\\W+");
		for (int i = 0; i < words.length; i++) {
			if (words[i].equals(term.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
