/*
 * Boots a Spring Boot app whose web security comes from a SecurityWebConfigurer subclass and a
 * long property list bound into SecurityConfigInfo, then drives it through MockMvc. The properties
 * set login, logout and forward URLs, per-path permits by role, authority and IP, permit-fully,
 * remember-me, CSRF exclusions, a customized firewall and a session key for the security context.
 * One user, u with password p, sits in an in-memory store behind a DAO provider. A catch-all
 * controller answers whatever security lets through, so each status reflects security alone. Two
 * other test classes reuse this App with their own properties.
 */
package org.zenritec.security.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.mock.web.*;
import org.springframework.security.authentication.*;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.*;
import org.springframework.security.crypto.password.*;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;
import org.springframework.security.web.firewall.RequestRejectedException;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.bind.annotation.*;
import org.zenritec.security.SecurityWebPermitedMatcher;
import org.zenritec.security.auth.authentication.servlet.ServletAuthenticationHandler;

/**
 * SecurityWebConfigurer through a subclass in a Boot app, with most settings set at once.
 */
@SpringBootTest(classes = SecurityWebConfigurerTest.App.class, properties = {
    "spring.security.remember-me=true", "spring.security.web.permit-all-urls=false",
    "spring.security.web.permit-fully=true", "spring.security.web.login-page=/signin",
    "spring.security.web.logout-url=/signout", "spring.security.web.success-forward-url=/home",
    "spring.security.web.failure-forward-url=/failed", "spring.security.web.failure-redirect=true",
    "spring.security.web.remember-me-cookie-name=keep", "spring.security.web.ignored-urls=/static/**",
    "spring.security.web.permits[0].path-patterns=/open/**",
    "spring.security.web.permits[1].path-patterns=/admin/**", "spring.security.web.permits[1].methods=GET",
    "spring.security.web.permits[1].roles=ADMIN",
    "spring.security.web.permits[2].path-patterns=/audit/**", "spring.security.web.permits[2].authorities=audit",
    "spring.security.web.permits[3].path-patterns=/ip/**", "spring.security.web.permits[3].ip-expressions=127.0.0.1",
    "spring.security.web.csrf.ignored-patterns=/api/**", "spring.security.web.firewall.customized=true",
    "spring.security.web.firewall.allow-semicolon=true", "spring.security.web.firewall.allowed-http-methods=GET,POST",
    "spring.security.web.session.security-context-key=MY_CTX"})
@AutoConfigureMockMvc
class SecurityWebConfigurerTest {

    @Autowired
    MockMvc mvc;

    @Autowired
    ServletAuthenticationHandler handler;

    @Test
    void anonymousIsSentToLoginPageExceptOnOpenPaths() throws Exception {
        mvc.perform(get("/private")).andExpect(redirectedUrl("http://localhost/signin"));
        for (String path : new String[] {"/signin", "/login", "/signout", "/open/a", "/pub/a", "/ip/a"}) {
            mvc.perform(get(path)).andExpect(status().isOk());
        }
        // permitedMatchers() opens /pub/** to GET only; ignored URLs skip csrf too
        mvc.perform(post("/pub/a").with(csrf())).andExpect(redirectedUrl("http://localhost/signin"));
        mvc.perform(post("/static/a")).andExpect(status().isOk());
    }

    @Test
    void permitsAdmitOnlyTheirRolesAuthoritiesAndIps() throws Exception {
        mvc.perform(get("/admin/a").with(user("u"))).andExpect(status().isForbidden());
        mvc.perform(get("/admin/a").with(user("a").roles("ADMIN"))).andExpect(status().isOk());
        // permits[1] covers GET only, so a POST to /admin/a falls to the general rule. Under that
        // rule any signed-in user passes once the CSRF token is supplied.
        mvc.perform(post("/admin/a").with(user("u")).with(csrf())).andExpect(status().isOk());
        mvc.perform(get("/audit/a").with(user("u"))).andExpect(status().isForbidden());
        mvc.perform(get("/audit/a").with(user("a").authorities(AuthorityUtils.createAuthorityList("audit"))))
            .andExpect(status().isOk());
        mvc.perform(get("/ip/a").with(user("u")).with(r -> {
            r.setRemoteAddr("10.0.0.9");
            return r;
        })).andExpect(status().isForbidden());
        // permit-fully: a remembered user is sent to sign in again
        mvc.perform(get("/private").with(authentication(new RememberMeAuthenticationToken("k", "u",
            AuthorityUtils.createAuthorityList("ROLE_USER"))))).andExpect(redirectedUrl("http://localhost/signin"));
    }

