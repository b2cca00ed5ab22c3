// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.component.AbstractPortalComponent), for building and running this project here.
package com.sapportals.portal.prt.component;

public abstract class AbstractPortalComponent {

	public void init() {
	}

	public void init(IPortalComponentConfig config) throws PortalComponentException {
	}

	public void init(IPortalComponentInitContext initContext) throws PortalComponentException {
	}

	public void destroy() {
	}

	protected abstract void doContent(IPortalComponentRequest request, IPortalComponentResponse response)
			throws Exception;
}
