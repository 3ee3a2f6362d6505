/*
 * Holds the collaborators a reactive OAuth authorization server needs and turns a
 * ServerHttpSecurity into a SecurityWebFilterChain. Subclasses call
 * authorizationServerSecurityFilterChain, which runs configure on the builder and then builds it.
 * Because configure is final and applies no settings, the chain carries only what the caller
 * already set on the builder. authorizationEndpoint hands out a fresh
 * ReactiveAuthorizationEndpoint on each call.
 */
package org.zenritec.security.oauth.config;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.web.server.SecurityWebFilterChain;
import org.zenritec.security.oauth.granter.OAuthTokenGranterOperations;
import org.zenritec.security.oauth.provider.PlatformOAuthClientDetailsService;
import org.zenritec.security.oauth.provider.endpoint.ReactiveAuthorizationEndpoint;

public abstract class ReactivePlatformAuthorizationServerConfigurer {

    private final AtomicBoolean oauthClientDetailsServiceInitialized = new AtomicBoolean();

    private final DataSource dataSource;

    private final AuthenticationManager authenticationManager;

    private final UserDetailsService userDetailsService;

    private final TokenStore tokenStore;

    private final TokenEnhancer jwtTokenEnhancer;

    private final JwtAccessTokenConverter jwtAccessTokenConverter;

    private final OAuthTokenGranterOperations oauthTokenGranterOperations;

    private PlatformOAuthClientDetailsService oauthClientDetailsService;

    /**
     * Mandatory beans are injected directly, while the data source, token granter operations and
     * client details service come through ObjectProvider, so the application starts when they are
     * absent.
     */
    public ReactivePlatformAuthorizationServerConfigurer(ObjectProvider<DataSource> dataSourceProvider,
            AuthenticationManager authenticationManager, UserDetailsService userDetailsService, TokenStore tokenStore,
            TokenEnhancer jwtTokenEnhancer, JwtAccessTokenConverter jwtAccessTokenConverter,
            ObjectProvider<OAuthTokenGranterOperations> oauthTokenGranterOperationsProvider,
            ObjectProvider<PlatformOAuthClientDetailsService> oauthClientDetailsServiceProvider) {
        // getIfAvailable yields null when no single DataSource bean exists, so this field may be
        // null.
        this.dataSource = dataSourceProvider.getIfAvailable();
        this.authenticationManager = authenticationManager;
        this.userDetailsService = userDetailsService;
        this.tokenStore = tokenStore;
        this.jwtTokenEnhancer = jwtTokenEnhancer;
        this.jwtAccessTokenConverter = jwtAccessTokenConverter;
        this.oauthTokenGranterOperations = oauthTokenGranterOperationsProvider
                .getIfAvailable();
        // May be null when no PlatformOAuthClientDetailsService bean is registered.
        this.oauthClientDetailsService = oauthClientDetailsServiceProvider.getIfAvailable();
    }

    /**
     * Final so subclasses cannot reorder the steps: configure must run before build, since
     * settings applied after build do not reach the returned chain.
     */
    protected final SecurityWebFilterChain authorizationServerSecurityFilterChain(ServerHttpSecurity http) {
        configure(http);
        return http.build();
    }

    protected ReactiveAuthorizationEndpoint authorizationEndpoint() throws Exception {
        return new ReactiveAuthorizationEndpoint();
    }

    protected final void configure(ServerHttpSecurity http) {

    }

}
