/*
 * Boots a servlet Spring context with the platform client table loaded from SQL, then checks
 * client lookup, token issue and current-user reads through MockMvc against the Api controller
 * declared inside. POST /token/{type} hands the path's token type and the query parameters as
 * claims to SecurityServletTemplate.createJWT. GET /me joins the auth template's user fields and
 * the util's user into a pipe-separated line. GET /tenant reports the cache template's tenant and
 * whether it holds the context's CacheManager. Issued tokens are parsed back with SecurityJwtUtil
 * to check their claims and lifetimes, and c_currentUser flips the shared SecurityJwtInfo state
 * and restores it in finally.
 */
package org.zenritec.security.http.servlet;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.jayway.jsonpath.JsonPath;
import io.jsonwebtoken.*;
import io.jsonwebtoken.security.Keys;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.*;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.CacheManager;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.*;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.*;
import org.springframework.web.bind.annotation.*;
import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.security.*;
import org.zenritec.security.auth.model.*;
import org.zenritec.security.constants.SecurityConstants;
import org.zenritec.security.exception.SecurityAuthException;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.*;

@SpringBootTest(classes = SecurityServletTemplatesTest.App.class, properties = {
    "spring.sql.init.schema-locations=classpath:schema-platform-client.sql",
    "spring.sql.init.data-locations=classpath:platform-clients.sql" })
@AutoConfigureMockMvc
class SecurityServletTemplatesTest {

    // ALICE and BOB are query strings of claims. ALICE_ME is the /me line for alice issued by app,
    // in the order id, account, user name, role, tenant, client, administrator, platform user.
    // NONE is the line for no usable token, with user id -1 and blank text fields.
    static final String ALICE = "user_id=1&account=alice&user_name=Alice&role_name=administrator&tenant_id=t1",
        BOB = "user_id=2&account=bob&user_name=Bob&role_name=user&tenant_id=t2", APP = "app:app-secret",
        WEB = "web:web:secret", ALICE_ME = "1|alice|Alice|administrator|t1|app|true|alice", NONE = "-1||||||false|null";

    @Autowired MockMvc mvc;
    @Autowired SecurityClientDetailsService clients;
    @Autowired SecurityJwtInfo jwtInfo;

    @Test
    void a_clientLookup() {
        SecurityClientDetails app = clients.loadClientByClientId("app");
        // Client app has a 3600-second access and a 7200-second refresh validity, while web has no
        // access validity at all, which later yields tokens without expiry.
        assertEquals("app-secret|3600|7200|null", app.getClientSecret() + "|" + app.getAccessTokenValidity() + "|"
                     + app.getRefreshTokenValidity() + "|" + clients.loadClientByClientId("web").getAccessTokenValidity());
        // An unknown client id gives null, not an exception.
        assertNull(clients.loadClientByClientId("ghost"));
    }

    @Test
    void b_issuing() throws Exception {
        // The token type comes from the path; with refresh_token the template uses the client's
        // refresh validity.
        String body = call(post("/token/refresh_token?" + ALICE).header("Authorization", basic(APP)), 200);
        Claims c = SecurityJwtUtil.parseJWT(JsonPath.read(body, "$.token")), d = SecurityJwtUtil.parseJWT(issue(APP, BOB));
        // For alice from app, the refresh token's expire and its exp minus iat are both 7200,
        // while bob's access token from app spans 3600. The issuer is the iss argument that Api
        // passes. The int casts rest on these second counts being read back as Integer.
        assertEquals("app|alice|iss|7200|7200|3600", c.get("client_id") + "|" + c.get("account") + "|" + c.getIssuer()
            + "|" + JsonPath.read(body, "$.expire") + "|" + ((int) c.get("exp") - (int) c.get("iat")) + "|"
            + ((int) d.get("exp") - (int) d.get("iat")));
        // "Basic%20"; a secret with a colon; no validity, no expiry.
        body = call(post("/token/x?" + BOB).header("Authorization", "Basic%20" + basic(WEB).substring(6)), 200);
        // Web has no validity, so this token carries no exp claim.
        assertNull(SecurityJwtUtil.parseJWT(JsonPath.read(body, "$.token")).getExpiration());
        // A wrong secret, an unknown client, no header, a non-Basic header.
        for (String header : new String[] { basic("app:web:secret"), basic("ghost:app-secret"), null, "Bearer abc" }) {
            // Each is answered with 401 by refused; a null header means the request is sent
            // without Authorization.
            call(header == null ? post("/token/access_token") : post("/token/access_token").header("Authorization", header), 401);
        }
    }

