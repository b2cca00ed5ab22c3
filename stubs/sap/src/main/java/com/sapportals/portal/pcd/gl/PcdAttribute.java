// Stand-in for the SAP NetWeaver API (an attribute of a PCD object), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import java.util.Locale;

import javax.naming.directory.BasicAttribute;

/**
 * An ordered attribute (add(position, v) inserts, set(position, v) replaces). TEXT attributes hold an ILocaleTextPair
 * per locale.
 */
public class PcdAttribute extends BasicAttribute implements IPcdAttribute {

	private final PcdAttributeValueType type;

	public PcdAttribute(String id, PcdAttributeValueType type) {
		super(id, true);
		this.type = type;
	}

	public PcdAttributeValueType getType() {
		return type;
	}

	public boolean isReadOnly() {
		return false;
	}

	/** @return the text for the locale, else for its language, the default locale or the first text */
	public Object get(Locale locale) {
		Locale[] candidates = { locale, new Locale(locale.getLanguage()), Locale.ROOT };
		for (int i = 0; i < candidates.length; i++) {
			int index = indexOf(candidates[i]);
			if (index >= 0) {
				return ((ILocaleTextPair) values.get(index)).getText();
			}
		}
		return size() == 0 ? null : ((ILocaleTextPair) values.get(0)).getText();
	}

	public void set(Locale locale, String value) {
		int index = indexOf(locale);
		if (index < 0) {
			super.add(size(), new LocaleTextPair(locale, value));
		} else {
			super.set(index, new LocaleTextPair(locale, value));
		}
	}

	public void remove(Locale locale) {
		int index = indexOf(locale);
		if (index >= 0) {
			super.remove(index);
		}
	}

	private int indexOf(Locale locale) {
		for (int i = 0; i < size(); i++) {
			Object value = values.get(i);
			if (value instanceof ILocaleTextPair && locale.equals(((ILocaleTextPair) value).getLocale())) {
				return i;
			}
		}
		return -1;
	}
}
