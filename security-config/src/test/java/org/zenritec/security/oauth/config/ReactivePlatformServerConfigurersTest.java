package org.zenritec.security.oauth.config;

import static org.springframework.security.web.server.util.matcher.ServerWebExchangeMatchers.pathMatchers;

import io.jsonwebtoken.*;
import io.jsonwebtoken.security.Keys;

import java.util.*;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.reactive.AutoConfigureWebTestClient;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.*;
import org.springframework.core.annotation.Order;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.security.authentication.*;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.userdetails.ReactiveUserDetailsService;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.jwt.*;
import org.springframework.security.oauth2.provider.*;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.server.resource.BearerTokenAuthenticationToken;
import org.springframework.security.web.server.SecurityWebFilterChain;
import org.springframework.security.web.server.authentication.ServerAuthenticationConverter;
import org.springframework.test.web.reactive.server.*;
import org.springframework.web.bind.annotation.*;
import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.oauth.granter.OAuthTokenGranterOperations;
import org.zenritec.security.oauth.provider.PlatformOAuthClientDetailsService;
import org.zenritec.security.oauth.provider.endpoint.ReactiveAuthorizationEndpoint;
import org.zenritec.security.userdetails.PlatformUserDetails;
import org.zenritec.security.util.SecurityReactiveAuthUtil;

import reactor.core.publisher.Mono;

@SpringBootTest(properties = "spring.main.web-application-type=reactive")
@AutoConfigureWebTestClient
class ReactivePlatformServerConfigurersTest {

    @Autowired
    WebTestClient client;

    @Autowired
    TokenEnhancer jwtTokenEnhancer;

    @Autowired
    JwtAccessTokenConverter converter;

    /**
     * Sends the given value in the platform auth header and returns the status assertions for the
     * response.
     */
    StatusAssertions get(String uri, String platformToken) {
        return client.get().uri(uri).header("Zodiac-Auth", platformToken).exchange().expectStatus();
    }

    @Test
    void resourceServerTakesPlatformToken() {
        // The subject is the only claim and no expiry is set; the decoder needs only a valid HS256
        // signature made with App.KEY.
        String token = Jwts.builder().setSubject("u").signWith(App.KEY, SignatureAlgorithm.HS256).compact();
        client.get().uri("/res").headers(h -> h.setBearerAuth(token)).exchange().expectStatus().isOk();
        get("/res", "bearer " + token).isOk();
        get("/res", null).isUnauthorized();
        get("/res", token + "x").isUnauthorized();
        get("/token/x", null).isOk();
        get("/alt/res?t=" + token, null).isOk();
        get("/alt/res", token).isUnauthorized();
    }