    @Test
    void c_currentUser() throws Exception {
        String a = issue(APP, ALICE), w = issue(WEB, BOB);
        assertEquals(ALICE_ME, me("bearer " + a));
        // Bob's token is accepted as a bare query parameter.
        assertEquals("2|bob|Bob|user|t2|web|false|bob", call(get("/me").param("Zodiac-Auth", w), 200));
        // A token with its expiry at the epoch, signed with the default secret key, so it is well
        // formed but long expired.
        String expired = Jwts.builder().claim("user_id", "1").setExpiration(new Date(0))
            .signWith(Keys.hmacShaKeyFor(SecurityConstants.JWT_DEFAULT_SECRET_KEY.getBytes())).compact();
        assertEquals(NONE, call(get("/me"), 200));
        // Alice's header and payload carrying bob's signature do not verify, so the request reads
        // as no user.
        assertEquals(NONE, me("bearer " + a.substring(0, a.lastIndexOf('.')) + w.substring(w.lastIndexOf('.'))));
        assertEquals(NONE, me("bearer " + expired));
        // With state on, alice's earlier token reads as no user while a fresh one is accepted,
        // here with a capitalised Bearer. The finally resets the shared bean.
        jwtInfo.setState(true);
        try {
            assertEquals(NONE, me("bearer " + a));
            assertEquals(ALICE_ME, me("Bearer " + issue(APP, ALICE)));
        } finally {
            jwtInfo.setState(false);
        }
    }

    @Test
    void d_cacheTemplate() throws Exception {
        // The tenant comes from the token's tenant_id claim. With no token it is empty, and the
        // second field still shows the context's CacheManager.
        assertEquals("t2|true", call(get("/tenant").header("Zodiac-Auth", issue(APP, BOB)), 200));
        assertEquals("|true", call(get("/tenant"), 200));
    }

    // Issues an access token for the given user query through the given client and returns its
    // token field.
    String issue(String client, String user) throws Exception {
        return JsonPath.read(call(post("/token/access_token?" + user).header("Authorization", basic(client)), 200), "$.token");
    }

    String me(String auth) throws Exception {
        return call(get("/me").header("Zodiac-Auth", auth), 200);
    }

    // Performs the request, asserts the exact status and returns the body as text.
    String call(RequestBuilder request, int status) throws Exception {
        return mvc.perform(request).andExpect(status().is(status)).andReturn().getResponse().getContentAsString();
    }

    static String basic(String client) {
        return "Basic " + Base64.getEncoder().encodeToString(client.getBytes());
    }

    // Spring Security's servlet auto-configuration is excluded so that no default login guard
    // stands before Api.
    @SpringBootConfiguration
    @EnableAutoConfiguration(exclude = { SecurityAutoConfiguration.class, UserDetailsServiceAutoConfiguration.class })
    @Import(Api.class)
    static class App {
        @Bean SpringContextHolder springContextHolder() { return new SpringContextHolder(); }
        @Bean SecurityJwtInfo securityJwtInfo() { return new SecurityJwtInfo(); }
        @Bean CacheManager cacheManager() { return new ConcurrentMapCacheManager(); }
        @Bean SecurityClientDetailsService clients(JdbcTemplate jdbc) {
            return new SecurityClientDetailsServiceImpl(jdbc, SecurityConstants.DEFAULT_SELECT_STATEMENT);
        }
        @Bean SecurityServletTemplate tokens(SecurityClientDetailsService s, SecurityJwtInfo j) {
            return new SecurityServletTemplate(s, j);
        }
        @Bean SecurityAuthServletTemplate auth(SecurityJwtInfo j) { return new SecurityAuthServletTemplate(j); }
        @Bean SecurityCacheServletTemplate cache(CacheManager m) { return new SecurityCacheServletTemplate(m); }
    }

    @RestController
    static class Api {
        @Autowired SecurityServletTemplate tokens;
        @Autowired SecurityAuthServletTemplate auth;
        @Autowired SecurityCacheServletTemplate cache;
        @Autowired CacheManager cacheManager;

        @PostMapping("/token/{type}")
        SecurityToken token(@PathVariable String type, @RequestParam Map<String, String> user) {
            return tokens.createJWT(new HashMap<>(user), "aud", "iss", type);
        }

        @GetMapping("/me")
        String me() {
            SecurityPlatformUser user = SecurityServletAuthUtil.getUser();
            return auth.getUserId() + "|" + auth.getUserAccount() + "|" + auth.getUsername() + "|" + auth.getUserRole()
                   + "|" + auth.getTenantId() + "|" + auth.getClientId() + "|" + auth.isAdministrator() + "|"
                   + (null == user ? null : user.getAccount());
        }

        @GetMapping("/tenant")
        String tenant() { return cache.obtainTenantId() + "|" + (cache.getCacheManager() == cacheManager); }

        /**
         * Turns refused issuing into a bare 401 instead of a server error.
         */
        @ExceptionHandler(SecurityAuthException.class)
        ResponseEntity<?> refused(SecurityAuthException ex) { return ResponseEntity.status(401).build(); }
    }
}
