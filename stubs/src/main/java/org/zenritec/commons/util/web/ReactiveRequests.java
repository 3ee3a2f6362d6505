/*
 * Stand-in for the maker's commons ReactiveRequests (not served by any registry). An app registers
 * it as a WebFilter; it holds the exchange while the rest of the chain is subscribed on the
 * request's thread, and while the signals of that request's body are delivered, which is when a
 * method that takes the body runs. Handlers that switch threads otherwise do not see it. Null
 * outside a request.
 */
package org.zenritec.commons.util.web;

import org.reactivestreams.Subscription;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.CoreSubscriber;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.publisher.Operators;
import reactor.util.context.Context;

public class ReactiveRequests implements WebFilter {

    private static final ThreadLocal<ServerWebExchange> CURRENT_EXCHANGE = new ThreadLocal<>();

    @Override
    public Mono<Void> filter(final ServerWebExchange exchange, final WebFilterChain chain) {
        final ServerHttpRequest request = new ServerHttpRequestDecorator(exchange.getRequest()) {
            @Override
            public Flux<DataBuffer> getBody() {
                return super.getBody().transform(Operators.<DataBuffer, DataBuffer>lift(
                    (scannable, actual) -> new Holding<>(exchange, actual)));
            }
        };
        return Mono.from(subscriber -> hold(exchange,
            () -> chain.filter(exchange.mutate().request(request).build()).subscribe(subscriber)));
    }

    private static void hold(final ServerWebExchange exchange, final Runnable action) {
        final ServerWebExchange previous = CURRENT_EXCHANGE.get();
        CURRENT_EXCHANGE.set(exchange);
        try {
            action.run();
        } finally {
            CURRENT_EXCHANGE.set(previous);
        }
    }

    public static ServerWebExchange getCurrentServerExchange() {
        return CURRENT_EXCHANGE.get();
    }

    public static ServerHttpRequest getCurrentHttpRequest() {
        final ServerWebExchange exchange = CURRENT_EXCHANGE.get();
        return null == exchange ? null : exchange.getRequest();
    }

    /** Hands each signal of a request's body on while holding that request's exchange. */
    private static final class Holding<T> implements CoreSubscriber<T> {

        private final ServerWebExchange exchange;

        private final CoreSubscriber<? super T> actual;

        private Holding(final ServerWebExchange exchange, final CoreSubscriber<? super T> actual) {
            this.exchange = exchange;
            this.actual = actual;
        }

        @Override
        public Context currentContext() {
            return actual.currentContext();
        }

        @Override
        public void onSubscribe(final Subscription subscription) {
            hold(exchange, () -> actual.onSubscribe(subscription));
        }

        @Override
        public void onNext(final T value) {
            hold(exchange, () -> actual.onNext(value));
        }

        @Override
        public void onError(final Throwable error) {
            hold(exchange, () -> actual.onError(error));
        }

        @Override
        public void onComplete() {
            hold(exchange, () -> actual.onComplete());
        }
    }
}
