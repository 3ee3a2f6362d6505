/*
 * Servlet-stack counterpart of the reactive helper: builds a ServletPlatformJwtTokenEnhancer from
 * the given converter and JWT settings, which ServletPlatformAuthorizationServerConfigurer can
 * place ahead of the converter in its enhancer chain.
 */
package org.zenritec.security.oauth.config;

import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.oauth.support.ServletPlatformJwtTokenEnhancer;

public abstract class ServletJwtTokenStoreConfigurer {

    protected TokenEnhancer jwtTokenEnhancer(JwtAccessTokenConverter jwtAccessTokenConverter,
            SecurityJwtInfo securityJwtInfo) {
        return new ServletPlatformJwtTokenEnhancer(jwtAccessTokenConverter, securityJwtInfo);
    }

}
