package com.weldero.sap.navigation;

import com.weldero.pct.wsmpm.enc.proxy.LoginFault;
import com.weldero.pct.wsmpm.enc.proxy.NavigationFault;
import com.weldero.sap.PortalServiceTemplate;
import com.weldero.sap.authentication.DSAuthenticationService;
import com.weldero.sap.authentication.DeliveryServerSession;
import com.weldero.sap.exception.InvalidDeliveryServerConfigurationException;
import com.weldero.sap.facade.DSContentInfo;
import com.weldero.sap.proxy.NavigationServiceDelegate;
import com.weldero.sap.util.PortalUtil;
import com.weldero.sap.util.ProxyUtil;
import com.sapportals.portal.prt.component.IPortalComponentRequest;

import de.elvotec.sap.lsconfiguration.model.Connection;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Portal service resolving Delivery Server content URLs to their GUIDs and the keys of the GUID index.
 */
public class UrlGuidService extends PortalServiceTemplate implements IUrlGuidService {

	private static final Log LOG = LogFactory.getLog(UrlGuidService.class);

	private static final String GUID_INDEX_KEY_SEPARATOR = "|";

	/** The separator in the Management Server form of a GUID. */
	private static final String MANAGEMENT_SERVER_GUID_SEPARATOR = "-";

	public String getKey() {
		return KEY;
	}

	public HostData extractHostAndPortFromUrl(String url) {
		return new HostData(url);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return the content info, or <code>null</code> if the Delivery Server does not know the content
	 */
	public DSContentInfo getContentInfo(Connection connection, String contentUrl, Locale locale, HostData hostData,
			List attributeNames) {
		if (locale == null) {
			// no request here: the user's current locale, else the default one
			locale = PortalUtil.getCurrentLocale((IPortalComponentRequest)null);
		}
		DSAuthenticationService authenticationService =
				(DSAuthenticationService)PortalUtil.resolveService(DSAuthenticationService.KEY);
		DeliveryServerSession session;
		try {
			session = authenticationService.getSessionFromPool(connection, PortalUtil.getUser(), false);
		} catch (InvalidDeliveryServerConfigurationException e) {
			IllegalStateException ise = new IllegalStateException("no Delivery Server session for " + hostData);
			ise.initCause(e);
			throw ise;
		}
		try {
			NavigationServiceDelegate navigationService = new NavigationServiceDelegate(ProxyUtil.getNavigationProxy(
					connection, ProxyUtil.getNavigationProxyService(),
					authenticationService.getConnectionTimeout() * 1000L, session));
			return new DSContentInfo(navigationService.getContentInfo(ProxyUtil.createContentInfoRequest(
					session.getSessionId(), contentUrl, locale, attributeNames, null)));
		} catch (NavigationFault e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No content info for " + contentUrl + " on " + hostData, e);
			}
			return null;
		} catch (LoginFault e) {
			IllegalStateException ise = new IllegalStateException("Delivery Server login failed for " + contentUrl);
			ise.initCause(e);
			throw ise;
		} finally {
			authenticationService.returnSessionToPool(session);
		}
	}

	public String createGuidIndexKey(String connectionKey, String project, String normalizedGuid) {
		return connectionKey + GUID_INDEX_KEY_SEPARATOR + project + GUID_INDEX_KEY_SEPARATOR + normalizedGuid;
	}

	/**
	 * Brings the Management Server form (hex with separators) and the Delivery Server form of a GUID
	 * to one form: upper-case hex without separators.
	 */
	public String normalizeCmsGuid(String cmsGuid) {
		return StringUtils.upperCase(StringUtils.remove(cmsGuid, MANAGEMENT_SERVER_GUID_SEPARATOR));
	}
}
