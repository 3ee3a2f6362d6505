/*
 * Carries out JWT creation and header decoding for servlet requests by passing each call to a
 * static helper in SecurityServletUtil. The client details service and JWT info are handed to the
 * superclass. The overloads without a request rely on the helper to find the current one. The
 * overloads that take an HttpServletRequest pass it through.
 */
package org.zenritec.security.http.servlet;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.zenritec.security.AbstractSecurityOperations;
import org.zenritec.security.SecurityClientDetailsService;
import org.zenritec.security.auth.model.SecurityToken;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityServletUtil;

/**
 * 安全模版接口提供实现.
 *
 *
 */
public class SecurityServletTemplate extends AbstractSecurityOperations<HttpServletRequest> {

    public SecurityServletTemplate(SecurityClientDetailsService clientDetailsService, SecurityJwtInfo securityJwtInfoRef) {
        super(clientDetailsService, securityJwtInfoRef);
    }


    @Override
    public SecurityToken createJWT(Map<String, Object> user, String audience, String issuer, String
            tokenType) {
        // The helper itself locates the current servlet request for this overload.
        return SecurityServletUtil.createJWT(user, audience, issuer, tokenType);
    }

    @Override
    public String[] extractAndDecodeHeader() {
        // The array returned, and the order of its parts, come from the helper unchanged.
        return SecurityServletUtil.extractAndDecodeHeader();
    }

    @Override
    public SecurityToken createJWT(HttpServletRequest req, Map<String, Object> user, String audience, String issuer,
                                   String tokenType) {
        // Same token creation, applied to the request the caller supplies.
        return SecurityServletUtil.createJWT(req, user, audience, issuer, tokenType);
    }

    @Override
    public String[] extractAndDecodeHeader(HttpServletRequest req) {
        return SecurityServletUtil.extractAndDecodeHeader(req);
    }
}
