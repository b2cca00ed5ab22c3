package com.weldero.sap.ume;

import com.sap.security.api.IRole;
import com.sap.security.api.IRoleSearchFilter;
import com.sap.security.api.IUser;

/**
 * Filters out roles of which the provided user is not a member.
 */
public class MemberRoleFilter implements RoleFilter {
    
    private IUser user; 
    private boolean transitiveMembershipAllowed;
    
    public MemberRoleFilter(IUser user) {
        // Indirect membership counts by default.
        this(user, true);
    }
    
    public MemberRoleFilter(IUser user, boolean transitiveMembershipAllowed) {
        this.user = user;
        this.transitiveMembershipAllowed = transitiveMembershipAllowed;
    }

    @Override
    public void configureSearchFilter(IRoleSearchFilter searchFilter) {
        // NOP
    }
    
    @Override
    public boolean filterRole(IRole role) {
        // Membership is fully decided at the unique id stage, so no role object is rejected here.
        return false;
    }

    /**
     * Filters out roles of which the user is not a member, passes all others.
     */
    @Override
    public boolean filterRoleUniqueId(String roleUniqueId) {
        // The flag is handed to UME unchanged. With true, indirect membership is accepted as well.
        boolean memberOfRole = this.user.isMemberOfRole(roleUniqueId, this.transitiveMembershipAllowed);
        return !memberOfRole;
    }

}
