/*
 * Boots a servlet authorization server and issues tokens through /oauth/token with MockMvc.
 * Clients sit in the table from schema-platform-client.sql, a stub user service supplies users,
 * and a granter bean adds a custom grant. It checks that issued JWTs carry the platform user's
 * fields and that bad secrets, bad passwords and a missing tenant are refused. It also checks that
 * check_token needs client credentials, and that with state mode on only tokens the server stored
 * are accepted. The tenant reaches the user service either as a Tenant-Id header or a tenant_id
 * form parameter, read from the current request.
 */
package org.zenritec.security.oauth.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.util.*;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.json.JsonParserFactory;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.*;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.*;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerEndpointsConfiguration;
import org.springframework.security.oauth2.provider.*;
import org.springframework.security.oauth2.provider.client.ClientCredentialsTokenGranter;
import org.springframework.security.oauth2.provider.password.ResourceOwnerPasswordTokenGranter;
import org.springframework.security.oauth2.provider.token.*;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.commons.util.web.ServletRequests;
import org.zenritec.security.http.servlet.SecurityAuthServletTemplate;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.oauth.granter.OAuthTokenGranterOperations;
import org.zenritec.security.oauth.provider.PlatformOAuthClientDetailsService;
import org.zenritec.security.support.PlatformPasswordEncoder;
import org.zenritec.security.userdetails.*;

@SpringBootTest(classes = ServletPlatformAuthorizationServerConfigurerTest.App.class,
    properties = "spring.sql.init.schema-locations=classpath:schema-platform-client.sql")
@AutoConfigureMockMvc
class ServletPlatformAuthorizationServerConfigurerTest {

    /**
     * One encoder hashes client secrets and user passwords and also checks them in the manager, so
     * every hash written here matches on check.
     */
    static final PlatformPasswordEncoder ENC = new PlatformPasswordEncoder();

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired SecurityJwtInfo jwtInfo;
    @Autowired JwtAccessTokenConverter converter;

