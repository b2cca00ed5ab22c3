// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.component.AbstractPortalComponent), for building and running this project here.
package com.sapportals.portal.prt.component;

/**
 * Base of portal components. The portal calls init(config), init(initContext),
 * then service(request, response) per request (rendered by doContent) and
 * destroy() when it unloads the component.
 */
public abstract class AbstractPortalComponent {

	public void init() {
	}

	public void init(IPortalComponentConfig config) throws PortalComponentException {
		init();
	}

	public void init(IPortalComponentInitContext initContext) throws PortalComponentException {
	}

	/** The portal's call that renders a request; checked exceptions come wrapped. */
	public void service(IPortalComponentRequest request, IPortalComponentResponse response)
			throws PortalComponentException {
		try {
			// Always doContent here; the portal picks doEdit, doHelp and others by node mode.
			doContent(request, response);
		} catch (PortalComponentException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new PortalComponentException(e.getMessage(), e);
		}
	}

	public void destroy() {
	}

	protected abstract void doContent(IPortalComponentRequest request, IPortalComponentResponse response)
			throws Exception;
}
