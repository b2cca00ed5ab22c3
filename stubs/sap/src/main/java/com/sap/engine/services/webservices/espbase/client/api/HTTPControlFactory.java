// Stand-in for the SAP NetWeaver API (com.sap.engine.services.webservices.espbase.client.api.HTTPControlFactory), for building and running this project here.
package com.sap.engine.services.webservices.espbase.client.api;

import com.sun.xml.ws.api.WSBinding;
import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.api.pipe.ClientTubeAssemblerContext;
import com.sun.xml.ws.api.pipe.Codec;
import com.sun.xml.ws.api.pipe.TransportTubeFactory;
import com.sun.xml.ws.api.pipe.Tube;
import com.sun.xml.ws.api.pipe.TubeCloner;
import com.sun.xml.ws.transport.http.client.HttpClientTransport;
import com.sun.xml.ws.transport.http.client.HttpTransportPipe;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;

/**
 * Gives the HTTP control of a JAX-WS RI port: it acts on the port's request context (endpoint address, HTTP
 * request headers, timeouts, proxy). The proxy set on a port applies to that port's calls, whenever it is set: the
 * stand-in's HTTP transport (registered with the JAX-WS RI as a TransportTubeFactory) opens each connection of a
 * port through the proxy in its request context.
 */
public class HTTPControlFactory {

	/** the RI's request timeout property (milliseconds, Integer). */
	public static final String REQUEST_TIMEOUT = "com.sun.xml.ws.request.timeout";
	/** the RI's connect timeout property (milliseconds, Integer). */
	public static final String CONNECT_TIMEOUT = "com.sun.xml.ws.connect.timeout";

	/** the stand-in's request-context property of the port's HTTP proxy (a java.net.Proxy). */
	public static final String PROXY = HTTPControlFactory.class.getName() + ".proxy";

	public static HTTPControlInterface getInterface(Object port) {
		return new PortControl(((BindingProvider) port).getRequestContext());
	}

	/** the JAX-WS RI's HTTP transport, opening the connections of a port that has a proxy through it. */
	public static class ProxyTransportFactory extends TransportTubeFactory {

		public Tube doCreate(ClientTubeAssemblerContext context) {
			String scheme = context.getAddress().getURI().getScheme();
			return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
					? new ProxyTransport(context.getCodec(), context.getBinding()) : null;
		}
	}

	private static class ProxyTransport extends HttpTransportPipe {

		private final Codec codec;
		private final WSBinding binding;

		ProxyTransport(Codec codec, WSBinding binding) {
			super(codec, binding);
			this.codec = codec;
			this.binding = binding;
		}

		protected HttpClientTransport getTransport(Packet request, Map headers) {
			return new HttpClientTransport(request, headers) {
				protected HttpURLConnection openConnection(Packet packet) {
					Proxy proxy = (Proxy) packet.invocationProperties.get(PROXY);
					try {
						// null: the RI opens the connection itself
						return proxy == null ? null : (HttpURLConnection) packet.endpointAddress.getURL().openConnection(proxy);
					} catch (IOException e) {
						throw new WebServiceException(e);
					}
				}
			};
		}

		public HttpTransportPipe copy(TubeCloner cloner) {
			ProxyTransport copy = new ProxyTransport(codec.copy(), binding);
			cloner.add(this, copy);
			return copy;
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
			context.put(PROXY, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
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
