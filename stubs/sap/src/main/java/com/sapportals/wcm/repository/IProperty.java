// Stand-in for the SAP NetWeaver API (com.sapportals.wcm.repository.IProperty), for building and running this project here.
package com.sapportals.wcm.repository;

public interface IProperty {

	String getStringValue();
}
