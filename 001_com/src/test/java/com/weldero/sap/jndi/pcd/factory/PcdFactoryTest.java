/*
 * Tests the PCD creator and mutator factories on a fresh content tree in each test. Creators build
 * a new context under a parent, optionally applying a mutator that sets attributes such as the
 * title. Context mutators apply mutators to existing contexts. The tests cover roles, worksets,
 * iView copies and delta links, navigation attributes, child positions and unit locks. A
 * synchronized creator releases its lock after creating, or, given an external session id, leaves
 * it held for that session to release.
 */
package com.weldero.sap.jndi.pcd.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldero.sap.ComponentContract.SmartViewContract;
import com.weldero.sap.jndi.pcd.domain.NavigationObject;
import com.weldero.sap.jndi.pcd.domain.SmartView;
import com.weldero.sap.jndi.pcd.factory.create.PcdContextCreator;
import com.weldero.sap.jndi.pcd.factory.create.PcdCreatorFactory;
import com.weldero.sap.jndi.pcd.factory.mutate.PcdAttributeMutationType;
import com.weldero.sap.jndi.pcd.factory.mutate.PcdMutatorFactory;
import com.weldero.sap.jndi.pcd.factory.mutate.RawPcdAttributesMutator;
import com.weldero.sap.util.PcdUtil;
import com.sap.portal.pcm.ObjectNotFoundException;
import com.sap.portal.pcm.iview.IViewsService;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;
import com.sapportals.portal.pcd.gl.PcdInitialContextFactory;
import com.sapportals.portal.prt.runtime.PortalRuntime;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class PcdFactoryTest {

	private final PcdUtil pcdUtil = PcdUtil.getInstance();

	private final PcdCreatorFactory creators = PcdCreatorFactory.getInstance();

	private final PcdMutatorFactory mutators = PcdMutatorFactory.getInstance();

	private IUser user;

	private IPcdContext content;

	@Before
	public void setUp() {
		// Resetting user management, runtime and PCD first lets each test start from an empty
		// tree.
		UMFactory.reset();
		PortalRuntime.reset();
		PcdInitialContextFactory.reset();
		PortalRuntime.registerService(IViewsService.KEY, new IViewsService());
		user = UMFactory.createUser("editor");
		// The logged-in user is recorded as last modifier on contexts created afterwards.
		UMFactory.logIn(user);
		content = pcdUtil.lookupPcdContext(user, "pcd:portal_content");
	}

	@Test
	public void roleWithWorksetAndSmartViewIsCreatedAndMutated() {
		// A raw creator with a role mutator makes the new context a role titled Sales in English.
		IPcdContext role = creators.createRawPcdContextCreator(mutators.createRoleMutator().setTitle("Sales", Locale.ENGLISH))
				.createContext(content, "sales");
		assertTrue(pcdUtil.isRoleOrRoleFolder(role));
		assertEquals("Sales", pcdUtil.getTitle(role, Locale.ENGLISH, false));
		assertEquals("editor", pcdUtil.getAttributeValue(role, "com.sap.security.core.usermanagement.LAST_MODIFIED_BY", false));
		IPcdContext workset = creators.createRawPcdContextCreator(mutators.createWorksetMutator()).createContext(role, "ws");
		assertTrue(pcdUtil.isWorkset(workset));

		IPcdContext prototype = creators.createRawPcdContextCreator(mutators.createIViewMutator().setTitle("Prototype"))
				.createContext(content, "prototype");
		// Copying the prototype under the workset, with the smart view name, keeps the prototype's
		// title until the copy is mutated.
		IPcdContext smartView = creators.createIViewCopyCreator(prototype, user).createContext(workset,
				SmartViewContract.IVIEW_NAME);
		assertEquals("Prototype", pcdUtil.getTitle(smartView, Locale.ENGLISH, false));
		SmartView smartViewMutator = mutators.createSmartViewMutator();
		smartViewMutator.setContentUrl("http://127.0.0.1/a.htm").setProjectName("web").setTitle("Smart");
		// mutateContext returns true once the smart view attributes are applied; the URL is then
		// read back under SmartViewContract's content URL key.
		assertTrue(mutators.createContextMutator(smartViewMutator).mutateContext(smartView));
		assertEquals("http://127.0.0.1/a.htm",
				pcdUtil.getAttributeValue(smartView, SmartViewContract.getContentUrlKey(false), Locale.GERMAN, false));
		assertEquals("Smart", pcdUtil.getTitle(smartView, Locale.ENGLISH, false));
		// retrieveSmartView finds the same context from the role, although it was created under
		// the workset.
		assertSame(smartView, pcdUtil.retrieveSmartView(role));

		// A delta link shows the prototype's title, while a copy made with its own mutator takes
		// the new title.
		IPcdContext link = creators.createIViewDeltaLinkCreator(prototype, user).createContext(role, "linked");
		IPcdContext copy = creators.createCopyCreator(prototype, mutators.createIViewMutator().setTitle("Copy"))
				.createContext(role, "copy");
		assertEquals("Prototype", pcdUtil.getTitle(link, Locale.ENGLISH, false));
		assertEquals("Copy", pcdUtil.getTitle(copy, Locale.ENGLISH, false));
		// A plain delta link keeps the prototype's iView object class.
		assertEquals("com.sapportals.portal.iview", pcdUtil.getObjectClass(
				creators.createDeltaLinkCreator(prototype).createContext(workset, "dl")));
		try {
			// A missing source path surfaces as a RuntimeException wrapping
			// ObjectNotFoundException.
			creators.createIViewCopyCreator("pcd:portal_content/missing", user).createContext(workset, "none");
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof ObjectNotFoundException);
		}
	}

	@Test
	public void synchronizedCreatorTakesAndReleasesItsLock() {
		IPcdContext folder = creators.createRawPcdContextCreator().createContext(content, "folder");
		// Without an external session id, the synchronized creator holds the folder unit's lock
		// only while creating and releases it afterwards.
		PcdContextCreator atomic = creators.synchronizeCreator(creators.createRawPcdContextCreator());
		assertTrue(pcdUtil.exists(user, pcdUtil.getPcdContextUrl(atomic.createContext(folder, "a"), false)));
		assertFalse(pcdUtil.isLockActive(pcdUtil.getLock(pcdUtil.getPcdUnit(folder, false), false), false));

		// With an external session id set, the lock stays held after creation. The id is cleared
		// in finally so later creators are unaffected, and the lock is then released with that
		// same id.
		creators.setExternalSessionId("session");
		try {
			creators.synchronizeCreator(creators.createRawPcdContextCreator()).createContext(folder, "b");
		} finally {
			creators.setExternalSessionId(null);
		}
		assertTrue(pcdUtil.isLockActive(pcdUtil.getLock(pcdUtil.getPcdUnit(folder, false), false), false));
		assertTrue(pcdUtil.releaseLock(folder, user, "session", false));
	}

	@Test
	public void navigationObjectMutatorRemovesAttributes() {
		IPcdContext iView = creators.createRawPcdContextCreator(mutators.createIViewMutator()).createContext(content, "iv");
		NavigationObject setter = mutators.createNavigationObjectMutator();
		// The mutator stores Mergible as TRUE and the priority as a Double.
		setter.setMergeId("m1").setSortPriority(2.5).setInvisible(true);
		assertTrue(mutators.synchronizedContextMutator(mutators.createContextMutator(setter), null).mutateContext(iView));
		assertEquals(Boolean.TRUE, pcdUtil.getAttributeValue(iView, "com.sap.portal.navigation.Mergible", false));
		assertEquals(Double.valueOf(2.5), pcdUtil.getAttributeValue(iView, "com.sap.portal.navigation.Priority", false));

		NavigationObject remover = mutators.createNavigationObjectMutator();
		// Removing the merge id also removes Mergible, and removing invisibility deletes the
		// Invisible attribute.
		remover.removeMergeId().removeInvisibility().setSortPriority(3);
		assertTrue(mutators.createContextMutator(remover).mutateContext(iView));
		assertNull(pcdUtil.getAttribute(iView, "com.sap.portal.navigation.MergeId", true));
		assertNull(pcdUtil.getAttribute(iView, "com.sap.portal.navigation.Mergible", true));
		assertNull(pcdUtil.getAttribute(iView, "com.sap.portal.navigation.Invisible", true));
		assertEquals(Double.valueOf(3), pcdUtil.getAttributeValue(iView, "com.sap.portal.navigation.Priority", false));
		// Replacing the priority leaves exactly one value, and setting the same priority again
		// still leaves one, so repeated mutation does not pile up values.
		assertEquals(1, pcdUtil.getAttribute(iView, "com.sap.portal.navigation.Priority", false).size());
		mutators.createContextMutator(mutators.createNavigationObjectMutator().setSortPriority(3)).mutateContext(iView);
		assertEquals(Double.valueOf(3), pcdUtil.getAttributeValue(iView, "com.sap.portal.navigation.Priority", false));
		assertEquals(1, pcdUtil.getAttribute(iView, "com.sap.portal.navigation.Priority", false).size());
		assertEquals("com.sapportals.portal.iview", pcdUtil.getObjectClass(iView));
	}

	@Test
	public void creatorSynchronizedForAGivenSessionKeepsItsLock() {
		IPcdContext folder = creators.createRawPcdContextCreator().createContext(content, "folder");
		// Giving the session id to synchronizeCreator directly keeps the lock held for that id
		// until it is released.
		creators.synchronizeCreator(creators.createRawPcdContextCreator(), "edit-1").createContext(folder, "a");
		assertTrue(pcdUtil.releaseLock(folder, user, "edit-1", false));
	}

	@Test
	public void mutatedCreatorCreatesAtItsPosition() {
		IPcdContext folder = creators.createRawPcdContextCreator().createContext(content, "folder");
		creators.createRawPcdContextCreator().createContext(folder, "a");
		creators.createRawPcdContextCreator().createContext(folder, "b");
		// setPosition(0) places the new child ahead of the existing a and b.
		creators.createRawPcdContextCreator(mutators.createIViewMutator()).setPosition(0).createContext(folder, "first");
		assertEquals(0, pcdUtil.getChildPosition(folder, "first", false));
	}

	@Test
	public void createMutationsStoreTheirValueOnANewAttribute() throws Exception {
		RawPcdAttributesMutator raw = new RawPcdAttributesMutator();
		// On a fresh attribute set, both CREATE and CREATE_OR_REPLACE write their value.
		raw.addMutation(raw.createMutation(PcdAttributeMutationType.CREATE, raw.createEntry("x.created", "one", null), -1));
		raw.addMutation(raw.createMutation(PcdAttributeMutationType.CREATE_OR_REPLACE, raw.createEntry("x.replaced", "two", null), -1));
		IPcdAttributes attributes = pcdUtil.createAttributes();
		// mutate returns true because it changed the attributes.
		assertTrue(raw.mutate(attributes));
		assertEquals("one", attributes.get("x.created").get());
		assertEquals("two", attributes.get("x.replaced").get());
	}
}
