/*
 * Checks role lookup and role descriptions in the user management helper against freshly reset
 * user and portal content stores. Of two roles, only "sales" is assigned to the user and given a
 * German title in the content tree. The test asserts each role filter, a combined filter array,
 * the description fallback and the anonymous-group check.
 */
package com.weldero.sap.ume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldero.sap.jndi.pcd.factory.predicate.PcdPredicate;
import com.weldero.sap.util.PcdUtil;
import com.sap.security.api.IRole;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;
import com.sapportals.portal.pcd.gl.PcdInitialContextFactory;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class UmeUtilTest {

	private final UmeUtil umeUtil = UmeUtil.getInstance();

	@Test
	public void rolesAreFilteredAndDescribed() {
		UMFactory.reset();
		PcdInitialContextFactory.reset();
		IUser user = UMFactory.createUser("member");
		IRole sales = UMFactory.createRole("pcd:portal_content/roles/sales", "Sales Manager", "sales in UME");
		IRole buyer = UMFactory.createRole("pcd:portal_content/roles/buyer", "Buyer", "buyer in UME");
		UMFactory.assignRole(user, sales);
		PcdUtil pcdUtil = PcdUtil.getInstance();
		// The "roles/sales" context mirrors the id of the sales role, which is how its German
		// title is tied to that role.
		IPcdContext roles = pcdUtil.createContext(pcdUtil.lookupPcdContext(user, "pcd:portal_content"), "roles", null, 0, false);
		IPcdAttributes attributes = pcdUtil.createAttributes();
		attributes.put(pcdUtil.createAttribute("com.sap.portal.pcm.Title", "Verkauf", Locale.GERMAN, false));
		pcdUtil.createContext(roles, "sales", attributes, 0, false);

		// Accepts a role whose content context has a German title, which only sales has.
		PcdPredicate titled = new PcdPredicate() {
			public boolean evaluate(IUser user, IPcdContext pcdContext) {
				return PcdUtil.getInstance().getTitle(pcdContext, Locale.GERMAN, true) != null;
			}
		};
		assertEquals(2, umeUtil.getRoles().length);
		assertEquals(2, umeUtil.getRoles(new PcdRoleFilter()).length);
		// The display-name filter ignores case and matches part of the name, so "SALES" and "sales
		// manager" both pick "Sales Manager" alone.
		assertEquals(Arrays.asList(new IRole[] { sales }), Arrays.asList(umeUtil.getRoles(new DisplayNameRoleFilter("SALES"))));
		assertEquals(Arrays.asList(new IRole[] { sales }), Arrays.asList(umeUtil.getRoles(new DisplayNameRoleFilter("sales manager"))));
		assertEquals(Arrays.asList(new IRole[] { sales }), Arrays.asList(umeUtil.getRoles(new MemberRoleFilter(user))));
		assertEquals(Arrays.asList(new IRole[] { sales }), Arrays.asList(umeUtil.getRoles(new PcdPredicateRoleFilter(user, titled))));
		// Every filter in the array must pass: sales passes the member filter but not "buy", so
		// nothing remains.
		assertEquals(0, umeUtil.getRoles(new RoleFilter[] { new MemberRoleFilter(user), new DisplayNameRoleFilter("buy") }).length);

		// The description is the content title in the given locale when one exists; buyer has none
		// and falls back to its user management description.
		assertEquals("Verkauf", umeUtil.getDescription(user, sales, Locale.GERMAN));
		assertEquals("buyer in UME", umeUtil.getDescription(user, buyer, Locale.GERMAN));
		assertFalse(umeUtil.isAnonymous(user));
		// Membership in the anonymous users group is what turns isAnonymous true.
		UMFactory.addToGroup(user, "GRUP.SUPER_GROUPS_DATASOURCE.Anonymous Users");
		assertTrue(umeUtil.isAnonymous(user));
	}
}
