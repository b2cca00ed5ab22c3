// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.ILocaleTextPair), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import java.util.Locale;

public interface ILocaleTextPair {

	String getText();

	Locale getLocale();
}
