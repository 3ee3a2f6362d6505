/*
 * Handles a failed WebFlux login in one of two ways, chosen at construction. With redirect on, it
 * stores the exception in the WebSession and then redirects to forwardUrl through the redirect
 * strategy. Otherwise it hands the failure to an entry point, which answers 401 Unauthorized
 * unless another one is passed in. All constructors chain to the three-argument one, which
 * validates the URL; setRedirectStrategy can replace the default strategy after construction.
 */
package org.zenritec.security.auth.authentication.reactive;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.WebAttributes;
import org.springframework.security.web.server.DefaultServerRedirectStrategy;
import org.springframework.security.web.server.ServerAuthenticationEntryPoint;
import org.springframework.security.web.server.ServerRedirectStrategy;
import org.springframework.security.web.server.WebFilterExchange;
import org.springframework.security.web.server.authentication.HttpStatusServerEntryPoint;
import org.springframework.security.web.server.authentication.ServerAuthenticationFailureHandler;
import org.springframework.security.web.util.UrlUtils;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.commons.logging.SmartSlf4jLogger;
import org.zenritec.commons.logging.SmartSlf4jLoggerFactory;
import org.zenritec.sdk.toolkit.util.AssertUtil;

import reactor.core.publisher.Mono;

/**
 * 分发认证失败重定向到指定URL
 * 
 */
public class DispatchServerAuthenticationFailureHandler implements ServerAuthenticationFailureHandler {

    protected final SmartSlf4jLogger log = SmartSlf4jLoggerFactory.getLogger(this.getClass());

    private final String forwardUrl;

    /**
     * When false, failures go to the entry point and forwardUrl is not used.
     */
    private boolean redirect = false;

    private ServerRedirectStrategy redirectStrategy = new DefaultServerRedirectStrategy();

    /**
     * Default entry point that sets status 401; it is replaced only when a constructor receives a
     * non-null one.
     */
    private ServerAuthenticationEntryPoint authenticationEntryPoint = new HttpStatusServerEntryPoint(HttpStatus.UNAUTHORIZED);

    /**
     * 分发认证失败到重定向地址
     *
     * @param forwardUrl
     */
    public DispatchServerAuthenticationFailureHandler(String forwardUrl) {
        // Passing a null entry point keeps the 401 default, and redirect stays off.
        this(forwardUrl, null);
    }

    /**
     * 分发认证失败到重定向地址
     *
     * @param forwardUrl
     * @param authenticationEntryPoint
     */
    public DispatchServerAuthenticationFailureHandler(String forwardUrl,
        ServerAuthenticationEntryPoint authenticationEntryPoint) {
        this(forwardUrl, authenticationEntryPoint, false);
    }

    /**
     * 分发认证失败到重定向地址
     *
     * @param forwardUrl
     * @param redirect
     */
    public DispatchServerAuthenticationFailureHandler(String forwardUrl, boolean redirect) {
        this(forwardUrl, null, redirect);
    }

    /**
     * 分发认证失败到重定向地址
     *
     * @param forwardUrl
     * @param authenticationEntryPoint
     * @param redirect
     */
    public DispatchServerAuthenticationFailureHandler(String forwardUrl,
        ServerAuthenticationEntryPoint authenticationEntryPoint, boolean redirect) {
        AssertUtil.isTrue(UrlUtils.isValidRedirectUrl(forwardUrl), "'%s' is not a valid forward URL", forwardUrl);
        this.forwardUrl = forwardUrl;
        // A null argument leaves the 401 default in place.
        if (null != authenticationEntryPoint) {
            this.authenticationEntryPoint = authenticationEntryPoint;
        }
        this.redirect = redirect;
    }

    /**
     * 设置重定向策略
     *
     * @param redirectStrategy
     */
    public void setRedirectStrategy(ServerRedirectStrategy redirectStrategy) {
        this.redirectStrategy = redirectStrategy;
    }

    /** 实现ServerAuthenticationFailureHandler */
    @Override
    public Mono<Void> onAuthenticationFailure(WebFilterExchange webFilterExchange, AuthenticationException exception) {
        ServerWebExchange serverWebExchange = webFilterExchange.getExchange();
        if (redirect) {
            try {
                // A string that passes the constructor check can still fail here; "/a b" starts
                // with "/" but its space makes the URI constructor throw.
                URI location = new URI(forwardUrl);
                // The session write is chained before the redirect, so the exception is in the
                // session when the response commits and saves it. putIfAbsent keeps any exception
                // stored earlier.
                return serverWebExchange.getSession()
                    .doOnNext(session -> session.getAttributes()
                        .putIfAbsent(WebAttributes.AUTHENTICATION_EXCEPTION, exception))
                    .then(redirectStrategy.sendRedirect(serverWebExchange, location))
                    .doOnError(e -> log.error("{}", e.getMessage()));
            } catch (URISyntaxException e) {
                // The handler then completes empty and writes no redirect or status; doOnError
                // above only logs and does not swallow errors from the redirect.
                log.error("{}", e.getMessage());
                return Mono.empty();
            }
        }

        // Non-redirect path: the entry point writes the response, by default only the 401 status.
        return authenticationEntryPoint.commence(webFilterExchange.getExchange(), exception);
    }

}
