// Stand-in for the SAP NetWeaver API (com.sap.portal.pcm.INewObjectDescriptor), for building and running this project here.
package com.sap.portal.pcm;

public interface INewObjectDescriptor {
}
