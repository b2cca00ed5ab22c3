// Stand-in for the SAP NetWeaver API (com.sapportals.portal.pcd.gl.IPcdAttribute), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import java.util.Locale;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public interface IPcdAttribute extends Attribute {

	PcdAttributeValueType getType();

	boolean isReadOnly();

	Object get(Locale locale) throws NamingException;

	void set(Locale locale, String value);

	void remove(Locale locale);
}
