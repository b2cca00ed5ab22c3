package com.weldero.sap.facade;

/**
 * A facade (abstract) factory.
 */
public interface DSFacadeFactory {

	/**
	 * Key for this interface.
	 */
	String KEY = DSFacadeFactory.class.getName();

	/**
	 * KEY above holds this interface's fully qualified class name.
	 */
	DSFacade createFacade();

}
