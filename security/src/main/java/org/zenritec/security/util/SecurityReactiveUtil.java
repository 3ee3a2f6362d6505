/*
 * Reactive entry points for reading the client and issuing tokens. Each overload without a request
 * fetches the current one through ReactiveRequests and delegates to its request-taking twin. That
 * twin decodes the first Basic header value into {clientId, clientSecret} and passes it to
 * SecurityJwtUtil. createJWT throws SecurityAuthException when the header is missing, is not
 * Basic, is not valid Base64 or lacks a colon, and when the client id or secret is not known.
 */
package org.zenritec.security.util;

import java.util.Map;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.commons.util.web.ReactiveRequests;
import org.zenritec.security.auth.model.SecurityToken;
import org.zenritec.security.constants.SecurityConstants;

/**
 * Reactive 请求的客户端解析与令牌签发，不带请求的方法使用当前请求.
 */
public abstract class SecurityReactiveUtil {

    public static String[] extractAndDecodeHeader() {
        return extractAndDecodeHeader(ReactiveRequests.getCurrentHttpRequest());
    }

    /**
     * {clientId, clientSecret} from the request's Basic header.
     */
    public static String[] extractAndDecodeHeader(final ServerHttpRequest request) {
        // getFirst returns null when the header is absent, and decodeBasicHeader rejects that with
        // SecurityAuthException.
        return SecurityJwtUtil.decodeBasicHeader(request.getHeaders().getFirst(SecurityConstants.BASIC_HEADER_KEY));
    }

    public static SecurityToken createJWT(final Map<String, Object> user, final String audience, final String issuer,
                                          final String tokenType) {
        return createJWT(ReactiveRequests.getCurrentHttpRequest(), user, audience, issuer, tokenType);
    }

    /**
     * Issues a token to the user for the client of the request's Basic header.
     */
    public static SecurityToken createJWT(final ServerHttpRequest request, final Map<String, Object> user,
                                          final String audience, final String issuer, final String tokenType) {
        // The header is decoded before the client is looked up, so a bad header fails before the
        // client service is called.
        return SecurityJwtUtil.createJWT(extractAndDecodeHeader(request), user, audience, issuer, tokenType);
    }
}
