/*
 * Runs three WebFlux form-login filter chains side by side, each bound to its own path prefix, and
 * checks that the dispatch success and failure handlers either redirect or let the request
 * continue, depending on their boolean flag. A WebFilterChainProxy picks the chain by prefix. A
 * small controller both receives the logins that are not redirected and reads the stored failure
 * back from the session.
 */
package org.zenritec.security.auth.authentication.reactive;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.security.web.server.util.matcher.ServerWebExchangeMatchers.pathMatchers;

import java.security.Principal;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.UserDetailsRepositoryReactiveAuthenticationManager;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.userdetails.*;
import org.springframework.security.web.server.*;
import org.springframework.security.web.server.authentication.HttpStatusServerEntryPoint;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.bind.annotation.*;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.server.WebSession;

class DispatchServerAuthenticationHandlerTest {

    // form login: /r redirects, /n and /e do not; /e has an entry point of its own
    static SecurityWebFilterChain chain(String p, boolean redirect, HttpStatusServerEntryPoint entryPoint) {
        return ServerHttpSecurity.http().securityMatcher(pathMatchers("/" + p + "/**")).csrf().disable()
            .authenticationManager(new UserDetailsRepositoryReactiveAuthenticationManager(
                new MapReactiveUserDetailsService(User.withUsername("u").password("{noop}pw").roles().build())))
            .formLogin().loginPage("/" + p + "/login")
            .authenticationFailureHandler(new DispatchServerAuthenticationFailureHandler("/fail", entryPoint, redirect))
            .authenticationSuccessHandler(new DispatchServerAuthenticationSuccessHandler("/home", redirect)).and().build();
    }

    final WebTestClient client = WebTestClient.bindToController(new App()).webFilter(new WebFilterChainProxy(
        chain("r", true, null), chain("n", false, null),
        chain("e", false, new HttpStatusServerEntryPoint(HttpStatus.I_AM_A_TEAPOT)))).build();

    WebTestClient.ResponseSpec login(String p, String pw) {
        return client.post().uri("/" + p + "/login")
            .body(BodyInserters.fromFormData("username", "u").with("password", pw)).exchange();
    }

    @Test
    void formLoginDispatchesByRedirectFlag() {
        login("r", "pw").expectStatus().isFound().expectHeader().location("/home");
        // A failed login on the redirecting chain goes to /fail and sets a SESSION cookie, which
        // is kept so the stored exception can be read back.
        String session = login("r", "bad").expectStatus().isFound().expectHeader().location("/fail")
            .returnResult(Void.class).getResponseCookies().getFirst("SESSION").getValue();
        // The cookie carries the same session into /r/last, which returns the simple class name of
        // the exception saved under SPRING_SECURITY_LAST_EXCEPTION.
        client.get().uri("/r/last").cookie("SESSION", session).exchange()
            .expectBody(String.class).isEqualTo("BadCredentialsException");
        // Without redirect, a successful login continues down the chain to the controller's POST
        // /n/login, which echoes the principal name u.
        login("n", "pw").expectStatus().isOk().expectBody(String.class).isEqualTo("u");
        // With no entry point given, a failed login that is not redirected ends as 401.
        login("n", "bad").expectStatus().isUnauthorized();
        // /e answers a failed login with the status of its own entry point.
        login("e", "bad").expectStatus().isEqualTo(HttpStatus.I_AM_A_TEAPOT);
        // Both constructors refuse a single target argument that lacks a leading slash.
        assertThrows(IllegalArgumentException.class, () -> new DispatchServerAuthenticationSuccessHandler("home"));
        assertThrows(IllegalArgumentException.class, () -> new DispatchServerAuthenticationFailureHandler("home"));
    }

    @RestController
    static class App {

        @PostMapping("/n/login")
        String through(Principal principal) {
            return principal.getName();
        }

        @GetMapping("/r/last")
        String last(WebSession session) {
            return session.getAttribute("SPRING_SECURITY_LAST_EXCEPTION").getClass().getSimpleName();
        }
    }
}
