/*
 * Mutator for PCM objects that stores titles and descriptions, optionally per locale. The
 * one-argument forms pass a null locale, and every locale goes through filterLocale before the
 * value is stored.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.pcd.domain.PcmObject;

import java.util.Locale;

public class PcmObjectMutator extends RawPcdAttributesMutator implements PcmObject {

	
	/**
	 * Protected, so code outside this package and its subclasses obtains instances through
	 * PcdMutatorFactory.createPcmObjectMutator.
	 */
	protected PcmObjectMutator() {
		super();
	}

  @Override
	public PcmObject setTitle(String title, Locale locale) {
		setAttributeValue("com.sap.portal.pcm.Title", title, filterLocale(locale));
		return this;
	}

  @Override
	public PcmObject setDescription(String description, Locale locale) {
		setAttributeValue("com.sap.portal.pcm.Description", description, filterLocale(locale));
		return this;
	}

  @Override
	public PcmObject setTitle(String title) {
		return setTitle(title, null);
	}

  @Override
	public PcmObject setDescription(String description) {
		return setDescription(description, null);
	}

  /**
   * Returns exactly the superclass decision, without examining the key, value or locale here.
   */
  @Override
	protected boolean isAttributeValueFiltered(String key, Object value, Locale locale) {
    boolean filtered = super.isAttributeValueFiltered(key, value, locale);
    
		return filtered;
	}
}
