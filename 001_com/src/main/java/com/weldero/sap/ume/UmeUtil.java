package com.weldero.sap.ume;

import com.weldero.sap.util.PcdUtil;
import com.sap.security.api.IRole;
import com.sap.security.api.IRoleFactory;
import com.sap.security.api.IRoleSearchFilter;
import com.sap.security.api.ISearchResult;
import com.sap.security.api.IUser;
import com.sap.security.api.NoSuchRoleException;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.pcd.gl.IPcdContext;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class UmeUtil {

    private static final Log LOG = LogFactory.getLog(UmeUtil.class);

    /**
     * isPcdRole tests for this prefix, case-sensitively.
     */
    private static final String UME_ROLE_UNIQUE_ID_PREFIX_PCD_PERSISTENCE = "ROLE.PCD_ROLE_PERSISTENCE.";
    private static final String UME_GROUP_ANONYMOUS_USERS = "GRUP.SUPER_GROUPS_DATASOURCE.Anonymous Users";

    /**
     * One zero-length array is shared, since it holds no elements that could be changed.
     */
    public static final RoleFilter[] EMPTY_ROLE_FILTERS = new RoleFilter[0];

    /**
     * Holder for UmeUtil singleton instance.
     */
    private static final class InstanceHolder {

        /**
         * Class initialization creates the instance once, on the first getInstance call, without
         * explicit locking.
         */
        static final UmeUtil INSTANCE = new UmeUtil();

    }

    /**
     * Private constructor, use {@link UmeUtil#getInstance()} instead.
     */
    private UmeUtil() {
        super();
    }

    public static UmeUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Convenience method for returning all roles, not filtered at all. See {@link #getRoles(RoleFilter[])} for details.
     * 
     * @return
     */
    public IRole[] getRoles() {
        return getRoles(EMPTY_ROLE_FILTERS);
    }
    
    /**
     * Convenience method for searching for roles with a single {@link RoleFilter}. See {@link #getRoles(RoleFilter[])} for details.
     * 
     * @param filter
     * @return
     */
    public IRole[] getRoles(RoleFilter filter) {
        return getRoles(new RoleFilter[] {filter });
    }
    
    /**
     * Retrieves all UME roles that match the filter criteria, either at search level or overall role search result set.
     * 
     * @param filters
     *            a list of filters that is checked for each resulting role, <code>null</code> is converted to an empty array
     * @return
     */
    public IRole[] getRoles(RoleFilter[] filters) {
        // Null means no filtering: every role found by the search is returned.
        if (null == filters) {
            filters = EMPTY_ROLE_FILTERS;
        }
        
        // Retrieve all UME roles matching search filter
        IRoleFactory roleFactory = getRoleFactory();
        ISearchResult searchResult = null;
        try {
            IRoleSearchFilter searchFilter = roleFactory.getRoleSearchFilter();
            // Configure search filter
            for (int i = 0; i < filters.length; i++) {
                RoleFilter filter = filters[i];
                // All filters configure the same search filter, so their constraints add up.
                filter.configureSearchFilter(searchFilter);
            }
            searchResult = roleFactory.searchRoles(searchFilter);
        } catch (UMException e) {
            // Search errors become unchecked and keep the UMException as cause.
            IllegalStateException ise = new IllegalStateException("Could not execute search for PCD roles.");
            ise.initCause(e);
            throw ise;
        }

        // Retrieve each role through RoleFactory in order to cover each
        // requirement of RoleFilter
        List roleList = new LinkedList();
        while (searchResult.hasNext()) {
            // The search result yields role unique ids, not role objects.
            String roleUniqueId = (String)searchResult.next();

            // Check whether role unique id already decides for filtering or selecting
            boolean filtered = false;
            // Cheap id checks run for all filters before any role is fetched. A role is loaded
            // only if no filter rejects its id.
            for (int i = 0; i < filters.length; i++) {
                RoleFilter filter = filters[i];
                filtered = filter.filterRoleUniqueId(roleUniqueId);
                if (filtered) {
                    break;
                }
            }

            if (!filtered) {
                try {
                    // The role may disappear between search and fetch. NoSuchRoleException is
                    // caught below, and that role is skipped with a warning instead of failing the
                    // whole call.
                    IRole role = getRoleByUniqueId(roleUniqueId);

                    // Apply any custom filter that checks attributes of full role
                    // object
                    for (int i = 0; i < filters.length; i++) {
                        RoleFilter filter = filters[i];
                        filtered = filter.filterRole(role);
                        if (filtered) {
                            break;
                        }
                    }

                    // A role rejected by any filter is skipped, not added.
                    if (filtered) {
                        continue;
                    }

                    // Finally, filters did not filter out current role, so
                    // select it.
                    roleList.add(role);
                } catch (NoSuchRoleException e) {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Could not retrieve role by unique id " + roleUniqueId
                                + ", may have been deleted between search and retrieval.");
                    }
                }
            }
        }

        // Create and return result array.
        IRole[] roles = new IRole[roleList.size()];
        // The array is sized to fit, so toArray fills and returns this same typed array.
        roles = (IRole[])roleList.toArray(roles);
        return roles;
    }

    /**
     * @param role
     * @return
     */
    public boolean isPcdRole(IRole role) {
        String roleUniqueId = role.getUniqueID();
        return isPcdRole(roleUniqueId);
    }

    /**
     * @param roleUniqueId
     * @return
     */
    public boolean isPcdRole(String roleUniqueId) {
        // The id must not be null.
        return roleUniqueId.startsWith(UME_ROLE_UNIQUE_ID_PREFIX_PCD_PERSISTENCE);
    }

    /**
     * Returns the description for the provided role, tries to read from PCD if role is a PCD role.
     * 
     * @param role
     *            cannot be null
     * @param locale
     * @return
     */
    public String getDescription(IUser user, IRole role, Locale locale) {
        // Lookup order is PCD title, then UME description, then "".
        String description = null;
        if (isPcdRole(role)) {
            // Try PCD role description
            PcdUtil pcdUtil = PcdUtil.getInstance();
            IPcdContext roleContext = pcdUtil.lookupPcdContext(user, role.getUniqueName(), true);
            if (null != roleContext) {
                description = pcdUtil.getTitle(roleContext, locale, true);
            }
        }

        // Blank covers null, empty and whitespace-only, so a whitespace PCD title also falls back.
        if (StringUtils.isBlank(description)) {
            // Fallback to UME role description.
            description = role.getDescription();
        }

        // The method never returns null.
        if (StringUtils.isBlank(description)) {
            // Finally use empty string if no description exists.
            description = "";
        }

        return description;
    }

    /**
     * @param role
     * @return
     */
    public String createRoleStringRepresentation(IRole role) {
        // Example: "role Sales [uniqueId: ID1, uniqueName: sales]".
        StringBuffer sb = new StringBuffer();
        sb.append("role ");
        sb.append(role.getDisplayName());
        sb.append(" [uniqueId: ");
        sb.append(role.getUniqueID());
        sb.append(", uniqueName: ");
        sb.append(role.getUniqueName());
        sb.append("]");
        return sb.toString();
    }

    /**
     * @param user
     * @return
     */
    public String createUserStringRepresentation(IUser user) {
        StringBuffer sb = new StringBuffer();
        sb.append("user ");
        sb.append(user.getDisplayName());
        sb.append(" [uniqueId: ");
        sb.append(user.getUniqueID());
        sb.append(", uniqueName: ");
        sb.append(user.getUniqueName());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Retrieves the unmutable {@link IRole} object with the provided uniqueId from the {@link IRoleFactory}.
     * 
     * @param roleUniqueId
     * @return
     */
    public IRole getRoleByUniqueId(String roleUniqueId) throws NoSuchRoleException {
        try {
            IRole role = getRoleFactory().getRole(roleUniqueId);
            return role;
        } catch (UMException e) {
            // Only a missing role stays checked, so callers such as getRoles can skip it. Any
            // other UM failure is wrapped as unchecked with its cause.
            if (e instanceof NoSuchRoleException) {
                throw (NoSuchRoleException)e;
            } else {
                IllegalStateException ise = new IllegalStateException("could not retrieve role with unique id " + roleUniqueId);
                ise.initCause(e);
                throw ise;
            }
        }
    }

    /**
     * Checks whether user is member of group Anonymous Users (transitively inclusive).
     * 
     * @param user
     * @return
     */
    public boolean isAnonymous(IUser user) {
        // True includes membership through nested groups.
        return user.isMemberOfGroup(UME_GROUP_ANONYMOUS_USERS, true);
    }

    private IRoleFactory getRoleFactory() {
        // The factory is looked up on each call, not cached.
        return UMFactory.getRoleFactory();
    }

}
