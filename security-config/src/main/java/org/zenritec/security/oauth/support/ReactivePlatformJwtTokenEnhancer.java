package org.zenritec.security.oauth.support;

import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

/**
 * The platform token enhancer of the reactive authorization server; it behaves as the servlet one.
 */
public class ReactivePlatformJwtTokenEnhancer extends ServletPlatformJwtTokenEnhancer {

    public ReactivePlatformJwtTokenEnhancer(final JwtAccessTokenConverter jwtAccessTokenConverter,
            final SecurityJwtInfo securityJwtInfo) {
        super(jwtAccessTokenConverter, securityJwtInfo);
    }

}
