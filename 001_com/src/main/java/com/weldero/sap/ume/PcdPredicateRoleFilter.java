package com.weldero.sap.ume;

import com.weldero.sap.jndi.pcd.factory.predicate.PcdPredicate;
import com.weldero.sap.util.PcdUtil;
import com.sap.security.api.IRole;
import com.sap.security.api.IRoleSearchFilter;
import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.IPcdContext;

/**
 * Filters PCD roles for which the assigned {@link PcdPredicate} does not evaluate to <code>true</code> for the provided {@link IUser}.
 */
public class PcdPredicateRoleFilter implements RoleFilter {

    private IUser user;
    private PcdPredicate predicate;

    public PcdPredicateRoleFilter(IUser user, PcdPredicate pcdPredicate) {
        this.user = user;
        this.predicate = pcdPredicate;
    }

    @Override
    public void configureSearchFilter(IRoleSearchFilter searchFilter) {
        // NOP
    }

    @Override
    public boolean filterRole(IRole role) {
        // Lookup pcd context for role and check whether predicate evaluates to true for provided user.
        String roleUniqueName = role.getUniqueName();
        IPcdContext pcdContext = PcdUtil.getInstance().lookupPcdContext(
                this.user, roleUniqueName, true);
        // With no PCD context found, the predicate counts as not satisfied, so the role is
        // filtered out. A role that has no PCD context never passes this filter.
        boolean evaluated = false;
        if (null != pcdContext) {
            evaluated = this.predicate.evaluate(this.user, pcdContext);
        }
        // return condition for filtering: predicate does not evaluate to true
        return !evaluated;
    }
    
    @Override
    public boolean filterRoleUniqueId(String roleUniqueId) {
        // The predicate needs the PCD context looked up from the full role, so every unique id
        // passes on to filterRole.
        return false;
    }

}
