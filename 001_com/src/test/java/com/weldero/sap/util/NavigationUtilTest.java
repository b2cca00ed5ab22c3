/*
 * Builds one navigation tree per class under a single role: workset "ws" holds page "p1", which
 * has a child "deep", and page "p2". The pages carry titles, node type, standard URL, merge
 * priority, connector key and the persisted flag. Before each test the navigation service is
 * registered under both of its keys, and a member holding the role is logged in. The tests cover
 * traversal with and without a depth limit, child lookup per user, parent and role node
 * resolution, localized attribute reads, the EncContract accessors, and a thread-bound user taking
 * precedence over the logged-in one.
 */
package com.weldero.sap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.weldero.sap.ComponentContract.EncContract;
import com.weldero.sap.navigation.NavigationNodeVisitor;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.navigation.INavigationNode;
import com.sapportals.portal.navigation.NavigationService;
import com.sapportals.portal.navigation.PortalNavigationNode;
import com.sapportals.portal.pcd.gl.LocaleTextPair;
import com.sapportals.portal.prt.runtime.PortalRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NavigationUtilTest {

	private static final String TITLE = "com.sap.portal.pcm.Title";

	private static final NavigationService NAVIGATION = new NavigationService();

	private static IRole role;

	private final NavigationUtil navigationUtil = NavigationUtil.getInstance();

	private IUser user;

	@BeforeClass
	public static void setUpNavigation() {
		UMFactory.reset();
		role = UMFactory.createRole("pcd:portal_content/roles/sales", "Sales", null);
		PortalNavigationNode workset = NAVIGATION.addNode(NAVIGATION.addRoleNode(role), "ws");
		PortalNavigationNode page = NAVIGATION.addNode(workset, "p1");
		NAVIGATION.addNode(page, "deep");
		// The setter returns the node, so the chain gives the title a default value "Page" and a
		// German value "Seite".
		page.setAttributeValue(TITLE, "Page").setAttributeValue(TITLE, Locale.GERMAN, "Seite");
		page.setAttributeValue(EncContract.ATTRIBUTE_NODE_TYPE, EncContract.NodeType.WS.getKey());
		page.setAttributeValue(EncContract.ATTRIBUTE_STANDARD_URL, Locale.GERMAN, "http://127.0.0.1/de/p1.htm");
		page.setAttributeValue(EncContract.ATTRIBUTE_MERGE_PRIORITY, Double.valueOf(4));
		page.setAttributeValue("com.sap.portal.navigation.externalConnectorKey", "OPENTEXT_EXTERNAL");
		// The title of "p2" is stored as an English LocaleTextPair, and the page is marked as not
		// persisted.
		NAVIGATION.addNode(workset, "p2").setAttributeValue(EncContract.ATTRIBUTE_PERSISTED, Boolean.FALSE)
				.setAttributeValue(TITLE, new LocaleTextPair(Locale.ENGLISH, "Second"));
	}

	@Before
	public void setUp() {
		PortalRuntime.registerService(NavigationService.KEY, NAVIGATION);
		PortalRuntime.registerService(NavigationService.EVENTS_HELPER_KEY, NAVIGATION);
		user = UMFactory.createUser("member");
		UMFactory.assignRole(user, role);
		UMFactory.logIn(user);
	}

	@Test
	public void roleNodeTreeIsTraversedToTheDepthLimit() {
		final List visited = new ArrayList();
		// The visitor counts its finished calls in a one-element array because the anonymous class
		// cannot assign to a local variable.
		final int[] finished = new int[1];
		NavigationNodeVisitor visitor = new NavigationNodeVisitor() {
			public IUser getUser() {
				return null;
			}

			public boolean visit(INavigationNode node, int currentRecursion) {
				// Records each node id with the depth it was visited at.
				visited.add(navigationUtil.getNodeId(node) + currentRecursion);
				return "p2".equals(navigationUtil.getNodeId(node));
			}

			public void finished() {
				finished[0]++;
			}
		};
		INavigationNode roleNode = navigationUtil.getRoleNode(role);
		navigationUtil.traverse(visitor, roleNode);
		// A depth-first walk from the role node at depth 0: "p1" and its child "deep" come before
		// the sibling "p2".
		assertEquals("[sales0, ws1, p12, deep3, p22]", visited.toString());
		visited.clear();
		// A limit of 2 visits depths 0 and 1 only, and finished runs once per traversal, so twice
		// in all.
		navigationUtil.traverse(visitor, roleNode, 2);
		assertEquals("[sales0, ws1]", visited.toString());
		assertEquals(2, finished[0]);
		assertEquals(2, navigationUtil.getChildren(navigationUtil.getNode("pcd:portal_content/roles/sales/ws"), user).size());
		// A user without the role gets no role node.
		assertNull(navigationUtil.getRoleNode(role, UMFactory.createUser("stranger")));
	}

	@Test
	public void parentsRoleNodesAndAttributesAreRead() {
		INavigationNode page = navigationUtil.getNode("ROLES://portal_content/roles/sales/ws/p1", true);
		assertEquals("pcd:portal_content/roles/sales/ws/p1", navigationUtil.getPcdUrl(page));
		assertEquals("ws", navigationUtil.getNodeId(navigationUtil.getParentNode(page, true)));
		assertSame(navigationUtil.getRoleNode(role), navigationUtil.getRoleNode(page));
		// GERMANY falls back to the German value, and ENGLISH, which has no value of its own, gets
		// the default "Page".
		assertEquals("Seite", navigationUtil.getAttributeValue(page, TITLE, Locale.GERMANY));
		assertEquals("Page", navigationUtil.getAttributeValue(page, TITLE, Locale.ENGLISH));
		assertNull(navigationUtil.getAttributeValue(page, "unknown"));

		INavigationNode second = navigationUtil.getNode("pcd:portal_content/roles/sales/ws/p2");
		// Read without a locale, the LocaleTextPair title yields its text.
		assertEquals("Second", navigationUtil.getAttributeValue(second, TITLE));
		assertSame(EncContract.NodeType.WS, EncContract.getNodeType(page));
		// "p1" counts as an open text node through its connector key, and with no persisted
		// attribute it counts as persisted.
		assertTrue(EncContract.isOpenTextNode(page));
		assertFalse(EncContract.isOpenTextNode(second));
		assertTrue(EncContract.isPersisted(page));
		assertFalse(EncContract.isPersisted(second));
		assertEquals("http://127.0.0.1/de/p1.htm", EncContract.getStandardUrl(page, Locale.GERMAN));
		assertEquals(Double.valueOf(4), EncContract.getMergePriority(page));
		assertTrue(EncContract.isAnchorNode(page));
		assertFalse(EncContract.isAnchorNode(second));
	}

	@Test
	public void navigationAnswersForTheUserBoundToTheThread() {
		IUser bob = UMFactory.createUser("bob");
		UMFactory.assignRole(bob, role);
		// Anna is logged in without the role while bob, who has it, is bound to the thread; two
		// children come back, so bob's view is used.
		UMFactory.logIn(UMFactory.createUser("anna"));
		PortalUtil.setUser(bob);
		try {
			assertEquals(2, navigationUtil.getChildren(navigationUtil.getNode("pcd:portal_content/roles/sales/ws")).size());
			assertSame(bob, PortalUtil.getUser());
		} finally {
			// Clearing in finally keeps bob from staying bound for later tests on this thread.
			PortalUtil.setUser(null);
		}
	}
}
