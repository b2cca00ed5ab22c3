package com.weldero.sap.ume;

import com.sap.security.api.IRole;
import com.sap.security.api.IRoleSearchFilter;

/**
 * Filters non-PCD roles out to select PCD roles only.
 */
public class PcdRoleFilter implements RoleFilter {

    public PcdRoleFilter() {
    };

    @Override
    public void configureSearchFilter(IRoleSearchFilter searchFilter) {
        // NOP
    }
    
    @Override
    public boolean filterRole(IRole role) {
        // Roles reaching this stage already passed the prefix check on their unique id.
        return false;
    }

    /**
     * Filters out roles whose unique id does not denote a PCD role, passes all others.
     */
    @Override
    public boolean filterRoleUniqueId(String roleUniqueId) {
        // This is decided by unique id prefix alone, so non-PCD roles are dropped before any
        // getRole request.
        boolean pcdRole = UmeUtil.getInstance().isPcdRole(roleUniqueId);
        // Filter out non-PCD role, let PCD roles pass.
        return !pcdRole;
    }

}
