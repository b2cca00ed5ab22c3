package com.weldero.sap.ume;

import com.sap.security.api.IRole;
import com.sap.security.api.IRoleSearchFilter;

/**
 * Every method returns true to drop a role and false to keep it. UmeUtil.getRoles calls
 * configureSearchFilter on all filters, then filterRoleUniqueId, then filterRole. The first true
 * ends the checks for that role.
 */
public interface RoleFilter {

    /**
     * Configures the provided {@link IRoleSearchFilter} with additional search constraints. This may improve the filter performance when passed
     * along to {@link UmeUtil#getRoles(RoleFilter)}.
     * 
     * @param searchFilter
     */
    public void configureSearchFilter(IRoleSearchFilter searchFilter);

    /**
     * Filter based on role unique id only, prior to performing getRole request to obtain the full role object. This will improve filter performance.
     * 
     * @param roleUniqueId
     * @return
     */
    public boolean filterRoleUniqueId(String roleUniqueId);

    /**
     * Callback method that returns <code>true</code> if the provided {@link IRole} should be filtered out, <code>false</code> if it should be selected.
     * 
     * @param role
     * @return
     */
    public boolean filterRole(IRole role);
    
}
