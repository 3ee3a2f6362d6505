/*
 * Contract for issuing a SecurityToken from a user map, audience, issuer and token type, and for
 * reading a client's id and secret from the Basic header, each offered for the current request and
 * for an explicit REQ.
 */
package org.zenritec.security;

import java.util.Map;

import org.zenritec.security.auth.model.SecurityToken;

/**
 * 安全模版接口：为客户端签发令牌，读取客户端 Basic 头.
 */
public interface SecurityOperations<REQ> {

    public SecurityToken createJWT(Map<String, Object> user, String audience, String issuer, String tokenType);

    /**
     * Returns {clientId, clientSecret}.
     */
    public String[] extractAndDecodeHeader();

    public SecurityToken createJWT(REQ req, Map<String, Object> user, String audience, String issuer,
                                   String tokenType);

    public String[] extractAndDecodeHeader(REQ req);
}
