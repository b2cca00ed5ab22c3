/*
 * Gives the navigation view around one node: its parent, itself and its children.
 */
package com.weldero.sap.facade;

public interface DSNavigationData {

	DSNode[] getChildNodes();

	DSNode getCurrentNode();

	DSNode getParentNode();

}
