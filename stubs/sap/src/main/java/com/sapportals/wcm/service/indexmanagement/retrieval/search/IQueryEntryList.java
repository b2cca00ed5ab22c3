// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.service.indexmanagement.retrieval.search.IQueryEntryList), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement.retrieval.search;

import com.sapportals.wcm.WcmException;
import com.sapportals.wcm.repository.IPropertyName;

public interface IQueryEntryList {

	void addAndOperator() throws WcmException;

	void addAttributeQuery(IPropertyName name, String value, byte operator) throws WcmException;
}
