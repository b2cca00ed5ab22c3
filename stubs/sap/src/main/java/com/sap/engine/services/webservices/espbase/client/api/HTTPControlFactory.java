// Stand-in for the SAP NetWeaver API (com.sap.engine.services.webservices.espbase.client.api.HTTPControlFactory), for building and running this project here.
package com.sap.engine.services.webservices.espbase.client.api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

/**
 * Gives the HTTP control of a JAX-WS RI port: it acts on the port's request context (endpoint address, HTTP
 * request headers, timeouts). A proxy applies to the port's endpoint address (host and port) as set when the
 * proxy is set; the JAX-WS RI asks the default ProxySelector, which the stand-in extends with these proxies.
 */
public class HTTPControlFactory {

	/** the RI's request timeout property (milliseconds, Integer). */
	public static final String REQUEST_TIMEOUT = "com.sun.xml.ws.request.timeout";
	/** the RI's connect timeout property (milliseconds, Integer). */
	public static final String CONNECT_TIMEOUT = "com.sun.xml.ws.connect.timeout";

	/** proxies by "host:port" of an endpoint address. */
	private static final Map PROXIES = Collections.synchronizedMap(new HashMap());

	private static ProxySelector installedSelector;

	public static HTTPControlInterface getInterface(Object port) {
		return new PortControl(((BindingProvider) port).getRequestContext());
	}

	private static String authority(URI uri) {
		return uri.getHost() + ":" + uri.getPort();
	}

	private static synchronized void addProxy(URI endpoint, Proxy proxy) {
		PROXIES.put(authority(endpoint), proxy);
		if (installedSelector == null) {
			final ProxySelector previous = ProxySelector.getDefault();
			installedSelector = new ProxySelector() {
				public List select(URI uri) {
					Proxy proxy = (Proxy) PROXIES.get(authority(uri));
					return proxy != null ? Collections.singletonList(proxy)
							: previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
				}

				public void connectFailed(URI uri, SocketAddress address, IOException e) {
					if (previous != null) {
						previous.connectFailed(uri, address, e);
					}
				}
			};
			ProxySelector.setDefault(installedSelector);
		}
	}

	private static class PortControl implements HTTPControlInterface {

		private final Map context;

		PortControl(Map context) {
			this.context = context;
		}

		public void setEndpointURL(String url) {
			context.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);
		}

		public void setHTTPProxy(String host, int port) {
			addProxy(URI.create((String) context.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY)),
					new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
		}

		public void setHTTPProxyUserPass(String user, String password) {
			if (user != null && user.length() > 0) {
				String credentials = user + ":" + (password == null ? "" : password);
				addRequesHeader("Proxy-Authorization",
						"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
		}

		public void addRequesHeader(String name, String value) {
			Map headers = (Map) context.get(MessageContext.HTTP_REQUEST_HEADERS);
			if (headers == null) {
				headers = new HashMap();
				context.put(MessageContext.HTTP_REQUEST_HEADERS, headers);
			}
			List values = (List) headers.get(name);
			if (values == null) {
				values = new ArrayList();
				headers.put(name, values);
			}
			values.add(value);
		}

		public void setSocketTimeout(long timeout) {
			Integer millis = Integer.valueOf((int) Math.min(timeout, Integer.MAX_VALUE));
			context.put(REQUEST_TIMEOUT, millis);
			context.put(CONNECT_TIMEOUT, millis);
		}
	}
}
