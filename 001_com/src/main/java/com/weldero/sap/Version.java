package com.weldero.sap;

/**
 * Version class.
 */
public class Version {

	/** Version. */
	private static final String version = "10.0.1";

	/** Timestamp. */
	private static final String timeStamp = "2011/11/30 17:51:58 +0100 CET";

	/** revision number. */
	private static final String revision = "10.0.1.88";

	/** internal name of the product this version class corresponds to. */
	private static final String ixProductName = "OpenText Portal Site Management for SAP Solutions";

	/** short name of the product. */
	private static final String ixShortProductName = "OpenText PSM";

	/** copyright notice of the product. */
	private static final String ixCopyrightString = "Copyright (c) 2010 Open Text Corporation";

	/** name of the package to be used for distribution installer packages. */
	private static final String packageName = "SAP_PSM";

	/**
	 *
	 * @return Name of the product.
	 */
	public static String getName() {
		// All getters return compile-time constants, so the values are fixed at build and
		// identical on every call.
		return ixProductName;
	}

	/**
	 * @return Shortname of the product.
	 */
	public static String getShortName() {
		return ixShortProductName;
	} // getShortName

	/**
	 * Build Timestamp.
	 * 
	 * @return Timestamp.
	 */
	public static String getTimestamp() {
		// The timestamp is a preformatted string, not a parsed date, and is returned verbatim.
		return timeStamp;
	}

	/**
	 * Build Version.
	 * 
	 * @return Version.
	 */
	public static String getVersion() {
		return version;
	}

	/**
	 * Revision number.
	 * 
	 * @return Revisionsnummer.
	 */
	public static String getRevision() {
		// The revision begins with the version string and appends one more dot-separated
		// component.
		return revision;
	}

	/**
	 * @return Copyrightvermerk.
	 */
	public static String getCopyright() {
		return ixCopyrightString;
	}
	
	/**
	 * @return name of the package to be used for distribution installer packages.
	 */
	public static String getPackageName() {
		return packageName;
	}
	
} // Version
