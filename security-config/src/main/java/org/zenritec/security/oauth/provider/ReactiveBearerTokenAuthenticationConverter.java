/*
 * Extracts a bearer token for the reactive resource server. It first reads the token the standard
 * way, and only if that yields nothing reads the platform header. SecurityJwtUtil.getToken reduces
 * that header's value to a token.
 */
package org.zenritec.security.oauth.provider;

import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.server.resource.BearerTokenAuthenticationToken;
import org.springframework.security.oauth2.server.resource.web.server.ServerBearerTokenAuthenticationConverter;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.security.SecurityAuthOperations2;
import org.zenritec.security.util.SecurityJwtUtil;

import reactor.core.publisher.Mono;

/**
 * Reads the bearer token as Spring does and, when the request carries none, takes it from the
 * platform header instead.
 */
public class ReactiveBearerTokenAuthenticationConverter extends ServerBearerTokenAuthenticationConverter {

    @Override
    public Mono<Authentication> convert(final ServerWebExchange exchange) {
        // switchIfEmpty runs only when the parent emits nothing, and Mono.defer delays reading the
        // header until then.
        return super.convert(exchange).switchIfEmpty(Mono.defer(() -> {
            String token = SecurityJwtUtil.getToken(exchange.getRequest().getHeaders().getFirst(SecurityAuthOperations2.HEADER));
            // A null token gives an empty Mono, so the exchange goes on unauthenticated rather
            // than failing here.
            return null == token ? Mono.empty() : Mono.just(new BearerTokenAuthenticationToken(token));
        }));
    }

}
