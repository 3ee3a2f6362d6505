/*
 * Wires an OAuth2 authorization server on the servlet stack. Spring's authorization server setup
 * calls the three configure overrides. The first registers the token store, authentication, an
 * optional custom granter and the JWT enhancer chain on the endpoints; the second supplies client
 * details; the third sets access rules for the token key and check token endpoints. Client details
 * come from an injected service or, failing that, a JDBC-backed one built once from the data
 * source.
 */
package org.zenritec.security.oauth.config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenEnhancerChain;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.zenritec.auth.constants.AuthConstants;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.security.oauth.granter.OAuthTokenGranterOperations;
import org.zenritec.security.oauth.provider.PlatformOAuthClientDetailsService;
import org.zenritec.security.oauth.provider.impl.PlatformOAuthClientDetailsServiceImpl;

@EnableAuthorizationServer
public class ServletPlatformAuthorizationServerConfigurer extends AuthorizationServerConfigurerAdapter {

    /**
     * Guards populateOAuthClientDetailsService so its lookup runs at most once, even when called
     * repeatedly or from several threads.
     */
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
     * The data source, granter operations and client details service are optional and may be null;
     * the rest are required beans.
     */
    public ServletPlatformAuthorizationServerConfigurer(ObjectProvider<DataSource> dataSourceProvider,
            AuthenticationManager authenticationManager, UserDetailsService userDetailsService, TokenStore tokenStore,
            TokenEnhancer jwtTokenEnhancer, JwtAccessTokenConverter jwtAccessTokenConverter,
            ObjectProvider<OAuthTokenGranterOperations> oauthTokenGranterOperationsProvider,
            ObjectProvider<PlatformOAuthClientDetailsService> oauthClientDetailsServiceProvider) {
        this.dataSource = dataSourceProvider.getIfAvailable();
        this.authenticationManager = authenticationManager;
        this.userDetailsService = userDetailsService;
        this.tokenStore = tokenStore;
        this.jwtTokenEnhancer = jwtTokenEnhancer;
        this.jwtAccessTokenConverter = jwtAccessTokenConverter;
        this.oauthTokenGranterOperations = oauthTokenGranterOperationsProvider.getIfAvailable();
        this.oauthClientDetailsService = oauthClientDetailsServiceProvider.getIfAvailable();
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) throws Exception {
        // 设置自定义的tokenStore
        endpoints.tokenStore(tokenStore).authenticationManager(authenticationManager).userDetailsService(userDetailsService);
        // 设置自定义的TokenGranter
        if (null != oauthTokenGranterOperations) {
            // Replaces the endpoints' built-in granters with the one from the custom operations.
            endpoints.tokenGranter(oauthTokenGranterOperations.getTokenGranter());
        }
        // 设置TokenEnhancer
        if (null != jwtAccessTokenConverter && null != jwtTokenEnhancer) {
            // Order matters: the platform enhancer runs first so its additions exist before the
            // JwtAccessTokenConverter encodes and signs the token; listed the other way round,
            // those additions would be missing from the JWT.
            TokenEnhancerChain tokenEnhancerChain = new TokenEnhancerChain();
            List<TokenEnhancer> enhancerList = CollUtil.list();
            enhancerList.add(jwtTokenEnhancer);
            enhancerList.add(jwtAccessTokenConverter);
            tokenEnhancerChain.setTokenEnhancers(enhancerList);
            // The same converter is set for reading, so tokens are decoded with the key that
            // signed them.
            endpoints.tokenEnhancer(tokenEnhancerChain).accessTokenConverter(jwtAccessTokenConverter);
        }
    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
        // Resolves the service lazily before use; if it is still null afterwards, no client
        // details source is registered here.
        populateOAuthClientDetailsService();
        if (null != oauthClientDetailsService) {
            clients.withClientDetails(oauthClientDetailsService);
        }
    }

    @Override
    public void configure(AuthorizationServerSecurityConfigurer oauthServer) throws Exception {
        // Clients may authenticate with form parameters; the token key endpoint is open to all,
        // while token checks need an authenticated caller.
        oauthServer.allowFormAuthenticationForClients().tokenKeyAccess("permitAll()").checkTokenAccess("isAuthenticated()");
    }

    /**
     * An injected service takes precedence; a JDBC-backed service is created only when none exists
     * and a data source is present. With neither, the field stays null. Later calls return at
     * once, even if the first call found nothing.
     */
    protected void populateOAuthClientDetailsService() {
        if (oauthClientDetailsServiceInitialized.compareAndSet(false, true)) {
            if (null == oauthClientDetailsService && null != dataSource) {
                PlatformOAuthClientDetailsServiceImpl clientDetailsService = new PlatformOAuthClientDetailsServiceImpl(dataSource);
                // Overrides the lookup queries with the platform's SQL from AuthConstants.
                clientDetailsService.setSelectClientDetailsSql(AuthConstants.DEFAULT_SELECT_STATEMENT);
                clientDetailsService.setFindClientDetailsSql(AuthConstants.DEFAULT_FIND_STATEMENT);
                oauthClientDetailsService = clientDetailsService;
            }
        }
    }

}
