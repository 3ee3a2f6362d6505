/*
 * Stand-in for the maker's commons ReactiveRequests (not served by any registry). An app registers
 * it as a WebFilter; it holds the exchange while the rest of the chain is subscribed on the
 * request's thread, which is when a handler that does not switch threads runs. Null outside one.
 */
package org.zenritec.commons.util.web;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class ReactiveRequests implements WebFilter {

    private static final ThreadLocal<ServerWebExchange> CURRENT_EXCHANGE = new ThreadLocal<>();

    @Override
    public Mono<Void> filter(final ServerWebExchange exchange, final WebFilterChain chain) {
        return Mono.from(subscriber -> {
            final ServerWebExchange previous = CURRENT_EXCHANGE.get();
            CURRENT_EXCHANGE.set(exchange);
            try {
                chain.filter(exchange).subscribe(subscriber);
            } finally {
                CURRENT_EXCHANGE.set(previous);
            }
        });
    }

    public static ServerWebExchange getCurrentServerExchange() {
        return CURRENT_EXCHANGE.get();
    }

    public static ServerHttpRequest getCurrentHttpRequest() {
        final ServerWebExchange exchange = CURRENT_EXCHANGE.get();
        return null == exchange ? null : exchange.getRequest();
    }
}
