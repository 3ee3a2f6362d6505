/*
 * Boots the shared test app with CSRF off, its own login page and processing URL, redirect on
 * success and no failure URL, and checks the resulting fallbacks through MockMvc. It also builds
 * the servlet username-password handler by hand from the injected config, provider and user
 * service to show its own failure path, and confirms the default firewall stays in place.
 */
package org.zenritec.security.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.firewall.RequestRejectedException;
import org.springframework.test.web.servlet.MockMvc;
import org.zenritec.security.auth.authentication.servlet.DefaultServletUsernamePasswordAuthenticationHandler;

/** Csrf off, an own processing URL, success redirected, failure back to the login page. */
@SpringBootTest(classes = SecurityWebConfigurerTest.App.class, properties = {
    "spring.security.web.permit-all-urls=false", "spring.security.web.login-page=/enter",
    "spring.security.web.login-processing-url=/enter/go", "spring.security.web.success-redirect=true",
    "spring.security.web.csrf.enabled=false"})
@AutoConfigureMockMvc
class SecurityWebConfigurerCsrfOffTest {

    @Autowired
    MockMvc mvc;

    @Autowired
    SecurityConfigInfo config;

    @Autowired
    AuthenticationProvider provider;

    @Autowired
    UserDetailsService users;

    @Test
    void csrfOffAndLoginFallbacks() throws Exception {
        mvc.perform(get("/private")).andExpect(redirectedUrl("http://localhost/enter"));
        // A GET to the processing URL is let through for anonymous users and answered by the
        // catch-all controller.
        mvc.perform(get("/enter/go")).andExpect(status().isOk());
        // No failure URL is set, so a bad password is forwarded back to the login page.
        mvc.perform(post("/enter/go").param("username", "u").param("password", "bad"))
            .andExpect(forwardedUrl("/enter"));
        // With success-redirect on and no success URL set, a good login redirects to the root.
        mvc.perform(post("/enter/go").param("username", "u").param("password", "p")).andExpect(redirectedUrl("/"));
        // A POST with no CSRF token passes because CSRF is disabled.
        mvc.perform(post("/private").with(user("u"))).andExpect(status().isOk());
        // with no failure URL set, the handler's default failure handler falls back too
        MockHttpServletRequest bad = new MockHttpServletRequest("POST", "/enter/go");
        bad.setParameter("username", "u");
        bad.setParameter("password", "bad");
        // The last constructor argument is null. A failed authenticate then returns null instead
        // of an authentication.
        var handler = new DefaultServletUsernamePasswordAuthenticationHandler(config, new ProviderManager(provider),
            users, null);
        assertThat(handler.authenticate(bad, new MockHttpServletResponse())).isNull();
        // firewall not customized: the default one stays
        assertThrows(RequestRejectedException.class, () -> mvc.perform(get("/open/a;b")));
    }
}