    @Test
    void formLoginForwardsOrRedirectsKeepsContextUnderKeyAndRemembers() throws Exception {
        // failure-redirect is on, so a bad password redirects to the failure URL.
        mvc.perform(post("/login").param("username", "u").param("password", "bad").with(csrf()))
            .andExpect(redirectedUrl("/failed"));
        // Success is not set to redirect, so a good login forwards to /home. The remember
        // parameter makes it set the cookie named keep.
        MvcResult signin = mvc.perform(post("/login").param("username", "u").param("password", "p")
            .param("remember", "true").with(csrf()))
            .andExpect(forwardedUrl("/home")).andExpect(cookie().exists("keep")).andReturn();
        MockHttpSession session = (MockHttpSession) signin.getRequest().getSession();
        // The security context is stored under the configured MY_CTX key.
        assertThat(session.getAttribute("MY_CTX")).isNotNull();
        assertThat(handler.hasAuthenticated(signin.getRequest(), signin.getResponse())).isTrue();
        // Reusing the session keeps the user signed in.
        mvc.perform(get("/private").session(session)).andExpect(status().isOk());
        // Logging out at the custom URL expires the remember-me cookie.
        mvc.perform(post("/signout").session(session).with(csrf())).andExpect(cookie().maxAge("keep", 0));
        // the handler's own success handler, without a saved request, goes to the success URL
        MockHttpServletResponse home = new MockHttpServletResponse();
        // A fresh request has no saved request, and a null authentication is accepted here. The
        // handler redirects to /home, unlike the forward seen through the filter chain.
        handler.getSuccessHandler().onAuthenticationSuccess(new MockHttpServletRequest(), home, null);
        assertThat(home.getRedirectedUrl()).isEqualTo("/home");
    }

    @Test
    void csrfIgnoresItsPatternsAndFirewallIsCustomized() throws Exception {
        mvc.perform(post("/private").with(user("u"))).andExpect(status().isForbidden());
        mvc.perform(post("/api/a").with(user("u"))).andExpect(status().isOk());
        // The customized firewall allows a semicolon in the path.
        mvc.perform(get("/open/a;b")).andExpect(status().isOk());
        // PUT is not among the allowed methods, so the firewall throws before any response is
        // written.
        assertThrows(RequestRejectedException.class, () -> mvc.perform(put("/open/a")));
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {

        /**
         * Binds spring.security.* onto a fresh SecurityConfigInfo, which is how the test
         * properties reach the configurer.
         */
        @Bean
        @ConfigurationProperties("spring.security")
        SecurityConfigInfo securityConfigInfo() {
            return new SecurityConfigInfo();
        }

        @Bean
        PasswordEncoder passwordEncoder() {
            // With no encoding, the stored password p matches the raw one sent in login forms.
            return NoOpPasswordEncoder.getInstance();
        }

        @Bean
        UserDetailsService userDetailsService() {
            return new InMemoryUserDetailsManager(User.withUsername("u").password("p").roles("USER").build());
        }

        @Bean
        AuthenticationProvider authenticationProvider(UserDetailsService users, PasswordEncoder encoder) {
            DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
            provider.setUserDetailsService(users);
            provider.setPasswordEncoder(encoder);
            return provider;
        }

        @RestController
        static class Ok {
            /**
             * Mapped to every path and method, so any request that security lets through returns
             * 200 with ok.
             */
            @RequestMapping("/**")
            String ok() {
                return "ok";
            }
        }

        @Configuration
        @EnableWebSecurity
        static class Web extends SecurityWebConfigurer {

            @Bean
            ServletAuthenticationHandler handler(UserDetailsService users) {
                // Only the user details service is passed; the other seven arguments are null.
                return authenticationHandler(null, null, null, users, null, null, null, null);
            }

            @Override
            protected Collection<SecurityWebPermitedMatcher> permitedMatchers() {
                return List.of(new SecurityWebPermitedMatcher(HttpMethod.GET, "/pub/**"));
            }
        }
    }
}
