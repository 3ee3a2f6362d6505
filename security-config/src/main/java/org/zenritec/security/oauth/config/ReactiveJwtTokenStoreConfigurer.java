/*
 * Gives reactive-stack subclasses a helper that builds a ReactivePlatformJwtTokenEnhancer from the
 * JwtAccessTokenConverter and SecurityJwtInfo they pass in; each call returns a new enhancer
 * instance.
 */
package org.zenritec.security.oauth.config;

import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.oauth.support.ReactivePlatformJwtTokenEnhancer;

public abstract class ReactiveJwtTokenStoreConfigurer {

    protected TokenEnhancer jwtTokenEnhancer(JwtAccessTokenConverter jwtAccessTokenConverter,
            SecurityJwtInfo securityJwtInfo) {
        return new ReactivePlatformJwtTokenEnhancer(jwtAccessTokenConverter, securityJwtInfo);
    }

}
