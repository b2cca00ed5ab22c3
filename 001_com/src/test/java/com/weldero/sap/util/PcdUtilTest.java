/*
 * Runs the PCD helper against a user store and content tree that are reset before each test, with
 * an "editor" user and the "pcd:portal_content" context as the root. The tests create contexts at
 * positions, move and rename them, remove them and look them up in strict and lenient form. They
 * set, replace, remove and exchange attributes, and create, take, refresh and release locks on a
 * PCD unit. They also read through delta links, set permissions per user, and find the smart view
 * along first children.
 */
package com.weldero.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldero.sap.exception.NamingRuntimeException;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.pcd.gl.ILock;
import com.sapportals.portal.pcd.gl.IPcdAttribute;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;
import com.sapportals.portal.pcd.gl.PcdInitialContextFactory;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class PcdUtilTest {

	private static final String CONTENT = "pcd:portal_content";

	private final PcdUtil pcdUtil = PcdUtil.getInstance();

	private IUser user;

	private IPcdContext content;

	@Before
	public void setUp() {
		UMFactory.reset();
		PcdInitialContextFactory.reset();
		user = UMFactory.createUser("editor");
		content = pcdUtil.lookupPcdContext(user, CONTENT);
	}

	/**
	 * The object class attribute is added only when given; position -1 appends the new context
	 * after its siblings.
	 */
	private IPcdContext create(IPcdContext parent, String name, String objectClass) {
		IPcdAttributes attributes = pcdUtil.createAttributes();
		if (objectClass != null) {
			attributes.put(pcdUtil.createAttribute("com.sap.portal.pcd.gl.ObjectClass", objectClass, null, false));
		}
		return pcdUtil.createContext(parent, name, attributes, -1, false);
	}

	@Test
	public void contextsAreCreatedLookedUpMovedAndRemoved() {
		IPcdContext folder = create(content, "f", null);
		create(folder, "a", null);
		create(folder, "b", null);
		// Null attributes are accepted, and position 0 puts "c" first, so "a" moves to 1 and "b"
		// to 2.
		pcdUtil.createContext(folder, "c", null, 0, false);
		assertEquals(0, pcdUtil.getChildPosition(folder, "c", false));
		assertEquals(2, pcdUtil.getChildPosition(folder, "b", false));
		// Returns the last segment of the context URL.
		assertEquals("a", pcdUtil.getPcdContextName(user, CONTENT + "/f/a", false));

		// a move within the parent under the same name changes the position only
		pcdUtil.moveContext(pcdUtil.lookupPcdContext(user, CONTENT + "/f/b"), folder, 0, null, user, false);
		assertEquals(0, pcdUtil.getChildPosition(folder, "b", false));
		assertEquals(3, pcdUtil.getChildrenSize(folder, false));

		IPcdContext target = create(content, "g", null);
		// Moving to another parent renames the context to "a2", and position 5 is accepted
		// although the target has no children.
		IPcdContext moved = pcdUtil.moveContext(pcdUtil.lookupPcdContext(user, CONTENT + "/f/a"), target, 5, "a2",
				user, false);
		assertEquals(CONTENT + "/g/a2", pcdUtil.getPcdContextUrl(moved, false));
		assertFalse(pcdUtil.exists(user, CONTENT + "/f/a"));
		assertEquals(2, pcdUtil.getChildrenSize(folder, false));

		// After removal the lenient lookup returns null while the strict one throws
		// NamingRuntimeException.
		assertTrue(pcdUtil.removePcdContext(user, CONTENT + "/g/a2", false));
		assertNull(pcdUtil.lookupPcdContext(user, CONTENT + "/g/a2", true));
		try {
			pcdUtil.lookupPcdContext(user, CONTENT + "/g/a2");
			fail();
		} catch (NamingRuntimeException expected) {
		}
	}

	@Test
	public void attributesAreSetReplacedExchangedAndRemoved() {
		IPcdContext page = create(content, "p", "com.sapportals.portal.iview");
		IPcdAttributes attributes = pcdUtil.createAttributes();
		attributes.put(pcdUtil.createAttribute("com.sap.portal.pcm.Title", "Titel", Locale.GERMAN, false));
		// A multi-valued attribute holding "a" and "b".
		IPcdAttribute tags = pcdUtil.createAttribute("tags", "a", null, false);
		tags.add("b");
		attributes.put(tags);
		assertTrue(pcdUtil.replaceOrAddAttributes(page, attributes, false));
		// GERMANY finds the value stored under GERMAN.
		assertEquals("Titel", pcdUtil.getTitle(page, Locale.GERMANY, false));
		assertEquals("com.sapportals.portal.iview", pcdUtil.getObjectClass(page));

		IPcdAttribute title = pcdUtil.getAttribute(page, "com.sap.portal.pcm.Title", false);
		// An English value is added next to the German one, as the two title reads below show.
		assertTrue(pcdUtil.setSingleAttributeValue(title, "Title", Locale.ENGLISH, false));
		IPcdAttribute objectClass = pcdUtil.getAttribute(page, "com.sap.portal.pcd.gl.ObjectClass", false);
		assertTrue(pcdUtil.setSingleAttributeValue(objectClass, "com.sapportals.portal.workset", null, false));
		IPcdAttributes replaced = pcdUtil.createAttributes();
		replaced.put(title);
		replaced.put(objectClass);
		replaced.put(pcdUtil.getAttribute(page, "tags", false));
		// Writing the changed attribute objects back makes the object class a workset.
		pcdUtil.replaceOrAddAttributes(page, replaced, false);
		assertEquals("Title", pcdUtil.getTitle(page, Locale.ENGLISH, false));
		assertEquals("Titel", pcdUtil.getTitle(page, Locale.GERMAN, false));
		assertTrue(pcdUtil.isWorkset(page));

		// all values of a multi-valued attribute are removed, not every second one
		IPcdAttributes removable = pcdUtil.createAttributes();
		// Both values of "tags" go, and the lenient read finds no attribute left.
		removable.put(pcdUtil.getAttribute(page, "tags", false));
		assertTrue(pcdUtil.removeAttributes(page, removable, false));
		assertNull(pcdUtil.getAttribute(page, "tags", true));

		IPcdAttributes exchanged = pcdUtil.createAttributes();
		exchanged.put(pcdUtil.createAttribute("com.sap.portal.pcd.gl.ObjectClass", "com.sapportals.portal.role", null, false));
		// Exchange replaces the whole attribute set: the title is gone and only the role object
		// class remains.
		assertTrue(pcdUtil.exchangeAttributes(page, exchanged, false));
		assertTrue(pcdUtil.isRoleOrRoleFolder(page));
		assertNull(pcdUtil.getAttribute(page, "com.sap.portal.pcm.Title", true));
		try {
			// A Boolean value for the object class attribute, which was created with a string
			// value, throws IllegalStateException.
			pcdUtil.setSingleAttributeValue(objectClass, Boolean.TRUE, null, false);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void locksAreCreatedTakenRefreshedAndReleased() {
		IPcdContext role = create(content, "r", "com.sapportals.portal.role");
		IPcdContext workset = create(role, "ws", "com.sapportals.portal.workset");
		String userId = user.getUniqueID();
		ILock lock = pcdUtil.createOrTakeLock(workset, userId, "s1", "edit", false, false);
		// The role and its workset form one PCD unit, whose id is the role path without the "pcd:"
		// prefix.
		assertEquals(CONTENT.substring(4) + "/r", pcdUtil.getPcdUnitId(pcdUtil.getPcdUnit(workset, false), false));
		// Asking again for the same unit, user and session returns the same lock.
		assertSame(lock, pcdUtil.createOrTakeLock(role, userId, "s1", "edit", false, false));
		// With the last flag true, another session of the same user gets null instead of a lock,
		// and so does another user.
		assertNull(pcdUtil.createOrTakeLock(role, userId, "s2", "edit", false, true));
		assertNull(pcdUtil.createOrTakeLock(role, "other", "s3", "edit", true, true));
		// With the fifth flag true and the last false, session "s2" takes over the lock.
		ILock taken = pcdUtil.createOrTakeLock(role, userId, "s2", "edit", true, false);
		assertEquals("s2", pcdUtil.getLockSessionId(taken, false));
		assertTrue(pcdUtil.refreshLock(taken, false));
		// Releasing with the stale session "s1" fails, while "s2" succeeds through the workset
		// because it lies in the same unit.
		assertFalse(pcdUtil.releaseLock(role, user, "s1", false));
		assertTrue(pcdUtil.releaseLock(workset, user, "s2", false));
		assertFalse(pcdUtil.isLockActive(taken, false));
		// Once released, another user can hold an active lock; releasing through the root context,
		// outside the unit, returns false.
		assertTrue(pcdUtil.isLockActive(pcdUtil.createOrTakeLock(role, "other", "s3", "edit", false, false), false));
		assertFalse(pcdUtil.releaseLock(pcdUtil.lookupPcdContext(user, "pcd:"), user, "s3", false));
	}

	@Test
	public void deltaLinksReadThroughToTheirSource() {
		IPcdContext workset = create(content, "ws", "com.sapportals.portal.workset");
		IPcdContext iView = create(workset, "iv", "com.sapportals.portal.iview");
		IPcdContext role = create(content, "r", "com.sapportals.portal.role");
		// A delta link named "iv" under the role points at the iView, and its object class is read
		// through to the source.
		IPcdContext link = (IPcdContext) pcdUtil.createDeltaLink(role, "iv", iView, null, -1, false);
		assertEquals("com.sapportals.portal.iview", pcdUtil.getObjectClass(link));
		pcdUtil.replaceOrAddAttributes(iView, attributes("com.sap.portal.pcm.Title", "Source"), false);
		// A title set on the source after the link was made is visible through the link.
		assertEquals("Source", pcdUtil.getTitle(link, Locale.ENGLISH, false));
		assertEquals(pcdUtil.getPcdContextUrl(iView, false),
				pcdUtil.getPcdContextUrl(pcdUtil.getWorksetsDeltaLinkSourceContext(user, link, false), false));
		// For a context that is not a delta link, the source lookup returns the context itself.
		assertSame(role, pcdUtil.getWorksetsDeltaLinkSourceContext(user, role, false));
		assertTrue(pcdUtil.removePcdContext(user, pcdUtil.getPcdContextUrl(iView, false), false));
		// Once the source is removed, the lookup returns the link itself.
		assertSame(link, pcdUtil.getWorksetsDeltaLinkSourceContext(user, link, false));
	}

	@Test
	public void permissionsAreSetPerUser() {
		IUser reader = UMFactory.createUser("reader");
		String roleId = pcdUtil.getPcdContextUrl(create(content, "r", "com.sapportals.portal.role"), false);
		// Before any permission is set, the reader may read.
		assertTrue(pcdUtil.isPermitted(reader, "read", roleId));
		// The grantee can be given as a user id string or as an IUser; "read" does not allow
		// "read_write", and the editor is not permitted to read afterwards.
		assertTrue(pcdUtil.setPermission(user, roleId, "reader", "read"));
		assertTrue(pcdUtil.isPermitted(reader, "read", roleId));
		assertFalse(pcdUtil.isPermitted(reader, "read_write", roleId));
		assertFalse(pcdUtil.isPermitted(user, "read", roleId));
		// "owner" allows "read_write".
		assertTrue(pcdUtil.setPermission(user, roleId, reader, "owner"));
		assertTrue(pcdUtil.isPermitted(reader, "read_write", roleId));
		// A null permission removes the grant, after which even reading is refused.
		assertTrue(pcdUtil.setPermission(user, roleId, reader, null));
		assertFalse(pcdUtil.isPermitted(reader, "read", roleId));
		// An unknown user id gives false.
		assertFalse(pcdUtil.setPermission(user, roleId, "nobody", "read"));
	}

	@Test
	public void smartViewIsFoundAlongTheFirstChildren() {
		IPcdContext role = create(content, "r", "com.sapportals.portal.role");
		IPcdContext workset = create(role, "ws", "com.sapportals.portal.workset");
		// A smart view placed directly under the role is not found.
		create(role, "com.weldero.sap.pcd.iview.smartview", "com.sapportals.portal.iview");
		assertNull(pcdUtil.retrieveSmartView(role));
		// Position 0 makes it the first child of the workset, the role's first child, so the
		// search along first children finds it; "other" is appended after it.
		IPcdContext smartView = pcdUtil.createContext(workset, "com.weldero.sap.pcd.iview.smartview", null, 0, false);
		create(workset, "other", null);
		assertSame(smartView, pcdUtil.retrieveSmartView(role));
	}

	/**
	 * Builds an attribute set holding one single-valued attribute without a locale.
	 */
	private IPcdAttributes attributes(String id, String value) {
		IPcdAttributes attributes = pcdUtil.createAttributes();
		attributes.put(pcdUtil.createAttribute(id, value, null, false));
		return attributes;
	}
}
