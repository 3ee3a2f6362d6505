/*
 * Servlet counterpart of the reactive helper. The overloads without a request use
 * ServletRequests.getRequest(). The request-taking ones pass the Basic header to
 * SecurityJwtUtil.decodeBasicHeader, whose {clientId, clientSecret} pair feeds
 * SecurityJwtUtil.createJWT.
 */
package org.zenritec.security.util;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.zenritec.commons.util.web.ServletRequests;
import org.zenritec.security.auth.model.SecurityToken;
import org.zenritec.security.constants.SecurityConstants;

/**
 * Servlet 请求的客户端解析与令牌签发，不带请求的方法使用当前请求.
 */
public abstract class SecurityServletUtil {

    public static String[] extractAndDecodeHeader() {
        return extractAndDecodeHeader(ServletRequests.getRequest());
    }

    /**
     * {clientId, clientSecret} from the request's Basic header.
     */
    public static String[] extractAndDecodeHeader(final HttpServletRequest request) {
        // getHeader returns the first value, or null when the header is absent; decodeBasicHeader
        // rejects null with SecurityAuthException.
        return SecurityJwtUtil.decodeBasicHeader(request.getHeader(SecurityConstants.BASIC_HEADER_KEY));
    }

    public static SecurityToken createJWT(final Map<String, Object> user, final String audience, final String issuer,
                                          final String tokenType) {
        return createJWT(ServletRequests.getRequest(), user, audience, issuer, tokenType);
    }

    /**
     * Issues a token to the user for the client of the request's Basic header.
     */
    public static SecurityToken createJWT(final HttpServletRequest request, final Map<String, Object> user,
                                          final String audience, final String issuer, final String tokenType) {
        // Decoding comes first, so a malformed header fails before the client details are loaded.
        return SecurityJwtUtil.createJWT(extractAndDecodeHeader(request), user, audience, issuer, tokenType);
    }
}