    @Test
    void passwordGrantIssuesPlatformJwt() throws Exception {
        // Scope is always all; web may use the password and custom platform grants, app only
        // password.
        String sql = "insert into t_platform_client(client_id, client_secret, authorized_grant_types, scope)"
            + " values (?, ?, ?, 'all')";
        jdbc.update(sql, "web", ENC.encode("web-secret"), "password,platform");
        jdbc.update(sql, "app", ENC.encode("app-secret"), "password");

        // Users gives alice user id 1 and tenant t1 from the Tenant-Id header.
        String alice = token(grant("web", "web-secret", "alice", "pw-alice", "t1"));
        // client and tenant as form parameters
        String bob = token(post("/oauth/token").param("grant_type", "password").param("client_id", "app")
            .param("client_secret", "app-secret").param("username", "bob").param("password", "pw-bob")
            .param("tenant_id", "t2"));

        // The template is given the same SecurityJwtInfo bean the server signs with, so it can
        // decode the issued tokens.
        var auth = new SecurityAuthServletTemplate(jwtInfo);
        var u = auth.getUser(bearer(alice));
        // Username and clientId come from Spring's user_name and client_id claims; the rest are
        // the enhancer's claims, with values from Users.obtainUserDetails.
        assertThat(List.of(u.getUsername(), u.getClientId(), u.getUserId(), u.getTenantId(), u.getAccount(),
            u.getNickName(), u.getDeptId(), u.getPostId(), u.getRoleName(), u.getOauthId()))
            .containsExactly("alice", "web", 1L, "t1", "alice", "Nick alice", "d1", "p1", "admin", "o1");
        u = auth.getUser(bearer(bob));
        assertThat(List.of(u.getUsername(), u.getClientId(), u.getTenantId())).containsExactly("bob", "app", "t2");

        // refused: wrong client secret, wrong password, no tenant
        mvc.perform(grant("web", "app-secret", "alice", "pw-alice", "t1")).andExpect(status().isUnauthorized());
        // With a valid client, a wrong user password is answered 400 by the password grant, unlike
        // the 401 for a wrong client secret.
        mvc.perform(grant("app", "app-secret", "bob", "pw-alice", "t1")).andExpect(status().isBadRequest());
        // With no tenant in the header or the parameter the grant is refused with 401, not the 400
        // of a wrong password.
        mvc.perform(grant("app", "app-secret", "bob", "pw-bob", "")).andExpect(status().isUnauthorized());

        // check_token without client authentication is refused.
        mvc.perform(post("/oauth/check_token").param("token", alice)).andExpect(status().isUnauthorized());
        // With app's Basic credentials the endpoint decodes alice's token, which was issued to
        // web, and returns its tenant_id claim.
        mvc.perform(client("/oauth/check_token", "app", "app-secret").param("token", alice))
            .andExpect(status().isOk()).andExpect(jsonPath("$.tenant_id").value("t1"));

        // the granter bean's own grant type
        token(client("/oauth/token", "web", "web-secret").param("grant_type", "platform"));

        // state on: the issued token is stored and accepted, one not stored is not
        jwtInfo.setState(true);
        // With state on, the enhancer also stores the signed JWT under tenant t3 and bob's user id
        // 2.
        String stored = token(grant("web", "web-secret", "bob", "pw-bob", "t3"));
        assertThat(auth.getUser(bearer(stored)).getTenantId()).isEqualTo("t3");
        // bob's earlier token was issued while state was off and never stored, so the template
        // returns null for it.
        assertThat(auth.getUser(bearer(bob))).isNull();
        // a client-only token too; one signed with the key but never issued is not
        String app = token(client("/oauth/token", "web", "web-secret").param("grant_type", "platform"));
        // A client-credentials token has no user, so the enhancer stored it under empty tenant and
        // user ids; clientId still comes from client_id.
        assertThat(auth.getUser(bearer(app)).getClientId()).isEqualTo("web");
        // Same client and the same signing converter, but this token never went through the
        // enhancer, so nothing was stored for it.
        var forged = new OAuth2Authentication(new OAuth2Request(null, "web", null, true, null, null, null, null, null),
            null);
        assertThat(auth.getUser(bearer(converter.enhance(new DefaultOAuth2AccessToken("x"), forged).getValue())))
            .isNull();
    }

    /**
     * Client authentication by HTTP Basic with the client id and its plain secret.
     */
    static MockHttpServletRequestBuilder client(String path, String client, String secret) {
        return post(path).header("Authorization", "Basic "
            + Base64.getEncoder().encodeToString((client + ":" + secret).getBytes()));
    }

    /**
     * A password grant with the tenant in the Tenant-Id header; an empty t sends an empty header.
     */
    static MockHttpServletRequestBuilder grant(String client, String secret, String user, String pw, String t) {
        var b = client("/oauth/token", client, secret).param("grant_type", "password").param("username", user);
        return b.param("password", pw).header("Tenant-Id", t);
    }

    /**
     * Puts the token in the platform auth header with a bearer prefix, the form the platform
     * template reads.
     */
    static MockHttpServletRequest bearer(String token) {
        var r = new MockHttpServletRequest();
        r.addHeader("Zodiac-Auth", "bearer " + token);
        return r;
    }

    /**
     * Asserts 200 before parsing and returns access_token from the JSON body.
     */
    String token(MockHttpServletRequestBuilder req) throws Exception {
        String body = mvc.perform(req).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return (String) JsonParserFactory.getJsonParser().parseMap(body).get("access_token");
    }

    /**
     * Minimal platform user service: every name is found, failures are never counted, and
     * processFailureTenant refuses by throwing BadCredentialsException.
     */
    static class Users extends PlatformUserDetailsService {
        Users() {
            super(null);
        }

        protected UserDetailsAuthorizationInfo obtainUserDetailsAuthorization() {
            // Reads the current request through ServletRequests, so it only works during an HTTP
            // call; it passes both the header tenant and the parameter tenant.
            var r = ServletRequests.getRequest();
            return new UserDetailsAuthorizationInfo(null, null, r.getHeader("Tenant-Id"), r.getParameter("tenant_id"),
                null, null, null);
        }

