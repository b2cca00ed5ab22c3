// Stand-in for the SAP NetWeaver AS Java naming (com.sap.engine.services.jndi.InitialContextFactoryImpl), for building and running this project here.
package com.sap.engine.services.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * The application server's default naming context (named in jndi.properties): one flat in-memory name space,
 * shared by all contexts, with lookup, bind, rebind and unbind of whole names. The example and tests bind the
 * beans there as the EJB container would.
 */
public class InitialContextFactoryImpl implements InitialContextFactory {

	private static final Map BINDINGS = new HashMap();

	public Context getInitialContext(final Hashtable environment) {
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						String operation = method.getName();
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						} else if ("close".equals(operation)) {
							return null;
						} else if ("getEnvironment".equals(operation)) {
							return environment == null ? new Hashtable() : (Hashtable) environment.clone();
						} else if ("getNameInNamespace".equals(operation)) {
							return "";
						}
						String name = args == null || args.length == 0 ? null : String.valueOf(args[0]);
						synchronized (BINDINGS) {
							if ("lookup".equals(operation)) {
								if (!BINDINGS.containsKey(name)) {
									throw new NameNotFoundException(name);
								}
								return BINDINGS.get(name);
							} else if ("bind".equals(operation) && BINDINGS.containsKey(name)) {
								throw new NameAlreadyBoundException(name);
							} else if ("bind".equals(operation) || "rebind".equals(operation)) {
								BINDINGS.put(name, args[1]);
								return null;
							} else if ("unbind".equals(operation)) {
								BINDINGS.remove(name);
								return null;
							}
						}
						throw new OperationNotSupportedException(operation);
					}
				});
	}
}
