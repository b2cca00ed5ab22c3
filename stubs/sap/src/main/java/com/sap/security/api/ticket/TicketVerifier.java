// Stand-in for the SAP NetWeaver API (com.sap.security.api.ticket.TicketVerifier), for building and running this project here.
package com.sap.security.api.ticket;

public interface TicketVerifier {

	void setTicket(byte[] ticket);

	boolean isValid();
}