        protected int getFailureCount(String tenantId, String username) {
            return 0;
        }

        protected void setFailureCount(String tenantId, String username, int count) {
        }

        protected void processFailureTenant(UserDetailsAuthorizationInfo info) {
            throw new BadCredentialsException("no tenant");
        }

        protected PlatformUserDetails obtainUserDetails(String name, int count, UserDetailsAuthorizationInfo info) {
            // alice is id 1 and every other name is 2. The stored hash is of pw-<name>, so
            // pw-alice fails for bob.
            long id = "alice".equals(name) ? 1 : 2;
            // The tenant is copied from the authorization info, which is how t1, t2 and t3 reach
            // the tokens.
            return new PlatformUserDetails(id, info.getTenantId(), "o" + id, name, "Nick " + name, "d1", "p1",
                "admin", name, ENC.encode("pw-" + name), List.of());
        }
    }

    @Configuration
    static class Jwt extends JwtTokenStoreConfigurer {
        @Bean
        public JwtAccessTokenConverter jwtAccessTokenConverter(SecurityJwtInfo info) {
            return super.jwtAccessTokenConverter(info);
        }

        @Bean
        public TokenStore jwtTokenStore(JwtAccessTokenConverter converter) {
            return super.jwtTokenStore(converter);
        }
    }

    @Configuration
    static class AuthServer extends ServletPlatformAuthorizationServerConfigurer {
        // named as the bean: the converter is a TokenEnhancer too
        AuthServer(ObjectProvider<DataSource> ds, AuthenticationManager am, UserDetailsService uds, TokenStore ts,
            TokenEnhancer jwtTokenEnhancer, JwtAccessTokenConverter c, ObjectProvider<OAuthTokenGranterOperations> g,
            ObjectProvider<PlatformOAuthClientDetailsService> cds) {
            super(ds, am, uds, ts, jwtTokenEnhancer, c, g, cds);
        }
    }

    @Configuration
    @EnableAutoConfiguration
    @Import({Jwt.class, AuthServer.class, Users.class, PlatformPasswordEncoder.class,
        SpringContextHolder.class, SecurityJwtInfo.class, ConcurrentMapCacheManager.class})
    static class App extends ServletJwtTokenStoreConfigurer {
        @Bean
        public TokenEnhancer jwtTokenEnhancer(JwtAccessTokenConverter converter, SecurityJwtInfo info) {
            // The platform enhancer that AuthServer receives by its parameter name.
            return super.jwtTokenEnhancer(converter, info);
        }

        @Bean
        AuthenticationManager authenticationManager(UserDetailsService uds) {
            // The password grant authenticates through this manager: the DAO provider loads users
            // from Users and checks passwords with ENC.
            var provider = new DaoAuthenticationProvider();
            provider.setUserDetailsService(uds);
            provider.setPasswordEncoder(ENC);
            return new ProviderManager(provider);
        }

        @Bean
        OAuthTokenGranterOperations granter(ObjectProvider<AuthorizationServerEndpointsConfiguration> conf,
            AuthenticationManager am) {
            // The endpoint parts are looked up through the ObjectProvider on each grant call, not
            // when this bean is created.
            return () -> (type, request) -> {
                var e = conf.getObject().getEndpointsConfigurer();
                var ts = e.getTokenServices();
                var cds = e.getClientDetailsService();
                var f = e.getOAuth2RequestFactory();
                // The composite tries the password granter, then a client-credentials granter
                // registered under the type platform. A grant type neither handles gets null. The
                // anonymous subclass reaches the constructor that takes a grant type.
                return new CompositeTokenGranter(List.of(new ResourceOwnerPasswordTokenGranter(am, ts, cds, f),
                    new ClientCredentialsTokenGranter(ts, cds, f, "platform") { })).grant(type, request);
            };
        }
    }
}
