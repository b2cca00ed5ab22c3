package com.weldero.sap.ume;

import com.sap.security.api.IRole;
import com.sap.security.api.IRoleSearchFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayNameRoleFilter implements RoleFilter {

    private static final String PATTERN_STRING_DOT_ALL = ".*";
    /**
     * UNICODE_CASE only takes effect together with CASE_INSENSITIVE, so display names match
     * without regard to case, beyond ASCII too.
     */
    private static final int DISPLAY_NAME_PATTERN_DEFAULT_FLAGS = Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE;
    private Pattern displayNamePattern;

    /**
     * Wraps provided displayNamePatternString parameter with <code>.*</code> unless null.
     * 
     * @param displayNamePatternString
     */
    public DisplayNameRoleFilter(String displayNamePatternString) {
        this(displayNamePatternString, DISPLAY_NAME_PATTERN_DEFAULT_FLAGS);
    }
    
    /**
     * Wraps provided displayNamePatternString parameter with <code>.*</code> unless null.
     * 
     * @param displayNamePatternString
     * @param displayNamePatternFlags
     */
    public DisplayNameRoleFilter(String displayNamePatternString, int displayNamePatternFlags) {
        if (null == displayNamePatternString) {
            displayNamePatternString = PATTERN_STRING_DOT_ALL;
        } else {
            // Wrapping turns matches() into a substring search: "admin" becomes ".*admin.*" and
            // matches "Portal Admin Role" under the default flags. The string is still a regular
            // expression, so its special characters keep their regex meaning.
            displayNamePatternString = PATTERN_STRING_DOT_ALL + displayNamePatternString + PATTERN_STRING_DOT_ALL;
        }
        this.displayNamePattern = Pattern.compile(displayNamePatternString, displayNamePatternFlags);
    }
    
    @Override
    public void configureSearchFilter(IRoleSearchFilter searchFilter) {
        // NOP
    }

    @Override
    public boolean filterRole(IRole role) {
        /*
         * Filter out roles whose display names do not match against the pattern, pass all others.
         */

        String displayName = role.getDisplayName();
        Matcher displayNamePatternMatcher = this.displayNamePattern.matcher(displayName);
        boolean displayNamePatternMatched = displayNamePatternMatcher.matches();
        return !displayNamePatternMatched;
    }
    
    @Override
    public boolean filterRoleUniqueId(String roleUniqueId) {
        // The display name needs the full role object, so every unique id passes on to filterRole.
        return false;
    }
    
}
