/*
 * Wires SecurityReactiveHandlerImpl into a plain WebFlux app as five web filters over a route that
 * answers ok to every request. The filters check the token, a role expression, basic credentials,
 * signed parameters and client id. Each filter reads its rules from one SecurityHttpInfo bean, and
 * the token filter checks a JWT signed with the key from SecurityJwtInfo. The single test sends
 * allowed and refused requests for each rule. It then turns every flag off on that same bean and
 * checks that all requests pass, so the filters read the flags per request.
 */
package org.zenritec.security.http.reactive;

import static org.assertj.core.api.Assertions.assertThat;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.util.List;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.reactive.config.EnableWebFlux;
import org.springframework.web.reactive.function.server.RequestPredicates;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerResponse;
import org.springframework.web.server.WebFilter;
import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.ClientSecure;
import org.zenritec.security.http.SignSecure;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.registry.SecurityRegistry;

@SpringJUnitConfig(SecurityReactiveHandlerImplTest.App.class)
class SecurityReactiveHandlerImplTest {

    @Autowired
    ApplicationContext context;

    @Autowired
    SecurityHttpInfo info;

    @Autowired
    SecurityJwtInfo jwt;

    @Test
    void eachFilterPassesItsRuleAndRefusesTheRest() {
        WebTestClient client = WebTestClient.bindToApplicationContext(context).build();
        // Both tokens are signed with the configured key. Only admin carries role admin and client
        // id c1, which the auth and client rules require.
        String admin = token(jwt.getSignKey(), "admin", "c1");
        String user = token(jwt.getSignKey(), "user", "c2");
        String ts = String.valueOf(System.currentTimeMillis());
        String signed = "/sign/x?timestamp=" + ts + "&nonce=n&signature=" + DigestUtils.md5Hex(ts + "n");
        // A protected path with no token gives 401 and a JSON body with code 401 and a message.
        client.get().uri("/x").exchange().expectStatus().isUnauthorized()
            .expectBody().json("{\"code\":401,\"msg\":\"请求未授权\"}");
        // token: excluded and ignored paths need none; a forged one is refused
        assertThat(status(client, "/x", admin, null)).isEqualTo(200);
        assertThat(status(client, "/open/x", null, null)).isEqualTo(200);
        assertThat(status(client, "/ign/x", null, null)).isEqualTo(200);
        // Keys.hmacShaKeyFor throws for keys under 32 bytes. This one is long enough, so the token
        // builds, but its signature fails against the configured key.
        assertThat(status(client, "/x", token("another-key-that-is-long-enough-for-hs256!!", "admin", "c1"), null))
            .isEqualTo(401);
        // auth, basic, sign, client
        assertThat(status(client, "/auth/x", admin, null)).isEqualTo(200);
        // The user token has role user, so hasRole('admin') fails.
        assertThat(status(client, "/auth/x", user, null)).isEqualTo(401);
        // Each rule-path request also carries the admin token, since the token filter covers those
        // paths too. The first credential header is accepted and the altered one refused.
        assertThat(status(client, "/basic/x", admin, "Basic dTpw")).isEqualTo(200);
        assertThat(status(client, "/basic/x", admin, "Basic dTpx")).isEqualTo(401);
        assertThat(status(client, signed, admin, null)).isEqualTo(200);
        // Changing the nonce without signing again breaks the signature.
        assertThat(status(client, signed.replace("nonce=n", "nonce=m"), admin, null)).isEqualTo(401);
        // A correct signature over timestamp 1 is still refused, so an old timestamp fails on its
        // own.
        assertThat(status(client, "/sign/x?timestamp=1&nonce=n&signature=" + DigestUtils.md5Hex("1n"), admin, null))
            .isEqualTo(401);
        assertThat(status(client, "/client/x", admin, null)).isEqualTo(200);
        // The user token carries client id c2, not the c1 the client rule wants.
        assertThat(status(client, "/client/x", user, null)).isEqualTo(401);
        // flags off: everything passes
        info.setEnabled(false);
        info.setAuthEnabled(false);
        info.setBasicEnabled(false);
        info.setSignEnabled(false);
        info.setClientEnabled(false);
        // Each URI is labelled so a failure names the path that still refused.
        for (String uri : List.of("/x", "/auth/x", "/basic/x", "/sign/x", "/client/x")) {
            assertThat(status(client, uri, user, null)).as(uri).isEqualTo(200);
        }
        // With the main flag off, even a request without any token passes.
        assertThat(status(client, "/x", null, null)).isEqualTo(200);
    }

