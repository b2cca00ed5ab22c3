// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.component.IPortalComponentInitContext), for building and running this project here.
package com.sapportals.portal.prt.component;

public interface IPortalComponentInitContext {
}
