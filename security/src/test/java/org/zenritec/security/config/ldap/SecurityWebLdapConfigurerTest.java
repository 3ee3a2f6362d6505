/*
 * Starts an in-memory LDAP directory on a free loopback port before the context loads, publishes
 * its address as spring.ldap.urls, and boots an app that extends SecurityWebLdapConfigurer with
 * fixed directory settings. Form logins then check three things. Directory users are found by DN
 * pattern or by search and get their group names as authorities. A wrong password falls back to
 * the login page. A user held only by the DAO provider still signs in. The server sits in a static
 * field so the after-all hook can shut it down.
 */
package org.zenritec.security.config.ldap;

import static org.springframework.security.core.authority.AuthorityUtils.createAuthorityList;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.authenticated;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.unauthenticated;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.net.InetAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.zenritec.core.ldap.LdapUserInfo;
import org.zenritec.security.config.SecurityConfigInfo;
import org.zenritec.security.support.PlatformPasswordEncoder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

/**
 * An app extending SecurityWebLdapConfigurer signs in through the form login against an in-memory
 * directory whose url comes only from spring.ldap.urls.
 */
@SpringBootTest(classes = SecurityWebLdapConfigurerTest.App.class)
@AutoConfigureMockMvc
class SecurityWebLdapConfigurerTest {

    static InMemoryDirectoryServer ldap;

    @DynamicPropertySource
    static void ldapUrls(DynamicPropertyRegistry registry) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // These bind credentials match the manager name and password in settings(), so the
        // configurer can bind to search.
        config.addAdditionalBindCredentials("cn=manager", "managerpw");
        // Port 0 lets the server pick a free port. Listening starts before the URL is registered,
        // so getListenPort returns the real port.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        ldap = new InMemoryDirectoryServer(config);
        // true clears any entries first. The entries come from a classpath LDIF resource.
        ldap.importFromLDIF(true, new LDIFReader(SecurityWebLdapConfigurerTest.class.getResourceAsStream("/ldap-signin.ldif")));
        ldap.startListening();
        registry.add("spring.ldap.urls", () -> "ldap://127.0.0.1:" + ldap.getListenPort());
    }

    @AfterAll
    static void stop() {
        ldap.shutDown(true);
    }

    @Autowired
    MockMvc mvc;

    @Test
    void ldapUsersSignInWithGroupRolesAndDaoUsersStillDo() throws Exception {
        // bob by the DN pattern, alice by the user search; group filter and role attribute left null
        mvc.perform(formLogin().user("bob").password("bobpw"))
            .andExpect(authenticated().withUsername("bob").withAuthorities(createAuthorityList("GRP_DEVS")))
            .andExpect(forwardedUrl("/"));
        // alice's two groups both come back with the GRP_ prefix.
        mvc.perform(formLogin().user("alice").password("alicepw"))
            .andExpect(authenticated().withUsername("alice").withAuthorities(createAuthorityList("GRP_DEVS", "GRP_OPS")));
        // bob with the wrong password is refused and, with no failure URL configured, forwarded to
        // /login.
        mvc.perform(formLogin().user("bob").password("alicepw"))
            .andExpect(unauthenticated())
            .andExpect(forwardedUrl("/login"));
        // carol exists only in the in-memory user store, so this login succeeds through the DAO
        // provider with role USER.
        mvc.perform(formLogin().user("carol").password("carolpw"))
            .andExpect(authenticated().withUsername("carol").withRoles("USER"));
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @EnableWebSecurity
    static class App extends SecurityWebLdapConfigurer {

        App() {
            // settings() is static because an argument to super() cannot use the instance being
            // built.
            super(settings());
        }

        static SecurityLdapEnvironmentInfo settings() {
            SecurityLdapEnvironmentInfo info = new SecurityLdapEnvironmentInfo();
            info.setBase("dc=example,dc=com");
            info.setUsername("cn=manager");
            info.setPassword("managerpw");
            info.getGroup().setSearchBase("ou=groups");
            LdapUserInfo user = info.getUser();
            // {0} is replaced with the login name, so bob is tried at uid=bob,ou=people under the
            // base.
            user.setDnPatterns(new String[] { "uid={0},ou=people" });
            user.setSearchBase("ou=staff");
            user.setSearchFilter("(uid={0})");
            user.setRolePrefix("GRP_");
            return info;
        }

        @Bean
        static SecurityConfigInfo securityConfigInfo() {
            SecurityConfigInfo info = new SecurityConfigInfo();
            // Without this, permit-all-urls keeps its default and no path needs a sign-in.
            info.getWeb().setPermitAllUrls(false);
            return info;
        }

        @Bean
        static PasswordEncoder passwordEncoder() {
            return new PlatformPasswordEncoder();
        }

        @Bean
        static UserDetailsService users() {
            // The password is encoded with the same encoder type the provider uses, so carolpw
            // matches.
            return new InMemoryUserDetailsManager(User.withUsername("carol")
                .password(new PlatformPasswordEncoder().encode("carolpw")).roles("USER").build());
        }

        @Bean
        static AuthenticationProvider authenticationProvider() {
            DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
            // Calling these static bean methods builds new instances rather than taking the
            // context's beans. The new store holds the same carol user.
            provider.setUserDetailsService(users());
            provider.setPasswordEncoder(passwordEncoder());
            return provider;
        }
    }
}
