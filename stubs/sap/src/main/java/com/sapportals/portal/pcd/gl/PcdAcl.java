// Stand-in for the SAP NetWeaver API (the access control list of a PCD object), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import com.sap.security.api.IUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Entries per user and permission; a permission grants the ones below it (none, read, read_write, full_control, owner). */
public class PcdAcl implements IAcl {

	private static final List LEVELS = Arrays.asList(new String[] { "none", "read", "read_write", "full_control", "owner" });

	private final List entries = new ArrayList();

	public List getAclEntries(IUser principal) {
		List own = new ArrayList();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			Entry entry = (Entry) it.next();
			if (entry.principalId.equals(principal.getUniqueID())) {
				own.add(entry);
			}
		}
		return own;
	}

	public boolean removeAclEntry(IUser caller, IAclEntry entry) {
		return entries.remove(entry);
	}

	public IAclEntry createAclEntry(IUser caller, IUser principal, String permissionId) {
		Entry entry = new Entry(principal.getUniqueID(), permissionId);
		entries.add(entry);
		return entry;
	}

	boolean allows(IUser user, String permissionId) {
		int needed = LEVELS.indexOf(permissionId);
		for (Iterator it = getAclEntries(user).iterator(); it.hasNext();) {
			String granted = ((Entry) it.next()).permissionId;
			if (granted.equals(permissionId) || (needed >= 0 && LEVELS.indexOf(granted) > needed)) {
				return true;
			}
		}
		return false;
	}

	PcdAcl copy() {
		PcdAcl copy = new PcdAcl();
		copy.entries.addAll(entries);
		return copy;
	}

	private static class Entry implements IAclEntry {

		private final String principalId;

		private final String permissionId;

		Entry(String principalId, String permissionId) {
			this.principalId = principalId;
			this.permissionId = permissionId;
		}
	}
}
