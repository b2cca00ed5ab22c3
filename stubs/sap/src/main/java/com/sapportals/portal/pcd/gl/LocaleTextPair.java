// Stand-in for the SAP NetWeaver API (a text of a TEXT attribute in one locale), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import java.util.Locale;

public class LocaleTextPair implements ILocaleTextPair {

	private final Locale locale;

	private final String text;

	public LocaleTextPair(Locale locale, String text) {
		this.locale = locale;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean equals(Object o) {
		return o instanceof LocaleTextPair && locale.equals(((LocaleTextPair) o).locale)
				&& String.valueOf(text).equals(String.valueOf(((LocaleTextPair) o).text));
	}

	public int hashCode() {
		return locale.hashCode();
	}

	public String toString() {
		return locale + ":" + text;
	}
}
