// Stand-in for the SAP NetWeaver API (com.sap.portal.pcm.CreateMethod), for building and running this project here.
package com.sap.portal.pcm;

public final class CreateMethod {

	public static final CreateMethod NEW = new CreateMethod("NEW");

	public static final CreateMethod DELTA_LINK = new CreateMethod("DELTA_LINK");

	private final String name;

	private CreateMethod(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
