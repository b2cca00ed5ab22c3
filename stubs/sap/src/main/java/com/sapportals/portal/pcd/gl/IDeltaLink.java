// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IDeltaLink), for building and running this project here.
package com.sapportals.portal.pcd.gl;

/** A delta link; the object returned by createDeltaLink is also an IPcdContext. */
public interface IDeltaLink {
}
