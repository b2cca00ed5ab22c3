// Stand-in for the OpenText Delivery Server (login and NavigationService web service), for running this project here.
package com.weldero.deliveryserver.stub;

import com.sun.xml.ws.api.BindingID;
import com.sun.xml.ws.api.server.InstanceResolver;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.binding.BindingImpl;
import com.sun.xml.ws.transport.http.servlet.ServletAdapter;
import com.sun.xml.ws.transport.http.servlet.ServletAdapterList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.xml.sax.EntityResolver;

/**
 * A small Delivery Server on 127.0.0.1: GET .../xpmw/login opens sessions by digest, by SAP logon ticket
 * (cookie MYSAPSSO2) or anonymously; POST .../NavigationService is the navigation web service answering
 * from the content file (content constraints by the users' groups of the settings).
 */
public class DeliveryServerStub {

	/** setting: the private digest element shared with the portal. */
	public static final String SETTING_DIGEST_ELEMENT = "digest.element";
	/** setting: seconds a digest timestamp may be away from the stand-in's clock (default 300). */
	public static final String SETTING_DIGEST_GRACE_SECONDS = "digest.graceSeconds";
	/** setting: the key the portal signs its logon tickets with (default the UME stand-in's default). */
	public static final String SETTING_TICKET_KEY = "ticket.key";
	/** setting: path of the content file (default the one shipped with the stand-in). */
	public static final String SETTING_CONTENT_FILE = "content.file";
	/** setting prefix: groups.&lt;user&gt;=the user's groups (comma separated), for the content constraints. */
	public static final String SETTING_GROUPS_PREFIX = "groups.";

	public static final String DEFAULT_TICKET_KEY = "standin-portal-ticket-key";
	public static final String DEFAULT_CONTENT_RESOURCE = "content.properties";
	public static final String LOGIN_PATH = "/xpmw/login";
	public static final String SERVICE_PATH = "/NavigationService";

	/** the user name kept for anonymous sessions. */
	public static final String ANONYMOUS = "anonymous";

	private static final long TICKET_MAX_AGE_MILLIS = 8L * 60 * 60 * 1000;
	private static final String NS = "http://weldero.com/pct/wsmpm/enc/NavigationService";

	private final Properties settings;
	private final Properties content;
	private final Map sessions = Collections.synchronizedMap(new HashMap());
	private final SecureRandom random = new SecureRandom();
	private volatile Map lastRequestHeaders = Collections.EMPTY_MAP;
	private Server server;

	public DeliveryServerStub(Properties settings) throws IOException {
		this.settings = settings;
		this.content = new Properties();
		String file = settings.getProperty(SETTING_CONTENT_FILE);
		InputStream in = file != null ? new FileInputStream(file) : DeliveryServerStub.class.getResourceAsStream(DEFAULT_CONTENT_RESOURCE);
		try {
			content.load(in);
		} finally {
			in.close();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: DeliveryServerStub <port> [settings.properties]");
			System.exit(2);
		}
		Properties settings = new Properties();
		if (args.length > 1) {
			InputStream in = new FileInputStream(args[1]);
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		}
		DeliveryServerStub stub = new DeliveryServerStub(settings);
		stub.start(Integer.parseInt(args[0]));
		System.out.println("Delivery Server stand-in listening on http://127.0.0.1:" + stub.getPort() + "/");
		stub.server.join();
	}

