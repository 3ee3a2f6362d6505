/*
 * Configures a reactive resource server in which requests to a fixed set of public paths pass
 * without authentication and everything else needs a bearer JWT. resourceServerSecurityFilterChain
 * applies configure and builds the chain. Optional beans fetched in the constructor decide which
 * authentication manager and bearer token converter the JWT support uses.
 */
package org.zenritec.security.oauth.config;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.security.authentication.ReactiveAuthenticationManager;
import org.springframework.security.config.web.server.ServerHttpSecurity;
import org.springframework.security.core.userdetails.ReactiveUserDetailsService;
import org.springframework.security.web.server.SecurityWebFilterChain;
import org.springframework.security.web.server.authentication.ServerAuthenticationConverter;
import org.springframework.security.web.server.header.XFrameOptionsServerHttpHeadersWriter;
import org.zenritec.security.oauth.provider.ReactiveBearerTokenAuthenticationConverter;

public abstract class ReactivePlatformResourceServerConfigurer {

    private final ReactiveAuthenticationManager authenticationManager;

    private final ReactiveUserDetailsService userDetailsService;

    private final ServerAuthenticationConverter authenticationConverter;

    /**
     * The authentication manager and converter are optional; either may be null when no bean is
     * registered, and configure falls back to a default for each.
     */
    public ReactivePlatformResourceServerConfigurer(
            ObjectProvider<ReactiveAuthenticationManager> authenticationManagerProvider, ReactiveUserDetailsService userDetailsService,
            ObjectProvider<ServerAuthenticationConverter> serverAuthenticationConverterProvider) {
        this.authenticationManager = authenticationManagerProvider.getIfAvailable();
        this.userDetailsService = userDetailsService;
        this.authenticationConverter = serverAuthenticationConverterProvider.getIfAvailable();
    }

    protected final SecurityWebFilterChain resourceServerSecurityFilterChain(ServerHttpSecurity http) {
        // The chain must be configured before it is built.
        configure(http);
        return http.build();
    }

    protected final void configure(ServerHttpSecurity http) {
        // SAMEORIGIN lets pages from this same origin frame responses while blocking other
        // origins.
        http.headers().frameOptions(frameOptions -> frameOptions.mode(XFrameOptionsServerHttpHeadersWriter.Mode.SAMEORIGIN));
        // Only the listed paths are open; anyExchange must come last so it catches every request
        // not matched above. CSRF protection is disabled for the whole chain.
        http.formLogin().and().authorizeExchange(exchanges -> exchanges
                .pathMatchers("/actuator/**", "/oauth/captcha", "/oauth/logout", "/oauth/clear-cache", "/oauth/render/**",
                        "/oauth/callback/**", "/oauth/revoke/**", "/oauth/refresh/**", "/token/**",
                        "/mobile/**", "/v2/api-docs")
                .permitAll().anyExchange().authenticated()).csrf().disable();
        ServerHttpSecurity.OAuth2ResourceServerSpec oauth2ResourceServerSpec = http.oauth2ResourceServer().jwt(jwt -> {
            // Without a custom manager the JWT spec keeps Spring Security's default, which is
            // based on a JWT decoder.
            if (null != authenticationManager) {
                jwt.authenticationManager(authenticationManager);
            }
        });
        // A registered ServerAuthenticationConverter wins; otherwise a new
        // ReactiveBearerTokenAuthenticationConverter extracts the bearer token.
        if (null != authenticationConverter) {
            oauth2ResourceServerSpec.bearerTokenConverter(authenticationConverter);
        }
        else {
            oauth2ResourceServerSpec.bearerTokenConverter(new ReactiveBearerTokenAuthenticationConverter());
        }
    }

}
