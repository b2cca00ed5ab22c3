// Stand-in for the SAP NetWeaver API (an object of the Portal Content Directory), for building and running this project here.
package com.sapportals.portal.pcd.gl;

import com.sap.portal.pcm.NewObjectDescriptor;
import com.sap.security.api.IUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;

/**
 * An in-memory PCD object: attributes, ordered children, its unit's lock and its own ACL. A delta link reads its
 * attributes and children through to its source, its own attributes taking precedence. Names starting with "pcd:"
 * are resolved from the root, others relative to this object. JNDI members the project does not call are left
 * to InitialDirContext, which has no context to delegate to.
 */
public class PcdContext extends InitialDirContext implements IPcdContext, IDeltaLink, IAclHandle {

	static final String SCHEME = "pcd:";

	private static final String OBJECT_CLASS = "com.sap.portal.pcd.gl.ObjectClass";

	private final String name;

	private final PcdAttributes attributes;

	private final PcdContext source;

	private final List children = new ArrayList();

	private PcdContext parent;

	private PcdAcl acl;

	private PcdLock lock;

	PcdContext(String name, Attributes attributes, PcdContext source) throws NamingException {
		super(true);
		this.name = name;
		this.attributes = new PcdAttributes();
		this.source = source;
		copyAttributes(attributes, this.attributes);
	}

	/**
	 * An empty name resolves to this very object, while JNDI's Context.lookup returns a new
	 * instance of the context for an empty name.
	 */
	public Object lookup(String name) throws NamingException {
		return resolve(name);
	}

	public NamingEnumeration list(String name) throws NamingException {
		List pairs = new ArrayList();
		for (Iterator it = resolve(name).children().iterator(); it.hasNext();) {
			pairs.add(new NameClassPair(((PcdContext) it.next()).name, PcdContext.class.getName()));
		}
		return new ListEnumeration(pairs);
	}

	public int listSize(String name) throws NamingException {
		return resolve(name).children().size();
	}

	public int getChildPosition(String name) throws NamingException {
		int position = children().indexOf(child(name));
		if (position < 0) {
			throw new NameNotFoundException(name);
		}
		return position;
	}

	public String getNameInNamespace() {
		return parent == null ? "" : (parent.parent == null ? "" : parent.getNameInNamespace() + "/") + name;
	}

	public String getAccessUrl() {
		return SCHEME + getNameInNamespace();
	}

	public String getAtomicName() {
		return name;
	}

	public Attributes getAttributes(String name) throws NamingException {
		return resolve(name).effectiveAttributes();
	}

	public void modifyAttributes(String name, int op, Attributes attrs) throws NamingException {
		PcdAttributes own = resolve(name).attributes;
		for (NamingEnumeration e = attrs.getAll(); e.hasMore();) {
			Attribute attr = (Attribute) e.next();
			Attribute current = own.get(attr.getID());
			if (op == REMOVE_ATTRIBUTE && current != null && attr.size() > 0) {
				for (int i = 0; i < attr.size(); i++) {
					current.remove(attr.get(i));
				}
				if (current.size() == 0) {
					own.remove(attr.getID());
				}
			} else if (op == REMOVE_ATTRIBUTE || attr.size() == 0) {
				// Also reached for ADD_ATTRIBUTE with a value-less attribute, so such an add
				// removes the attribute here, while JNDI's DirContext documents removal on an
				// empty attribute only for REPLACE_ATTRIBUTE and REMOVE_ATTRIBUTE.
				own.remove(attr.getID());
			} else if (op == ADD_ATTRIBUTE && current != null) {
				for (int i = 0; i < attr.size(); i++) {
					current.add(attr.get(i));
				}
			} else {
				own.put((Attribute) attr.clone());
			}
		}
	}

	public IPcdContext createSubcontext(String name, IPcdAttributes attrs, int position) throws NamingException {
		return add(name, new PcdContext(name, attrs, null), position);
	}

	public IDeltaLink createDeltaLink(String name, IPcdAttributes attrs, String targetId, int position)
			throws NamingException {
		return add(name, new PcdContext(name, attrs, root().resolve(SCHEME + stripScheme(targetId))), position);
	}

	/** Binds a new PCD object made from a PCM descriptor. */
	public void bind(String name, Object descriptor) throws NamingException {
		NewObjectDescriptor newObject = (NewObjectDescriptor) descriptor;
		if (newObject.getDeltaLinkSourceId() == null) {
			createSubcontext(name, newObject.getAttributes(), Integer.MAX_VALUE);
		} else {
			createDeltaLink(name, newObject.getAttributes(), newObject.getDeltaLinkSourceId(), Integer.MAX_VALUE);
		}
	}

	public void copy(String source, String target, boolean overwrite, int position) throws NamingException {
		PcdContext original = resolve(source);
		int separator = target.lastIndexOf('/');
		PcdContext targetParent = separator < 0 ? this : resolve(target.substring(0, separator));
		String targetName = target.substring(separator + 1);
		if (overwrite && targetParent.child(targetName) != null) {
			targetParent.unbind(targetName, true);
		}
		targetParent.add(targetName, original.copy(targetName), position);
	}

	public void unbind(String name, boolean force) throws NamingException {
		PcdContext child = child(name);
		if (child == null || !children.remove(child)) {
			throw new NameNotFoundException(name);
		}
	}

	public void destroySubcontext(String name, boolean force) throws NamingException {
		PcdContext child = child(name);
		if (child != null && !force && !child.children.isEmpty()) {
			throw new ContextNotEmptyException(name);
		}
		unbind(name, force);
	}