	/** starts on 127.0.0.1 at the port (0: a free one). */
	public synchronized void start(int port) throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler();
		handler.setContextPath("/");
		handler.addServlet(new ServletHolder(new DeliveryServlet()), "/*");
		server.setHandler(handler);
		server.start();
	}

	public int getPort() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public synchronized void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** @return the user of an issued session ("anonymous" for an anonymous one), null if not issued */
	public String getSessionUser(String sessionId) {
		return (String) sessions.get(sessionId);
	}

	/** ends a session as the Delivery Server does when it times out. */
	public void endSession(String sessionId) {
		sessions.remove(sessionId);
	}

	/** @return the value of the header (name in any case) of the last request the stand-in got, or null */
	public String getLastRequestHeader(String name) {
		return (String) lastRequestHeaders.get(name.toLowerCase());
	}

	Properties getContent() {
		return content;
	}

	/** @return the groups of the user as set in the settings (comma separated), or null */
	String getGroups(String user) {
		return settings.getProperty(SETTING_GROUPS_PREFIX + user);
	}

	/**
	 * Logs in for the request: the user of a valid digest or ticket, "anonymous" without both.
	 * @return the user, null if the digest or ticket is refused
	 */
	String authenticate(String digest, String ticket) {
		if (digest != null && digest.length() > 0) {
			return checkDigest(digest);
		}
		if (ticket != null && ticket.length() > 0) {
			return checkTicket(ticket);
		}
		return ANONYMOUS;
	}

	/** digest user|yyyyMMddHHmmss|+HH:MM|MD5-hex of "user|timestamp|timezone|" followed by the private element. */
	private String checkDigest(String digest) {
		int hashSep = digest.lastIndexOf('|');
		int zoneSep = digest.lastIndexOf('|', hashSep - 1);
		int timeSep = digest.lastIndexOf('|', zoneSep - 1);
		if (timeSep <= 0) {
			return null;
		}
		String signed = digest.substring(0, hashSep + 1);
		String element = settings.getProperty(SETTING_DIGEST_ELEMENT, "");
		if (!hex(md5(signed + element)).equalsIgnoreCase(digest.substring(hashSep + 1))) {
			return null;
		}
		long grace = Long.parseLong(settings.getProperty(SETTING_DIGEST_GRACE_SECONDS, "300"));
		try {
			long stamp = new SimpleDateFormat("yyyyMMddHHmmssXXX").parse(digest.substring(timeSep + 1, zoneSep)
					+ digest.substring(zoneSep + 1, hashSep)).getTime();
			// one second more for the whole-second timestamp
			if (Math.abs(System.currentTimeMillis() - stamp) > (grace + 1) * 1000) {
				return null;
			}
		} catch (ParseException e) {
			return null;
		}
		return digest.substring(0, timeSep);
	}

	/** ticket of the UME stand-in: Base64 of "logonId|issuedMillis|hex HMAC-SHA256 of logonId|issuedMillis". */
	private String checkTicket(String ticket) {
		try {
			String text = new String(Base64.getMimeDecoder().decode(URLDecoder.decode(ticket, "UTF-8")), StandardCharsets.UTF_8);
			int macSep = text.lastIndexOf('|');
			int timeSep = text.lastIndexOf('|', macSep - 1);
			String signed = text.substring(0, macSep);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(settings.getProperty(SETTING_TICKET_KEY, DEFAULT_TICKET_KEY)
					.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			if (!hex(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))).equals(text.substring(macSep + 1))) {
				return null;
			}
			long age = System.currentTimeMillis() - Long.parseLong(text.substring(timeSep + 1, macSep));
			return age >= 0 && age <= TICKET_MAX_AGE_MILLIS ? text.substring(0, timeSep) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private String newSession(String user) {
		String id = String.format("SID-%08X-%08X", Integer.valueOf(random.nextInt()), Integer.valueOf(random.nextInt()));
		sessions.put(id, user);
		return id;
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] data) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			result.append(String.format("%02x", Integer.valueOf(data[i] & 0xFF)));
		}
		return result.toString();
	}

	private static String cookie(HttpServletRequest request, String name) {
		for (Enumeration e = request.getHeaders("Cookie"); e.hasMoreElements();) {
			String[] pairs = ((String) e.nextElement()).split(";");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (eq > 0 && pairs[i].substring(0, eq).trim().equals(name)) {
					return pairs[i].substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	/** the one servlet: login and the navigation web service under any context path. */
	private class DeliveryServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		private ServletAdapter navigationService;

		public void init() throws ServletException {
			WSEndpoint endpoint = WSEndpoint.create(NavigationServiceStandIn.class, false,
					InstanceResolver.createSingleton(new NavigationServiceStandIn(DeliveryServerStub.this)).createInvoker(),
					new QName(NS, "NavigationService"), new QName(NS, "NavigationServiceSOAP"), null,
					BindingImpl.create(BindingID.SOAP11_HTTP), null, null, (EntityResolver) null, true);
			navigationService = new ServletAdapterList(getServletContext()).createAdapter("NavigationService", SERVICE_PATH, endpoint);
		}

		protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			Map headers = new HashMap();
			for (Enumeration e = request.getHeaderNames(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				headers.put(name.toLowerCase(), request.getHeader(name));
			}
			lastRequestHeaders = headers;
			String path = request.getRequestURI();
			if (path.endsWith(LOGIN_PATH)) {
				login(request, response);
			} else if (path.endsWith(SERVICE_PATH)) {
				navigationService.handle(getServletContext(), request, response);
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}

		private void login(HttpServletRequest request, HttpServletResponse response) throws IOException {
			String user = authenticate(request.getParameter("digest"), cookie(request, "MYSAPSSO2"));
			if (user == null) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "digest or logon ticket refused");
				return;
			}
			String lbid = request.getHeader("lbid") == null ? "" : request.getHeader("lbid");
			String sessionId = newSession(user);
			response.setHeader("CPSSESSIONID", sessionId);
			response.setHeader("ctrlid", ANONYMOUS.equals(user) ? "a" + lbid : lbid);
			response.addHeader("Set-Cookie", "CPSSESSIONID=" + sessionId + "; Path=/");
			response.setContentType("text/plain");
			response.getWriter().println("session " + sessionId + " for " + user);
		}
	}
}
