// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.component.IPortalComponentURI), for building and running this project here.
package com.sapportals.portal.prt.component;

/** A URI to a portal component; its toString() gives the URI. */
public interface IPortalComponentURI {
}