    @Test
    void authorizationServerIssuesPlatformClaims() {
        // The argument order is fixed by the JSON below: user id 7, tenant t1, oauth id o1,
        // account, nick name, dept, post, role, user name u, password, and no authorities.
        PlatformUserDetails user = new PlatformUserDetails(7L, "t1", "o1", "acc", "nick", "d1", "p1", "admin", "u", "pw",
            List.of());
        // The OAuth2Request carries only client id c1 and approved true. The user authentication
        // holds the platform user as principal, which is what makes the enhancer add the platform
        // claims.
        OAuth2Authentication auth = new OAuth2Authentication(new OAuth2Request(null, "c1", null, true, null, null, null,
            null, null), new UsernamePasswordAuthenticationToken(user, null, null));
        // The enhancer runs first and adds the claims to the additional information; the converter
        // then signs them into the JWT.
        String jwt = converter.enhance(jwtTokenEnhancer.enhance(new DefaultOAuth2AccessToken("x"), auth), auth).getValue();
        // The user is rebuilt from the platform header. clientId c1 comes from the client_id claim
        // that Spring's converter writes.
        client.get().uri("/as/who").header("Zodiac-Auth", "bearer " + jwt).exchange().expectBody().json("{userId:7,"
            + "account:acc,username:u,nickName:nick,deptId:d1,postId:p1,roleName:admin,tenantId:t1,oauthId:o1,clientId:c1}");
        // the chain keeps ServerHttpSecurity's default CSRF check, which refuses a bare POST
        client.post().uri("/as/who").exchange().expectStatus().isForbidden();
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @RestController
    @Import({ SpringContextHolder.class, SecurityJwtInfo.class })
    static class App extends ReactivePlatformAuthorizationServerConfigurer {

        // Taken from a fresh SecurityJwtInfo's default sign key; both the test tokens and
        // jwtDecoder use it.
        static final javax.crypto.SecretKey KEY = Keys.hmacShaKeyFor(new SecurityJwtInfo().getSignKey().getBytes());

        // the reactive configurer reads neither the manager nor the user details service
        App(ObjectProvider<DataSource> d, TokenEnhancer jwtTokenEnhancer, JwtAccessTokenConverter c,
            ObjectProvider<OAuthTokenGranterOperations> g, ObjectProvider<PlatformOAuthClientDetailsService> p) {
            // The token store is built from the injected converter through an anonymous
            // JwtTokenStoreConfigurer, since that configurer is abstract.
            super(d, null, null, new JwtTokenStoreConfigurer() { }.jwtTokenStore(c), jwtTokenEnhancer, c, g, p);
        }

        @Bean
        @Order(1)
        SecurityWebFilterChain authorizationServer(ServerHttpSecurity http) {
            return authorizationServerSecurityFilterChain(http.securityMatcher(pathMatchers("/as/**")));
        }

        @Bean
        ReactiveAuthorizationEndpoint endpoint() throws Exception {
            return authorizationEndpoint();
        }

        @Bean
        static SecurityWebFilterChain resourceServer(ServerHttpSecurity http,
            ObjectProvider<ReactiveAuthenticationManager> m, ReactiveUserDetailsService u,
            ObjectProvider<ServerAuthenticationConverter> c) {
            // Static so alt can call it with its own matcher and converter provider. With no
            // matcher, this chain takes every exchange the ordered chains leave.
            return new ReactivePlatformResourceServerConfigurer(m, u, c) { }.resourceServerSecurityFilterChain(http);
        }

        // a converter given to the configurer replaces the platform one; this one reads ?t= only
        @Bean
        @Order(1)
        static SecurityWebFilterChain alt(ServerHttpSecurity http, ObjectProvider<ReactiveAuthenticationManager> m,
            ReactiveUserDetailsService u) {
            // Mono.justOrEmpty turns a missing t parameter into an empty result, leaving the
            // exchange unauthenticated.
            ServerAuthenticationConverter c = exchange -> Mono.justOrEmpty(exchange.getRequest().getQueryParams()
                .getFirst("t")).map(BearerTokenAuthenticationToken::new);
            // A static bean factory holding only c supplies the provider, so getIfAvailable in the
            // configurer returns c and the platform converter is not installed.
            return resourceServer(http.securityMatcher(pathMatchers("/alt/**")), m, u,
                new StaticListableBeanFactory(Map.of("c", c)).getBeanProvider(ServerAuthenticationConverter.class));
        }

        @Bean
        static ReactiveJwtDecoder jwtDecoder() {
            // The resource chains verify bearer tokens with this decoder, keyed by App.KEY.
            return NimbusReactiveJwtDecoder.withSecretKey(KEY).build();
        }

        @Bean
        static ReactiveUserDetailsService reactiveUsers() {
            // Finds no user for any name; it exists because the resource configurer's constructor
            // takes a ReactiveUserDetailsService.
            return username -> Mono.empty();
        }

        @Bean
        static JwtAccessTokenConverter converter(SecurityJwtInfo info) {
            return new JwtTokenStoreConfigurer() { }.jwtAccessTokenConverter(info);
        }

        @Bean
        static TokenEnhancer jwtTokenEnhancer(JwtAccessTokenConverter c, SecurityJwtInfo info) {
            // The platform enhancer that the second test applies before the converter signs the
            // token.
            return new ReactiveJwtTokenStoreConfigurer() { }.jwtTokenEnhancer(c, info);
        }

        // An empty void handler answers 200, so these paths only show whether the chains let the
        // request through.
        @GetMapping({ "/res", "/alt/res", "/token/x" })
        void res() {
        }

        @RequestMapping("/as/who")
        SecurityPlatformUser who(ServerHttpRequest request) {
            // Builds the platform user from the request's platform auth header, which the test
            // fills with the enhanced JWT.
            return SecurityReactiveAuthUtil.getUser(request);
        }
    }
}
