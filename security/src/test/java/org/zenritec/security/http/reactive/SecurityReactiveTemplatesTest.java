/*
 * Boots a reactive Spring context with the platform client table loaded from SQL scripts, then
 * drives token issue and current-user reads through WebTestClient against the small Api controller
 * declared inside. POST /token passes the query parameters as claims to
 * SecurityReactiveTemplate.createJWT. GET /me joins the auth template's user fields, the util's
 * user, the cache template's tenant and a bean-identity check into one pipe-separated line, which
 * the tests compare as a string. call, me and issueBob wrap the exchange and the status check. The
 * test flips the shared SecurityJwtInfo state and must restore it, since the cached context and
 * its beans outlive the test.
 */
package org.zenritec.security.http.reactive;

import static org.junit.jupiter.api.Assertions.*;

import com.jayway.jsonpath.JsonPath;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.security.reactive.*;
import org.springframework.boot.test.autoconfigure.web.reactive.AutoConfigureWebTestClient;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.*;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.bind.annotation.*;
import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.commons.util.web.ReactiveRequests;
import org.zenritec.security.*;
import org.zenritec.security.auth.model.*;
import org.zenritec.security.constants.SecurityConstants;
import org.zenritec.security.exception.SecurityAuthException;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.*;

@SpringBootTest(classes = SecurityReactiveTemplatesTest.App.class, properties = {
    "spring.main.web-application-type=reactive", "spring.sql.init.schema-locations=classpath:schema-platform-client.sql",
    "spring.sql.init.data-locations=classpath:platform-clients.sql" })
@AutoConfigureWebTestClient
class SecurityReactiveTemplatesTest {

    // Expected /me lines, in the field order me() builds. NONE is what a request without a usable
    // token gets: user id -1, blank account, role and client, not an administrator, no platform
    // user and a blank tenant. Its last field stays true because the cache template holds the
    // context's CacheManager either way.
    static final String NONE = "-1||||false|null||true", BOB = "2|bob|user|web|false|bob|t2|true";

    @Autowired WebTestClient web;
    @Autowired SecurityJwtInfo jwtInfo;

    @Test
    void bcd_reactiveForms() {
        // Without an Authorization header issuing is refused, and the 401 comes from refused
        // because Spring Security's own auto-configuration is excluded.
        call(web.post().uri("/token"), 401);
        // Alice is issued through client app with HTTP Basic; her role administrator is what turns
        // the fifth /me field to true.
        String a = JsonPath.read(call(web.post().uri("/token?user_id=1&account=alice&role_name=administrator"
            + "&tenant_id=t1").header("Authorization", basic("app:app-secret")), 200), "$.token"), w = issueBob();
        assertEquals("1|alice|administrator|app|true|alice|t1|true", me("bearer " + a));
        // The token is also taken from a Zodiac-Auth query parameter, and without the bearer
        // prefix.
        assertEquals(BOB, call(web.get().uri("/me?Zodiac-Auth=" + w), 200));
        assertEquals(NONE, call(web.get().uri("/me"), 200));
        // The given request, not the current one (none here).
        assertEquals("bob", SecurityReactiveAuthUtil.getUser(
            MockServerHttpRequest.get("/").header("Zodiac-Auth", "bearer " + w).build()).getAccount());
        // With state on, bob's token issued before the switch reads as no user, while one issued
        // after it is accepted. The finally turns state off again so later users of the shared
        // bean are not affected.
        jwtInfo.setState(true);
        try {
            assertEquals(NONE, me("bearer " + w));
            assertEquals(BOB, me("bearer " + issueBob()));
        } finally {
            jwtInfo.setState(false);
        }
    }

    // Bob is issued by client web, whose secret itself holds a colon, and this still returns 200.
    String issueBob() {
        return JsonPath.read(call(web.post().uri("/token?user_id=2&account=bob&role_name=user&tenant_id=t2")
            .header("Authorization", basic("web:web:secret")), 200), "$.token");
    }

    String me(String auth) {
        return call(web.get().uri("/me").header("Zodiac-Auth", auth), 200);
    }

    String call(WebTestClient.RequestHeadersSpec<?> request, int status) {
        return request.exchange().expectStatus().isEqualTo(status).expectBody(String.class).returnResult().getResponseBody();
    }

    // Builds an HTTP Basic header value from client:secret, encoded with the platform default
    // charset.
    static String basic(String client) {
        return "Basic " + Base64.getEncoder().encodeToString(client.getBytes());
    }

    // Auto-configuration supplies the WebFlux server and the JdbcTemplate that the SQL scripts
    // fill. The reactive Spring Security configurations are excluded so that no default login
    // guard stands in front of Api.
    @SpringBootConfiguration
    @EnableAutoConfiguration(exclude = { ReactiveSecurityAutoConfiguration.class, ReactiveUserDetailsServiceAutoConfiguration.class })
    @Import(Api.class)
    static class App {
        @Bean SpringContextHolder springContextHolder() { return new SpringContextHolder(); }
        // As a WebFilter bean it holds each request's exchange while the handler runs, which is
        // what gives Api a current request to read.
        @Bean ReactiveRequests reactiveRequests() { return new ReactiveRequests(); }
        @Bean SecurityJwtInfo securityJwtInfo() { return new SecurityJwtInfo(); }
        @Bean CacheManager cacheManager() { return new ConcurrentMapCacheManager(); }
        // Clients are read with the default select statement from the table that the SQL scripts
        // fill.
        @Bean SecurityClientDetailsService clients(JdbcTemplate jdbc) {
            return new SecurityClientDetailsServiceImpl(jdbc, SecurityConstants.DEFAULT_SELECT_STATEMENT);
        }
        @Bean SecurityReactiveTemplate tokens(SecurityClientDetailsService s, SecurityJwtInfo j) {
            return new SecurityReactiveTemplate(s, j);
        }
        @Bean SecurityAuthReactiveTemplate auth(SecurityJwtInfo j) { return new SecurityAuthReactiveTemplate(j); }
        @Bean SecurityCacheReactiveTemplate cache(CacheManager m) { return new SecurityCacheReactiveTemplate(m); }
    }

    @RestController
    static class Api {
        @Autowired SecurityReactiveTemplate tokens;
        @Autowired SecurityAuthReactiveTemplate auth;
        @Autowired SecurityCacheReactiveTemplate cache;
        @Autowired CacheManager cacheManager;

        @PostMapping("/token")
        SecurityToken token(@RequestParam Map<String, String> user) {
            return tokens.createJWT(new HashMap<>(user), "aud", "iss", "access_token");
        }

        @GetMapping("/me")
        String me() {
            // Reads the user from the current request; "null" is printed when there is none.
            SecurityPlatformUser user = SecurityReactiveAuthUtil.getUser();
            return auth.getUserId() + "|" + auth.getUserAccount() + "|" + auth.getUserRole() + "|" + auth.getClientId()
                   + "|" + auth.isAdministrator() + "|" + (null == user ? null : user.getAccount()) + "|"
                   + cache.obtainTenantId() + "|" + (cache.getCacheManager() == cacheManager);
        }

        /**
         * Turns refused issuing into a bare 401 instead of a server error.
         */
        @ExceptionHandler(SecurityAuthException.class)
        ResponseEntity<?> refused(SecurityAuthException ex) { return ResponseEntity.status(401).build(); }
    }
}
