// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IAclEntry), for building and running this project here.
package com.sapportals.portal.pcd.gl;

public interface IAclEntry {
}
