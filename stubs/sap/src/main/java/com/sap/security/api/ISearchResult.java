// Stand-in for the SAP NetWeaver API (com.sap.security.api.ISearchResult), for building and running this project here.
package com.sap.security.api;

import java.util.Iterator;

/** Iterates over the unique ids (String) found by a UME search. */
public interface ISearchResult extends Iterator {
}
