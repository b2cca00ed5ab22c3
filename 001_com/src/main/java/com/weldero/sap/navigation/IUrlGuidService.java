package com.weldero.sap.navigation;

import com.weldero.sap.facade.DSContentInfo;
import com.sapportals.portal.prt.service.IService;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.util.List;
import java.util.Locale;

public interface IUrlGuidService extends IService {
	/**
	 * The service key
	 */
	public static final String KEY = "com.weldero.sap.navigation.UrlGuidService";

	public HostData extractHostAndPortFromUrl(String url);

	/**
	 * Gets the content info of a Delivery Server content.
	 * 
	 * @param locale The locale, or <code>null</code> for the current user's locale
	 */
	public DSContentInfo getContentInfo(Connection connection, String contentUrl, Locale locale, HostData hostData,
			List attributeNames);

	public String createGuidIndexKey(String connectionKey, String project, String normalizedGuid);

	public String normalizeCmsGuid(String cmsGuid);
}
