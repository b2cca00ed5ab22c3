// Stand-in for the SAP NetWeaver API (com.sap.security.api.UMFactory), for building and running this project here.
package com.sap.security.api;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sap.security.api.srvUser.IServiceUserFactory;
import com.sap.security.api.ticket.TicketVerifier;

/**
 * In-memory user management: users, service users, PCD roles, groups, the
 * logged-in user and its logon ticket. The static set-up members play the
 * part of the portal administration and the logon.
 * <p>
 * A logon ticket is Base64 of the UTF-8 text
 * <code>logonId|issuedMillis|hex HMAC-SHA256 of "logonId|issuedMillis"</code>
 * keyed with the portal's ticket key; it is valid for 8 hours.
 */
public class UMFactory {

	public static final String DEFAULT_TICKET_KEY = "standin-portal-ticket-key";

	private static final String USER_ID_PREFIX = "USER.PRIVATE_DATASOURCE.un:";

	private static final String ROLE_ID_PREFIX = "ROLE.PCD_ROLE_PERSISTENCE.";

	private static final long TICKET_MAX_AGE = 8L * 60 * 60 * 1000;

	private static final UMFactory INSTANCE = new UMFactory();

	private static final Map USERS = new HashMap();

	private static final Map SERVICE_USERS = new HashMap();

	private static final Map ROLES = new LinkedHashMap();

	private static IUser loggedInUser;

	private static String ticketKey = DEFAULT_TICKET_KEY;

	private static final IUserFactory USER_FACTORY = new IUserFactory() {
		public IUser getUserByLogonID(String logonId) throws UMException {
			return user(USER_ID_PREFIX + logonId);
		}

		public IUserMaint getMutableUser(String uniqueId) throws UMException {
			final User user = user(uniqueId);
			return new IUserMaint() {
				private Locale locale = user.locale;

				public void setLocale(Locale locale) {
					this.locale = locale;
				}

				public void commit() {
					user.locale = locale;
				}
			};
		}
	};

