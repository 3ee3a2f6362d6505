/*
 * Handles a successful WebFlux login. It either redirects to a fixed forwardUrl through the
 * redirect strategy or, when redirect is off, passes the exchange on down the filter chain
 * unchanged. The URL is checked once in the constructor, and setRedirectStrategy can replace the
 * default strategy.
 */
package org.zenritec.security.auth.authentication.reactive;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.server.DefaultServerRedirectStrategy;
import org.springframework.security.web.server.ServerRedirectStrategy;
import org.springframework.security.web.server.WebFilterExchange;
import org.springframework.security.web.server.authentication.ServerAuthenticationSuccessHandler;
import org.springframework.security.web.util.UrlUtils;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.commons.logging.SmartSlf4jLogger;
import org.zenritec.commons.logging.SmartSlf4jLoggerFactory;
import org.zenritec.sdk.toolkit.util.AssertUtil;

import reactor.core.publisher.Mono;

/**
 * 分发认证成功重定向到指定URL
 * 
 */
public class DispatchServerAuthenticationSuccessHandler implements ServerAuthenticationSuccessHandler {

    protected final SmartSlf4jLogger log = SmartSlf4jLoggerFactory.getLogger(this.getClass());

    private final String forwardUrl;

    private boolean redirect = false;

    private ServerRedirectStrategy redirectStrategy = new DefaultServerRedirectStrategy();

    /**
     * 分发认证成功到重定向地址
     *
     * @param forwardUrl
     */
    public DispatchServerAuthenticationSuccessHandler(String forwardUrl) {
        // With redirect off, success never uses forwardUrl and only continues the chain.
        this(forwardUrl, false);
    }

    /**
     * 分发认证成功到重定向地址
     *
     * @param forwardUrl
     * @param redirect
     */
    public DispatchServerAuthenticationSuccessHandler(String forwardUrl, boolean redirect) {
        // Paths starting with "/" and absolute URLs pass; "home" or null fails before any field is
        // set.
        AssertUtil.isTrue(UrlUtils.isValidRedirectUrl(forwardUrl), "'%s' is not a valid forward URL", forwardUrl);
        this.forwardUrl = forwardUrl;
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

    /** 实现ServerAuthenticationSuccessHandler */
    @Override
    public Mono<Void> onAuthenticationSuccess(WebFilterExchange webFilterExchange, Authentication authentication) {
        ServerWebExchange serverWebExchange = webFilterExchange.getExchange();
        if (redirect) {
            try {
                // DefaultServerRedirectStrategy answers 302 Found with a Location header;
                // doOnError only logs, so a redirect error still reaches the caller.
                return redirectStrategy.sendRedirect(serverWebExchange, new URI(forwardUrl))
                    .doOnError(e -> log.error("{}", e.getMessage()));
            } catch (URISyntaxException e) {
                // Happens for URLs such as "/a b" that pass the constructor check but are not
                // valid URI syntax; the empty Mono writes no redirect.
                log.error("{}", e.getMessage());
                return Mono.empty();
            }
        }

        // The request goes on to the next filter or handler as if no success handler had acted.
        return webFilterExchange.getChain().filter(serverWebExchange);
    }

}
