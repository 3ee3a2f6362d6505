/*
 * Carries out JWT creation and header decoding for WebFlux by delegating each operation to a
 * static helper in SecurityReactiveUtil, while the client details service and JWT info go to the
 * superclass. The overloads without a request leave it to the helper to find the current request.
 * The overloads that take a ServerHttpRequest pass that request through.
 */
package org.zenritec.security.http.reactive;

import java.util.Map;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.AbstractSecurityOperations;
import org.zenritec.security.SecurityClientDetailsService;
import org.zenritec.security.auth.model.SecurityToken;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityReactiveUtil;

/**
 * 安全模版接口提供实现.
 *
 *
 */
public class SecurityReactiveTemplate extends AbstractSecurityOperations<ServerHttpRequest> {


    public SecurityReactiveTemplate(SecurityClientDetailsService clientDetailsService, SecurityJwtInfo securityJwtInfoRef) {
        super(clientDetailsService, securityJwtInfoRef);
    }

    @Override
    public SecurityToken createJWT(Map<String, Object> user, String audience, String issuer, String
            tokenType) {
        // The helper, not this class, works out the current request for this overload.
        return SecurityReactiveUtil.createJWT(user, audience, issuer, tokenType);
    }

    @Override
    public String[] extractAndDecodeHeader() {
        // Returns whatever string array the helper produces; the order of its parts is set there.
        return SecurityReactiveUtil.extractAndDecodeHeader();
    }

    @Override
    public SecurityToken createJWT(ServerHttpRequest req, Map<String, Object> user, String audience, String issuer,
                                   String tokenType) {
        // Same token creation as above, but against the given request rather than the current one.
        return SecurityReactiveUtil.createJWT(req, user, audience, issuer, tokenType);
    }

    @Override
    public String[] extractAndDecodeHeader(ServerHttpRequest req) {
        return SecurityReactiveUtil.extractAndDecodeHeader(req);
    }
}