	private static final IRoleFactory ROLE_FACTORY = new IRoleFactory() {
		// Returns a filter with no criteria; searchRoles in this stub ignores whatever filter it
		// gets.
		public IRoleSearchFilter getRoleSearchFilter() {
			return new IRoleSearchFilter() {
			};
		}

		// This stub ignores the filter and returns every role's unique id, in creation order, from
		// a copy of the keys, whereas SAP UME returns only the roles that match the filter.
		public ISearchResult searchRoles(IRoleSearchFilter filter) {
			final Iterator ids;
			synchronized (ROLES) {
				ids = new ArrayList(ROLES.keySet()).iterator();
			}
			return new ISearchResult() {
				public boolean hasNext() {
					return ids.hasNext();
				}

				public Object next() {
					return ids.next();
				}

				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}

		public IRole getRole(String uniqueId) throws UMException {
			synchronized (ROLES) {
				IRole role = (IRole) ROLES.get(uniqueId);
				if (role == null) {
					throw new NoSuchRoleException("No role " + uniqueId);
				}
				return role;
			}
		}

		public IRole getRoleByUniqueName(String uniqueName) throws UMException {
			return getRole(ROLE_ID_PREFIX + uniqueName);
		}
	};

	private static final IAuthentication AUTHENTICATOR = new IAuthentication() {
		public IUser getLoggedInUser() {
			return loggedInUser;
		}
	};

	private static final IServiceUserFactory SERVICE_USER_FACTORY = new IServiceUserFactory() {
		public IUser getServiceUser(String name) throws UMException {
			synchronized (SERVICE_USERS) {
				IUser user = (IUser) SERVICE_USERS.get(name);
				if (user == null) {
					throw new UMException("No service user " + name);
				}
				return user;
			}
		}
	};

	protected UMFactory() {
	}

	public static UMFactory getInstance() {
		return INSTANCE;
	}

	/** @return a new verifier of the stand-in logon tickets */
	public TicketVerifier getTicketVerifier() {
		return new TicketVerifier() {
			private byte[] ticket;

			public void setTicket(byte[] ticket) {
				this.ticket = ticket;
			}

			public boolean isValid() {
				String[] parts = new String(ticket, StandardCharsets.UTF_8).split("\\|");
				if (parts.length != 3) {
					return false;
				}
				try {
					long age = System.currentTimeMillis() - Long.parseLong(parts[1]);
					return age >= 0 && age <= TICKET_MAX_AGE && parts[2].equals(sign(parts[0] + "|" + parts[1]));
				} catch (NumberFormatException e) {
					return false;
				}
			}
		};
	}

	public static IUserFactory getUserFactory() {
		return USER_FACTORY;
	}

	public static IRoleFactory getRoleFactory() {
		return ROLE_FACTORY;
	}

	public static IAuthentication getAuthenticator() {
		return AUTHENTICATOR;
	}

	public static IServiceUserFactory getServiceUserFactory() {
		return SERVICE_USER_FACTORY;
	}

	/** Creates (or replaces) the user with the logon id. */
	public static IUser createUser(String logonId) {
		User user = new User(logonId);
		synchronized (USERS) {
			USERS.put(user.getUniqueID(), user);
		}
		return user;
	}

	public static IUser createServiceUser(String name) {
		User user = new User(name);
		synchronized (SERVICE_USERS) {
			SERVICE_USERS.put(name, user);
		}
		return user;
	}

	/** Creates (or replaces) the PCD role with the unique name (its PCD id). */
	public static IRole createRole(String uniqueName, String displayName, String description) {
		IRole role = new Role(uniqueName, displayName, description);
		synchronized (ROLES) {
			ROLES.put(role.getUniqueID(), role);
		}
		return role;
	}

	public static void assignRole(IUser user, IRole role) {
		((User) user).roles.add(role.getUniqueID());
	}

	public static void addToGroup(IUser user, String groupUniqueId) {
		((User) user).groups.add(groupUniqueId);
	}

	/** Logs the user in and gives it a new logon ticket. */
	public static void logIn(IUser user) {
		user.setTransientAttribute("com.sap.security.core.usermanagement", "MYSAPSSO2_STRING",
				createTicket(user.getUniqueName(), System.currentTimeMillis()));
		loggedInUser = user;
	}

	/** Sets the key the portal signs and verifies logon tickets with. */
	public static void setTicketKey(String key) {
		ticketKey = key;
	}

	/** @return the Base64 logon ticket of the logon id issued at issuedMillis, signed with the ticket key */
	public static String createTicket(String logonId, long issuedMillis) {
		String text = logonId + "|" + issuedMillis;
		return Base64.getEncoder().encodeToString((text + "|" + sign(text)).getBytes(StandardCharsets.UTF_8));
	}

	/** Forgets all users, roles and the logged-in user and restores the default ticket key (for tests). */
	public static void reset() {
		synchronized (USERS) {
			USERS.clear();
		}
		synchronized (SERVICE_USERS) {
			SERVICE_USERS.clear();
		}
		synchronized (ROLES) {
			ROLES.clear();
		}
		loggedInUser = null;
		ticketKey = DEFAULT_TICKET_KEY;
	}

	private static User user(String uniqueId) throws UMException {
		synchronized (USERS) {
			User user = (User) USERS.get(uniqueId);
			if (user == null) {
				throw new UMException("No user " + uniqueId);
			}
			return user;
		}
	}

	private static String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(ticketKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i < digest.length; i++) {
				hex.append(String.format("%02x", Integer.valueOf(digest[i] & 0xff)));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class User implements IUser {

		private final String logonId;

		private final Map transientAttributes = new HashMap();

		private final Set groups = new HashSet();

		private final Set roles = new HashSet();

		private volatile Locale locale;

		User(String logonId) {
			this.logonId = logonId;
		}

		public String getName() {
			return logonId;
		}

		public String getUniqueID() {
			return USER_ID_PREFIX + logonId;
		}

		public String getUniqueName() {
			return logonId;
		}

		public String getDisplayName() {
			return logonId;
		}

		public Locale getLocale() {
			return locale;
		}

		public synchronized Object getTransientAttribute(String namespace, String name) {
			return transientAttributes.get(namespace + "/" + name);
		}

		public synchronized boolean setTransientAttribute(String namespace, String name, Object value) {
			transientAttributes.put(namespace + "/" + name, value);
			return true;
		}

		/**
		 * This stub ignores the recursive flag and counts only groups added directly with
		 * addToGroup, whereas SAP UME with recursive set also follows nested group membership.
		 */
		public boolean isMemberOfGroup(String groupUniqueId, boolean recursive) {
			return groups.contains(groupUniqueId);
		}

		/**
		 * This stub ignores the recursive flag and counts only roles given directly by assignRole,
		 * whereas SAP UME with recursive set also counts roles inherited through groups.
		 */
		public boolean isMemberOfRole(String roleUniqueId, boolean recursive) {
			return roles.contains(roleUniqueId);
		}

		/**
		 * This stub ignores the recursive flag; the iterator walks a copy of the directly assigned
		 * role ids, so later assignRole calls do not change it.
		 */
		public Iterator getRoles(boolean recursive) {
			return new ArrayList(roles).iterator();
		}

		public String toString() {
			return getUniqueID();
		}
	}

	private static class Role implements IRole {

		private final String uniqueName;

		private final String displayName;

		private final String description;

		Role(String uniqueName, String displayName, String description) {
			this.uniqueName = uniqueName;
			this.displayName = displayName;
			this.description = description;
		}

		public String getUniqueID() {
			return ROLE_ID_PREFIX + uniqueName;
		}

		public String getUniqueName() {
			return uniqueName;
		}

		public String getDescription() {
			return description;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String toString() {
			return getUniqueID();
		}
	}
}
