/*
 * Requires a platform token on reactive requests when the main HTTP security flag is on. A request
 * passes if its path matches any pattern in the registry's exclusions or the configured ignored
 * URLs, or if a user resolves from its token.
 */
package org.zenritec.security.http.reactive.interceptor;

import java.util.stream.Stream;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;
import org.zenritec.security.util.SecurityReactiveAuthUtil;

/**
 * Token 校验: 除注册中心排除的和忽略的路径外, 请求须带有效的平台 token.
 */
public class TokenInterceptor extends AbstractReactiveInterceptor {

    public TokenInterceptor(final SecurityRegistry securityRegistry, final SecurityHttpInfo securityHttpInfo) {
        super(securityRegistry, securityHttpInfo);
    }

    @Override
    protected boolean isEnabled() {
        return securityHttpInfo.isEnabled();
    }

    @Override
    protected boolean isAllowed(final ServerHttpRequest request) {
        // Patterns are checked first, so excluded or ignored paths never cause a token lookup.
        return Stream.concat(securityRegistry.getExcludePatterns().stream(), securityHttpInfo.getIgnoredUrls().stream())
            .anyMatch(pattern -> matches(pattern, request)) || SecurityReactiveAuthUtil.getUser(request) != null;
    }
}
