/*
 * Decides whether a reactive request passes the authority check. Every configured auth rule whose
 * Ant pattern matches the request path must have its SpEL expression evaluate to true against a
 * SecurityAuthFun bound to this request's user. A path that matches no rule passes, and the base
 * class turns a refusal into a 401.
 */
package org.zenritec.security.http.reactive.interceptor;

import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.auth.SecurityAuthFun;
import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.config.SecurityHttpInfo;
import org.zenritec.security.registry.SecurityRegistry;
import org.zenritec.security.util.SecurityReactiveAuthUtil;

/**
 * 权限表达式校验: 匹配的路径须使其 SpEL 表达式对请求用户为真.
 */
public class AuthInterceptor extends AbstractReactiveInterceptor {

    /**
     * One parser serves all requests, but each rule's expression is parsed again on every check.
     */
    private static final ExpressionParser PARSER = new SpelExpressionParser();

    public AuthInterceptor(final SecurityRegistry securityRegistry, final SecurityHttpInfo securityHttpInfo) {
        super(securityRegistry, securityHttpInfo);
    }

    @Override
    protected boolean isEnabled() {
        return securityHttpInfo.isAuthEnabled();
    }

    @Override
    protected boolean isAllowed(final ServerHttpRequest request) {
        // This anonymous subclass ties the expression functions to the user of this request's
        // token. That user may be null when the request carries no token.
        SecurityAuthFun authFun = new SecurityAuthFun() {
            @Override
            protected SecurityPlatformUser getSecurityPlatformUser() {
                return SecurityReactiveAuthUtil.getUser(request);
            }
        };
        // The functions object is the evaluation root, so an expression resolves unqualified names
        // against it.
        StandardEvaluationContext context = new StandardEvaluationContext(authFun);
        // allMatch over an empty stream is true, so paths without a rule pass. Boolean.TRUE.equals
        // counts a null result as false.
        return securityHttpInfo.getAuth().stream().filter(secure -> matches(secure.getPattern(), request))
            .allMatch(secure -> Boolean.TRUE.equals(
                PARSER.parseExpression(secure.getExpression()).getValue(context, Boolean.class)));
    }
}
