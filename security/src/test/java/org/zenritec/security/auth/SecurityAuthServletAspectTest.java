/*
 * Tests @SecurityPreAuth end to end in a servlet app. App wires the controllers, a
 * SpringContextHolder and a default SecurityJwtInfo. Each endpoint is called with each of four
 * Zodiac-Auth values. The test expects either 200 with the endpoint's own path as body, or a 401
 * that the advice handler builds from the thrown SecurityAuthException. Tokens are built here with
 * jjwt and carry only user_id and role_name claims. The reactive subclass reuses the same table by
 * overriding call.
 */
package org.zenritec.security.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.security.reactive.ReactiveSecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.*;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.security.annotation.SecurityPreAuth;
import org.zenritec.security.exception.SecurityAuthException;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

/**
 * Loads App plus the servlet aspect under test. Spring Security's own auto-configuration is
 * excluded in App, so its default filter chain does not answer first.
 */
@SpringBootTest(classes = { SecurityAuthServletAspectTest.App.class, SecurityAuthServletAspect.class })
class SecurityAuthServletAspectTest {

    @Autowired
    ApplicationContext context;

    /** Status and body of GET path with the Zodiac-Auth header, if any. */
    String call(final String path, final String auth) throws Exception {
        // Builds MockMvc from the running context on each call. Status and body are joined with a
        // space, so a single string comparison checks both.
        final var response = MockMvcBuilders.webAppContextSetup((WebApplicationContext) context).build()
            .perform(null == auth ? get(path) : get(path).header("Zodiac-Auth", auth)).andReturn().getResponse();
        return response.getStatus() + " " + response.getContentAsString();
    }

    // Builds an unexpiring token with user_id 1 and the given role_name, signed with an HMAC key
    // made from the key string's bytes and prefixed with bearer. The 'user, admin' row shows that
    // a comma-separated list with spaces still grants admin.
    static String token(final String role, final String key) {
        return "bearer " + Jwts.builder().claim("user_id", 1).claim("role_name", role)
            .signWith(Keys.hmacShaKeyFor(key.getBytes())).compact();
    }

    @Test
    void marksAllowOrRefuse() throws Exception {
        // Token f replaces each j in the default key with k. The case only differs from a valid
        // admin token if the key contains a j.
        final String key = new SecurityJwtInfo().getSignKey();
        // a: admin, u: plain user, f: admin token with another sign key, n: no token
        final String[] auths = { token("user, admin", key), token("user", key),
            token("admin", key.replace('j', 'k')), null };
        // Each row pairs a path with the letters of the tokens it lets through; an empty string,
        // as for /deny, means every caller is refused.
        final String[][] allowed = { { "/role", "a" }, { "/any", "a" }, { "/permit", "aufn" }, { "/deny", "" },
            { "/all", "au" }, { "/free", "aufn" }, { "/cls", "a" }, { "/cls/open", "aufn" } };
        for (final String[] row : allowed) {
            for (int i = 0; i < 4; i++) {
                // Worked case: for row /role and i = 1, the letter u is not in "a", so the test
                // expects 401 UN_AUTHORIZED. The assertion message names the path and the letter.
                assertEquals(row[1].indexOf("aufn".charAt(i)) >= 0 ? "200 " + row[0] : "401 UN_AUTHORIZED",
                             call(row[0], auths[i]), row[0] + " " + "aufn".charAt(i));
            }
        }
    }

    // Spring Security's servlet and reactive auto-configurations are both excluded, so this test
    // and its reactive subclass see only the aspect's decision.
    @EnableAutoConfiguration(exclude = { SecurityAutoConfiguration.class, ReactiveSecurityAutoConfiguration.class })
    @Import({ Api.class, ClassMarked.class })
    static class App {

        // SpringContextHolder is declared as a bean here; code such as SecurityJwtUtil fetches
        // beans through it statically.
        @Bean
        SpringContextHolder springContextHolder() {
            return new SpringContextHolder();
        }

        // Default settings: state mode off and the default sign key, which is the key the tests
        // sign with.
        @Bean
        SecurityJwtInfo securityJwtInfo() {
            return new SecurityJwtInfo();
        }
    }

    @RestController
    @RestControllerAdvice
    static class Api {

        /**
         * Turns the aspect's refusal into a response, with the result code's numeric code as
         * status and its string form as body. The expectations imply 401 and UN_AUTHORIZED.
         */
        @ExceptionHandler
        ResponseEntity<String> refused(final SecurityAuthException ex) {
            return ResponseEntity.status(ex.getResultCode().getCode()).body(String.valueOf(ex.getResultCode()));
        }

        @GetMapping("/role")
        @SecurityPreAuth("hasRole('admin')")
        public String role() {
            return "/role";
        }

        @GetMapping("/any")
        @SecurityPreAuth("hasAnyRole('administrator', 'admin')")
        public String any() {
            return "/any";
        }

        @GetMapping("/permit")
        @SecurityPreAuth("permitAll()")
        public String permit() {
            return "/permit";
        }

        @GetMapping("/deny")
        @SecurityPreAuth("denyAll()")
        public String deny() {
            return "/deny";
        }

        /**
         * By the /all row, permissionAll() admits both validly signed tokens and refuses the
         * forged token and the missing one.
         */
        @GetMapping("/all")
        @SecurityPreAuth("permissionAll()")
        public String all() {
            return "/all";
        }

        /**
         * No annotation, so every caller reaches it, including one with no token or a forged one.
         */
        @GetMapping("/free")
        public String free() {
            return "/free";
        }

        /**
         * Called only by the reactive subclass's body test.
         */
        @PostMapping("/echo")
        @SecurityPreAuth("hasRole('admin')")
        public String echo(@RequestBody final String text) {
            return text;
        }
    }

    // The class-level rule covers methods without their own annotation, as the /cls row shows.
    @RestController
    @SecurityPreAuth("hasRole('admin')")
    static class ClassMarked {

        @GetMapping("/cls")
        public String cls() {
            return "/cls";
        }

        /**
         * The method's permitAll() takes precedence over the class rule, so all four callers get
         * through.
         */
        @GetMapping("/cls/open")
        @SecurityPreAuth("permitAll()")
        public String open() {
            return "/cls/open";
        }
    }
}
