/*
 * Stand-in for the maker's core LDAP configurer base (not served by any registry): it holds the
 * LDAP settings that its subclasses configure from.
 */
package org.zenritec.core.ldap;

public class DefaultLdapConfigurer {

    private final LdapEnvironmentInfo ldapEnvironmentInfo;

    public DefaultLdapConfigurer(LdapEnvironmentInfo ldapEnvironmentInfo) {
        this.ldapEnvironmentInfo = ldapEnvironmentInfo;
    }
}
