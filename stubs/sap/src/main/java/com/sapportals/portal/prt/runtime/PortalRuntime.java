// Stand-in for the SAP NetWeaver API (com.sapportals.portal.prt.runtime.PortalRuntime), for building and running this project here.
package com.sapportals.portal.prt.runtime;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sapportals.portal.prt.resource.IResource;
import com.sapportals.portal.prt.resource.IResourceInformation;
import com.sapportals.portal.prt.service.IService;
import com.sapportals.portal.prt.service.IServiceContext;
import com.sapportals.portal.prt.service.IServiceProfile;

/**
 * In-memory portal runtime: a registry of the started services by key. The
 * set-up members do what the portal does from a portal application descriptor.
 */
public class PortalRuntime {

	private static final Map SERVICES = new HashMap();

	private static final IPortalRuntimeResources RESOURCES = new IPortalRuntimeResources() {
		public IService getService(String key) {
			synchronized (SERVICES) {
				return (IService) SERVICES.get(key);
			}
		}
	};

	public static IPortalRuntimeResources getRuntimeResources() {
		return RESOURCES;
	}

	/**
	 * Starts the service: builds its context (the profile, resources resolved to
	 * files under privateResourceHome), calls init(context) and afterInit() and
	 * registers it under key.
	 */
	public static void startService(String key, IService service, Properties profile, File privateResourceHome) {
		service.init(new ServiceContext(profile == null ? new Properties() : profile, privateResourceHome));
		service.afterInit();
		registerService(key, service);
	}

	/** Registers the service under key without its life cycle. */
	public static void registerService(String key, IService service) {
		synchronized (SERVICES) {
			SERVICES.put(key, service);
		}
	}

	/** Calls destroy() of the service registered under key and unregisters it. */
	public static void stopService(String key) {
		IService service;
		synchronized (SERVICES) {
			service = (IService) SERVICES.remove(key);
		}
		if (service != null) {
			service.destroy();
		}
	}

	/** Unregisters all services (for tests). */
	public static void reset() {
		synchronized (SERVICES) {
			SERVICES.clear();
		}
	}

	private static class ServiceContext implements IServiceContext, IServiceProfile {

		private final Properties profile;

		private final File home;

		ServiceContext(Properties profile, File home) {
			this.profile = profile;
			this.home = home;
		}

		public IServiceProfile getServiceProfile() {
			return this;
		}

		public String getProperty(String name) {
			return profile.getProperty(name);
		}

		public IResource getResource(String type, final String name) {
			return new IResource() {
				public IResourceInformation getResourceInformation() {
					return new IResourceInformation() {
						public String getSource() {
							return new File(home, name).getAbsolutePath();
						}
					};
				}
			};
		}

		public String getPrivateResourceHome() {
			return home == null ? null : home.getAbsolutePath();
		}
	}
}
