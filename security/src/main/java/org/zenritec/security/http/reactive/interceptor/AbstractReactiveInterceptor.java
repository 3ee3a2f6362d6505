package org.zenritec.security.http.reactive.interceptor;

import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.commons.api.ResultCodeEnum;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;
import reactor.core.publisher.Mono;

/**
 * Shared part of the reactive interceptors: a disabled filter passes everything, an enabled one
 * passes the requests it allows and answers the others with 401 and the UN_AUTHORIZED result.
 */
abstract class AbstractReactiveInterceptor implements WebFilter {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    protected final SecurityRegistry securityRegistry;

    protected final SecurityHttpInfo securityHttpInfo;

    AbstractReactiveInterceptor(final SecurityRegistry securityRegistry, final SecurityHttpInfo securityHttpInfo) {
        this.securityRegistry = securityRegistry;
        this.securityHttpInfo = securityHttpInfo;
    }

    @Override
    public Mono<Void> filter(final ServerWebExchange exchange, final WebFilterChain chain) {
        if (!isEnabled() || isAllowed(exchange.getRequest())) {
            return chain.filter(exchange);
        }
        ServerHttpResponse response = exchange.getResponse();
        response.setStatusCode(HttpStatus.UNAUTHORIZED);
        response.getHeaders().set(HttpHeaders.CONTENT_TYPE, "application/json;charset=UTF-8");
        String body = "{\"code\":" + ResultCodeEnum.UN_AUTHORIZED.getCode() + ",\"msg\":\""
            + ResultCodeEnum.UN_AUTHORIZED.getMessage() + "\"}";
        return response.writeWith(Mono.just(response.bufferFactory().wrap(body.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * Whether this filter's flag in the HTTP settings is on.
     */
    protected abstract boolean isEnabled();

    /**
     * Whether the request may pass.
     */
    protected abstract boolean isAllowed(ServerHttpRequest request);

    /**
     * Whether the request path within the application matches the Ant-style pattern.
     */
    protected static boolean matches(final String pattern, final ServerHttpRequest request) {
        return PATH_MATCHER.match(pattern, request.getPath().pathWithinApplication().value());
    }
}
