// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.service.indexmanagement.IIndex), for building and running this project here.
package com.sapportals.wcm.service.indexmanagement;

public interface IIndex {
}