	public boolean isPartOfUnit(String name) throws NamingException {
		return resolve(name).parent != null;
	}

	/** @return the unit: the outermost of the semantic objects (those with an object class) enclosing the object */
	public IUnit getUnit(String name) throws NamingException {
		PcdContext unit = resolve(name);
		while (unit.parent != null && unit.parent.parent != null && unit.parent.effectiveAttributes().get(OBJECT_CLASS) != null) {
			unit = unit.parent;
		}
		return unit.new Unit();
	}

	public IDlModificationState getDlModificationState(String name) throws NamingException {
		final PcdContext context = resolve(name);
		if (context.source == null) {
			return null;
		}
		return new IDlModificationState() {
			public String getSourceUrl() {
				return context.source.getAccessUrl();
			}
		};
	}

	public IAclHandle getAclHandle() {
		return this;
	}

	/** @return true if the nearest ACL up the path grants the permission, or if there is none */
	public boolean isAllowed(IUser user, String permissionId) {
		PcdAcl acl = effectiveAcl();
		return acl == null || acl.allows(user, permissionId);
	}

	public boolean isInheritedAcl() {
		return acl == null;
	}

	public IAcl createAcl(IUser caller) {
		PcdAcl inherited = effectiveAcl();
		acl = inherited == null ? new PcdAcl() : inherited.copy();
		return acl;
	}

	public IAcl getOwnAcl() {
		return acl;
	}

	public String toString() {
		return getAccessUrl();
	}

	private PcdAcl effectiveAcl() {
		PcdContext context = this;
		while (context != null && context.acl == null) {
			context = context.parent;
		}
		return context == null ? null : context.acl;
	}

	private PcdContext resolve(String name) throws NamingException {
		PcdContext context = this;
		String path = name;
		if (path.startsWith(SCHEME)) {
			context = root();
			path = path.substring(SCHEME.length());
		}
		for (StringTokenizer st = new StringTokenizer(path, "/"); st.hasMoreTokens();) {
			String atom = st.nextToken();
			context = context.child(atom);
			if (context == null) {
				throw new NameNotFoundException(name + " (at " + atom + ")");
			}
		}
		return context;
	}

	private PcdContext root() {
		return parent == null ? this : parent.root();
	}

	private static String stripScheme(String id) {
		return id.startsWith(SCHEME) ? id.substring(SCHEME.length()) : id;
	}

	private List children() {
		List all = new ArrayList(children);
		if (source != null) {
			for (Iterator it = source.children().iterator(); it.hasNext();) {
				PcdContext inherited = (PcdContext) it.next();
				if (ownChild(inherited.name) == null) {
					all.add(inherited);
				}
			}
		}
		return all;
	}

	private PcdContext child(String name) {
		return named(children(), name);
	}

	private PcdContext ownChild(String name) {
		return named(children, name);
	}

	private static PcdContext named(List contexts, String name) {
		for (Iterator it = contexts.iterator(); it.hasNext();) {
			PcdContext context = (PcdContext) it.next();
			if (context.name.equals(name)) {
				return context;
			}
		}
		return null;
	}

	private PcdContext add(String name, PcdContext child, int position) throws NamingException {
		if (ownChild(name) != null) {
			throw new NameAlreadyBoundException(name + " under " + getAccessUrl());
		}
		child.parent = this;
		children.add(Math.max(0, Math.min(position, children.size())), child);
		return child;
	}

	private PcdContext copy(String newName) throws NamingException {
		PcdContext copy = new PcdContext(newName, attributes, source);
		copy.acl = acl == null ? null : acl.copy();
		for (Iterator it = children.iterator(); it.hasNext();) {
			PcdContext child = (PcdContext) it.next();
			copy.add(child.name, child.copy(child.name), Integer.MAX_VALUE);
		}
		return copy;
	}

	private PcdAttributes effectiveAttributes() throws NamingException {
		PcdAttributes all = source == null ? new PcdAttributes() : source.effectiveAttributes();
		copyAttributes(attributes, all);
		return all;
	}

	private static void copyAttributes(Attributes from, Attributes to) throws NamingException {
		for (NamingEnumeration e = from.getAll(); e.hasMore();) {
			to.put((Attribute) ((Attribute) e.next()).clone());
		}
	}

	/** The unit of this object, its own lock handle. */
	private class Unit implements IUnit, ILockHandle {

		public ILockHandle getLockHandle() {
			return this;
		}

		public String getNameInNamespace() {
			return PcdContext.this.getNameInNamespace();
		}

		public ILock create(String userId, String sessionId, String description) throws LockingException {
			if (lock != null && LockState.ACTIVE.equals(lock.getState())) {
				throw new LockingException(getNameInNamespace() + " is locked by " + lock.getUserId());
			}
			lock = new PcdLock(userId, sessionId, description);
			return lock;
		}

		public ILock get() {
			return lock;
		}
	}

	private static class ListEnumeration implements NamingEnumeration {

		private final Iterator iterator;

		ListEnumeration(List list) {
			this.iterator = list.iterator();
		}

		public boolean hasMore() {
			return iterator.hasNext();
		}

		public Object next() {
			return iterator.next();
		}

		public boolean hasMoreElements() {
			return iterator.hasNext();
		}

		public Object nextElement() throws NoSuchElementException {
			return iterator.next();
		}

		public void close() {
		}
	}
}
