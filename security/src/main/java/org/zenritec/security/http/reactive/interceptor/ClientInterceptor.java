/*
 * Restricts paths to tokens of given clients. For each configured client rule whose pattern
 * matches the request path, the request's user must exist and carry exactly that rule's client id.
 * Paths that no rule matches pass.
 */
package org.zenritec.security.http.reactive.interceptor;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;
import org.zenritec.security.util.SecurityReactiveAuthUtil;

/**
 * 客户端校验: 匹配的路径须带属于该客户端 (client_id) 的 token.
 */
public class ClientInterceptor extends AbstractReactiveInterceptor {

    public ClientInterceptor(final SecurityRegistry securityRegistry, final SecurityHttpInfo securityHttpInfo) {
        super(securityRegistry, securityHttpInfo);
    }

    @Override
    protected boolean isEnabled() {
        return securityHttpInfo.isClientEnabled();
    }

    @Override
    protected boolean isAllowed(final ServerHttpRequest request) {
        return securityHttpInfo.getClient().stream().filter(secure -> matches(secure.getPattern(), request))
            .allMatch(secure -> {
                // The user is resolved once for each matching rule, so a path matched by two rules
                // resolves the token twice.
                SecurityPlatformUser user = SecurityReactiveAuthUtil.getUser(request);
                // A request without a user is refused. The client id comparison is case-sensitive.
                return user != null && secure.getClientId().equals(user.getClientId());
            });
    }
}
