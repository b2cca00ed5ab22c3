// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.service.indexmanagement.IIndexService), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement;

import com.sapportals.wcm.WcmException;
import java.util.List;

public interface IIndexService {

	IIndex getIndex(String indexId) throws WcmException;

	/** @return the active IIndexes */
	List getActiveIndexes() throws WcmException;

	/** @return e.g. the IFederatedSearch for "federatedSearchInstance" */
	Object getObjectInstance(String key) throws WcmException;
}
