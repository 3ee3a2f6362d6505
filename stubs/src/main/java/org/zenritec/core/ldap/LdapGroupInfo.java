/*
 * Stand-in for the maker's core LDAP group settings (not served by any registry).
 */
package org.zenritec.core.ldap;

import java.io.Serializable;

public class LdapGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleAttribute;

    private String searchBase;

    private String searchFilter;

    public String getRoleAttribute() {
        return roleAttribute;
    }

    public void setRoleAttribute(String roleAttribute) {
        this.roleAttribute = roleAttribute;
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
