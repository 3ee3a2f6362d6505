/*
 * Stand-in for the maker's core LDAP user settings (not served by any registry).
 */
package org.zenritec.core.ldap;

import java.io.Serializable;

public class LdapUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] dnPatterns;

    private String rolePrefix;

    private String searchBase;

    private String searchFilter;

    public String[] getDnPatterns() {
        return dnPatterns;
    }

    public void setDnPatterns(String[] dnPatterns) {
        this.dnPatterns = dnPatterns;
    }

    public String getRolePrefix() {
        return rolePrefix;
    }

    public void setRolePrefix(String rolePrefix) {
        this.rolePrefix = rolePrefix;
    }

    public String getSearchBase() {
        return searchBase;
    }

    public void setSearchBase(String searchBase) {
        this.searchBase = searchBase;
    }

    public String getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(String searchFilter) {
        this.searchFilter = searchFilter;
    }
}
