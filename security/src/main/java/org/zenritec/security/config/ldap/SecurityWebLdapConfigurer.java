/*
 * An abstract web-security base that adds LDAP login to the parent's setup. Each constructor wraps
 * the given environment info in a SecurityLdapConfigurer. The authentication-manager configure
 * step runs the parent's setup first, then registers an LDAP provider built from those settings
 * and the Spring Environment, which supplies the server urls. The HttpSecurity configure step also
 * runs the parent first, then calls the configureLdapSecurity hook.
 */
package org.zenritec.security.config.ldap;

import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.zenritec.security.config.SecurityWebConfigurer;

/**
 * @ClassName SecurityWebLdapConfigurer
 */
public abstract class SecurityWebLdapConfigurer extends SecurityWebConfigurer {

    /**
     * This is created once in each constructor and holds the LDAP settings that the authentication
     * configure step reads.
     */
    private final SecurityLdapConfigurer securityLdapConfigurer;

    ///////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////

    protected SecurityWebLdapConfigurer(SecurityLdapEnvironmentInfo securityLdapEnvInfo) {
        securityLdapConfigurer = new SecurityLdapConfigurer(securityLdapEnvInfo);
    }

    /**
     * This works like the one-argument constructor but forwards disableDefaults to the parent
     * constructor.
     */
    protected SecurityWebLdapConfigurer(boolean disableDefaults, SecurityLdapEnvironmentInfo securityLdapEnvInfo) {
        super(disableDefaults);

        securityLdapConfigurer = new SecurityLdapConfigurer(securityLdapEnvInfo);
    }

    ///////////////////////////////////////////////////////////
    // Authentication configurer
    ///////////////////////////////////////////////////////////

    @Override
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {
        // 1 - 调用父类方法
        super.configure(auth);

        // 2 - 配置 LDAP Authentication
        securityLdapConfigurer.configureLdapAuthentication(auth, getEnvironment());
    }

    ///////////////////////////////////////////////////////////
    // Web Security
    ///////////////////////////////////////////////////////////

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // 1 - 调用父类方法
        super.configure(http);

        // 2 - 配置 HTTP 安全
        configureLdapSecurity(http);
    }

    /**
     * 配置 LDAP 安全 - HttpSecurity
     *
     * @param http
     */
    protected void configureLdapSecurity(HttpSecurity http) throws Exception {
        // By default this hook only logs. Subclasses override it to add LDAP-specific HTTP rules,
        // which then run after the parent's HTTP setup.
        log.info("Start HTTP LDAP security configuration.");
        log.info("End HTTP LDAP security configuration.");
    }
}
