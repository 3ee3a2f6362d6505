/*
 * A subtype of the core LDAP settings that adds no fields and serves as the LDAP configurers'
 * input type.
 */
package org.zenritec.security.config.ldap;

import org.zenritec.core.ldap.LdapEnvironmentInfo;

/**
 * @ClassName SecurityLdapEnvironmentInfo LDAP 环境信息类
 */
public class SecurityLdapEnvironmentInfo extends LdapEnvironmentInfo {

    private static final long serialVersionUID = 7756614562971088632L;
}
