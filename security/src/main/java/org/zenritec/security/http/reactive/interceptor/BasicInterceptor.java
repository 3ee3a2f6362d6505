/*
 * Checks Basic credentials on reactive requests. For every configured rule whose pattern matches
 * the path, the Authorization header must equal exactly "Basic " followed by the UTF-8 Base64 of
 * username:password.
 */
package org.zenritec.security.http.reactive.interceptor;

import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;

/**
 * Basic 认证: 匹配的路径须在 Authorization 头中带配置的用户名和密码.
 */
public class BasicInterceptor extends AbstractReactiveInterceptor {

    public BasicInterceptor(final SecurityRegistry securityRegistry, final SecurityHttpInfo securityHttpInfo) {
        super(securityRegistry, securityHttpInfo);
    }

    @Override
    protected boolean isEnabled() {
        return securityHttpInfo.isBasicEnabled();
    }

    @Override
    protected boolean isAllowed(final ServerHttpRequest request) {
        // Only the first Authorization value is compared. A missing header never equals the
        // expected string, so matching paths are refused.
        String authorization = request.getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
        // Paths that no rule matches pass, because allMatch over an empty stream is true.
        return securityHttpInfo.getBasic().stream().filter(secure -> matches(secure.getPattern(), request))
            .allMatch(secure -> ("Basic " + HttpHeaders.encodeBasicAuth(secure.getUsername(), secure.getPassword(),
                StandardCharsets.UTF_8)).equals(authorization));
    }
}