    /**
     * Sends a GET with an optional token in the Zodiac-Auth header behind a bearer prefix and an
     * optional Authorization header, and returns the raw status code.
     */
    private static int status(WebTestClient client, String uri, String token, String basic) {
        return client.get().uri(uri).headers(h -> {
            if (token != null) {
                h.set("Zodiac-Auth", "bearer " + token);
            }
            if (basic != null) {
                h.set("Authorization", basic);
            }
        }).exchange().returnResult(String.class).getRawStatusCode();
    }

    private static String token(String key, String role, String clientId) {
        // The three claims feed the rules above. The key bytes become an HMAC key that signs the
        // compact token.
        return Jwts.builder().claim("user_id", 1).claim("role_name", role).claim("client_id", clientId)
            .signWith(Keys.hmacShaKeyFor(key.getBytes())).compact();
    }

    @Configuration
    @EnableWebFlux
    static class App {

        @Bean
        SpringContextHolder springContextHolder() {
            return new SpringContextHolder();
        }

        @Bean
        SecurityJwtInfo securityJwtInfo() {
            return new SecurityJwtInfo();
        }

        @Bean
        SecurityHttpInfo securityHttpInfo() {
            SecurityHttpInfo info = new SecurityHttpInfo();
            info.setIgnoredUrls(Set.of("/ign/**"));
            AuthSecure auth = new AuthSecure();
            auth.setPattern("/auth/**");
            auth.setExpression("hasRole('admin')");
            BasicSecure basic = new BasicSecure();
            basic.setPattern("/basic/**");
            basic.setUsername("u");
            basic.setPassword("p");
            SignSecure sign = new SignSecure();
            sign.setPattern("/sign/**");
            sign.setCrypto("md5");
            ClientSecure cs = new ClientSecure();
            cs.setPattern("/client/**");
            cs.setClientId("c1");
            info.setAuth(List.of(auth));
            info.setBasic(List.of(basic));
            info.setSign(List.of(sign));
            info.setClient(List.of(cs));
            return info;
        }

        @Bean
        SecurityReactiveHandlerImpl handler(SecurityHttpInfo info) {
            return new SecurityReactiveHandlerImpl(new SecurityRegistry().excludePathPatterns("/open/**"), info);
        }

        @Bean
        WebFilter tokenFilter(SecurityReactiveHandlerImpl h, SecurityHttpInfo i) {
            return h.tokenInterceptor();
        }

        @Bean
        WebFilter authFilter(SecurityReactiveHandlerImpl h, SecurityHttpInfo i) {
            return h.authInterceptor(i.getAuth());
        }

        @Bean
        WebFilter basicFilter(SecurityReactiveHandlerImpl h, SecurityHttpInfo i) {
            return h.basicInterceptor(i.getBasic());
        }

        @Bean
        WebFilter signFilter(SecurityReactiveHandlerImpl h, SecurityHttpInfo i) {
            return h.signInterceptor(i.getSign());
        }

        @Bean
        WebFilter clientFilter(SecurityReactiveHandlerImpl h, SecurityHttpInfo i) {
            return h.clientInterceptor(i.getClient());
        }

        @Bean
        RouterFunction<ServerResponse> routes() {
            return RouterFunctions.route(RequestPredicates.all(), r -> ServerResponse.ok().bodyValue("ok"));
        }
    }
}
