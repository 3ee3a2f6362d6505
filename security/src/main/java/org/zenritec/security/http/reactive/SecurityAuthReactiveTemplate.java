/*
 * Resolves the signed-in user for WebFlux requests from a JWT. getClaims takes the token from the
 * request header named HEADER, or from the query parameter of the same name when that header is
 * blank, and parses it with the inherited parseJWT. When the JWT info's state flag is set, parsed
 * claims count only if the token matches the stored access token for its tenant and user. getUser
 * finds the current exchange and keeps the resolved user in an exchange attribute, so later calls
 * in the same request reuse it.
 */
package org.zenritec.security.http.reactive;

import io.jsonwebtoken.Claims;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.commons.util.Func;
import org.zenritec.commons.util.ObjectUtil;
import org.zenritec.commons.util.Strings;
import org.zenritec.commons.util.web.ReactiveRequests;
import org.zenritec.security.AbstractSecurityAuthOperations;
import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityJwtUtil;

/**
 * 当前已登录的用户身份session获取.
 *
 *
 */
public class SecurityAuthReactiveTemplate extends AbstractSecurityAuthOperations<ServerHttpRequest> {


    public SecurityAuthReactiveTemplate(SecurityJwtInfo securityJwtInfo) {
        super(securityJwtInfo);
    }

    @Override
    public String getHeader(ServerHttpRequest request) {
        // Only the first value of the header is read, and the result is null when the header is
        // absent.
        return request.getHeaders().getFirst(HEADER);
    }

    @Override
    public ServerHttpRequest getRequest() {
        return ReactiveRequests.getCurrentHttpRequest();
    }

    @Override
    public Claims getClaims(ServerHttpRequest request) {
        String auth = this.getHeader(request);
        String token;
        Claims claims = null;
        if (Strings.isNotBlank(auth)) {
            token = SecurityJwtUtil.getToken(auth);
        } else {
            // The header was null or whitespace, so the token is looked for in the query string
            // under the same name instead.
            String parameter = request.getQueryParams().getFirst(HEADER);
            token = SecurityJwtUtil.getToken(parameter);
        }
        if (Strings.isNotBlank(token)) {
            claims = this.parseJWT(token);
        }
        // With state checking on, a token that parsed but differs, ignoring case, from the access
        // token SecurityJwtUtil returns for its tenant and user gives null.
        if (ObjectUtil.notEmptyObject(claims) && getSecurityJwtInfo().isState()) {
            String tenantId = Func.toStr(claims.get(TENANT_ID));
            String userId = Func.toStr(claims.get(USER_ID));
            String accessToken = SecurityJwtUtil.getAccessToken(tenantId, userId, token);
            if (!token.equalsIgnoreCase(accessToken)) {
                return null;
            }
        }

        return claims;
    }


    @Override
    public SecurityPlatformUser getUser() {
        // Null when no exchange is bound to the current reactive context, for example when called
        // outside request handling.
        ServerWebExchange exchange = ReactiveRequests.getCurrentServerExchange();
        if (exchange == null) {
            return null;
        }
        Object platformUser = exchange.getAttribute(PLATFORM_USER_REQUEST_ATTR);
        if (platformUser == null) {
            platformUser = this.getUser(exchange.getRequest());
            // A null user is not stored, so a request without a valid token parses again on every
            // call.
            if (platformUser != null) {
                exchange.getAttributes().put(PLATFORM_USER_REQUEST_ATTR, platformUser);
            }
        }
        return (SecurityPlatformUser) platformUser;
    }

}
