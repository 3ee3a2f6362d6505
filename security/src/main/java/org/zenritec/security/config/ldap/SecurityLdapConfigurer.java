package org.zenritec.security.config.ldap;

import java.util.Optional;

import org.springframework.core.env.Environment;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.authentication.configurers.ldap.LdapAuthenticationProviderConfigurer;
import org.zenritec.core.ldap.DefaultLdapConfigurer;
import org.zenritec.core.ldap.LdapEnvironmentInfo;
import org.zenritec.core.ldap.LdapGroupInfo;
import org.zenritec.core.ldap.LdapUserInfo;

/**
 * @ClassName SecurityLdapConfigurer LDAP 配置器
 */
public class SecurityLdapConfigurer extends DefaultLdapConfigurer {

    private final SecurityLdapEnvironmentInfo securityLdapEnvInfo;

    /**
     * Built from the same environment info that is passed to the superclass. getLdapEnvInfo
     * returns this object, and configureLdapAuthentication reads it.
     */
    public SecurityLdapConfigurer(SecurityLdapEnvironmentInfo securityLdapEnvInfo) {
        super(securityLdapEnvInfo);
        this.securityLdapEnvInfo = securityLdapEnvInfo;
    }

    /**
     * configureLdapAuthentication applies only the first URL returned by determineUrls, so that
     * array must hold at least one entry.
     */
    public LdapEnvironmentInfo getLdapEnvInfo() {
        return this.securityLdapEnvInfo;
    }

    /**
     * 配置 LDAP 认证 - Authentication Management Builder
     *
     * @param authenticationManagerBuilder
     * @param environment
     * @throws Exception
     */
    public void configureLdapAuthentication(final AuthenticationManagerBuilder authenticationManagerBuilder, final Environment environment) throws Exception {
        // 如果为空
        if (null == authenticationManagerBuilder) {
            // 1 - 直接返回
            return;
        }
        // 2.1 - 获取 LDAP 环境信息
        final LdapEnvironmentInfo ldapEnvInfo = getLdapEnvInfo();
        // 2.2 - LDAP Authentication Provider 配置构建器
        final LdapAuthenticationProviderConfigurer<AuthenticationManagerBuilder> authenticationProviderConfigurer = authenticationManagerBuilder.ldapAuthentication();
        // 2.3 - Context 源构建器
        final LdapAuthenticationProviderConfigurer.ContextSourceBuilder contextSourceBuilder = authenticationProviderConfigurer.contextSource();

        // 3.1 - 配置 LDAP 属性信息 - 核心属性
        Optional.ofNullable(ldapEnvInfo.getBase()).ifPresent(contextSourceBuilder::root);
        // Each setting is applied only when non-null, so Spring's defaults stay in place
        // otherwise; with no username, no manager DN is configured.
        Optional.ofNullable(ldapEnvInfo.getUsername()).ifPresent(contextSourceBuilder::managerDn);
        Optional.ofNullable(ldapEnvInfo.getPassword()).ifPresent(contextSourceBuilder::managerPassword);

        // 3.2 - 配置 LDAP 属性信息 - 组 LDAP 属性
        LdapGroupInfo groupInfo = ldapEnvInfo.getGroup();
        // getGroup() must not return null, since only the individual group attributes are
        // null-checked.
        Optional.ofNullable(groupInfo.getRoleAttribute()).ifPresent(authenticationProviderConfigurer::groupRoleAttribute);
        Optional.ofNullable(groupInfo.getSearchBase()).ifPresent(authenticationProviderConfigurer::groupSearchBase);
        Optional.ofNullable(groupInfo.getSearchFilter()).ifPresent(authenticationProviderConfigurer::groupSearchFilter);

        // 3.3 - 配置 LDAP 属性信息 - 用户 LDAP 属性
        LdapUserInfo userInfo = ldapEnvInfo.getUser();
        // getUser() must not return null, since only the individual user attributes are
        // null-checked.
        Optional.ofNullable(userInfo.getDnPatterns()).ifPresent(authenticationProviderConfigurer::userDnPatterns);
        // A null prefix leaves Spring's default role prefix on the authorities read through the
        // group role attribute.
        Optional.ofNullable(userInfo.getRolePrefix()).ifPresent(authenticationProviderConfigurer::rolePrefix);
        Optional.ofNullable(userInfo.getSearchBase()).ifPresent(authenticationProviderConfigurer::userSearchBase);
        Optional.ofNullable(userInfo.getSearchFilter()).ifPresent(authenticationProviderConfigurer::userSearchFilter);

        // 4.1 - 解析 LDAP 服务节点
        String[] urls = ldapEnvInfo.determineUrls(environment);

        // 4.2 - 配置 Context 源构建器
        // ContextSourceBuilder applies root() only to an embedded server it starts when no url is
        // given, so the base is appended to the url here.
        contextSourceBuilder.url(null == ldapEnvInfo.getBase() ? urls[0] : urls[0] + "/" + ldapEnvInfo.getBase());
    }
}
