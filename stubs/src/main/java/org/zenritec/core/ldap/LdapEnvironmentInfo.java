/*
 * Stand-in for the maker's core LDAP settings (not served by any registry): the LDAP connection
 * settings an app binds, with the members this project calls.
 */
package org.zenritec.core.ldap;

import java.io.Serializable;

import org.springframework.core.env.Environment;
import org.springframework.util.ObjectUtils;

public class LdapEnvironmentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_URL = "ldap://localhost:389";

    private String[] urls;

    private String base;

    private String username;

    private String password;

    private LdapGroupInfo group = new LdapGroupInfo();

    private LdapUserInfo user = new LdapUserInfo();

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public LdapGroupInfo getGroup() {
        return group;
    }

    public void setGroup(LdapGroupInfo group) {
        this.group = null == group ? new LdapGroupInfo() : group;
    }

    public LdapUserInfo getUser() {
        return user;
    }

    public void setUser(LdapUserInfo user) {
        this.user = null == user ? new LdapUserInfo() : user;
    }

    /**
     * The configured urls, else the spring.ldap.urls property, else ldap://localhost:389.
     */
    public String[] determineUrls(Environment environment) {
        if (!ObjectUtils.isEmpty(this.urls)) {
            return this.urls;
        }
        String[] springUrls = null == environment ? null : environment.getProperty("spring.ldap.urls", String[].class);
        return ObjectUtils.isEmpty(springUrls) ? new String[] { DEFAULT_URL } : springUrls;
    }
}
