/*
 * Supplies helpers for subclasses to build a JWT token store: jwtAccessTokenConverter creates a
 * converter that signs with the key from SecurityJwtInfo, and jwtTokenStore wraps that converter
 * so tokens are read from the JWT itself instead of being persisted.
 */
package org.zenritec.security.oauth.config;

import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public abstract class JwtTokenStoreConfigurer {

    protected JwtAccessTokenConverter jwtAccessTokenConverter(SecurityJwtInfo securityJwtInfo) {
        JwtAccessTokenConverter accessTokenConverter = new JwtAccessTokenConverter();
        accessTokenConverter.setSigningKey(securityJwtInfo.getSignKey());
        return accessTokenConverter;
    }

    protected TokenStore jwtTokenStore(JwtAccessTokenConverter jwtAccessTokenConverter) {
        return new JwtTokenStore(jwtAccessTokenConverter);
    }

}
