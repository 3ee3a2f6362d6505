/*
 * Base for request-typed operations that check client credentials. It keeps a client-details
 * lookup and JWT settings for subclasses and offers a static check that compares a loaded client
 * against a given id and secret. Neither constructor argument is checked for null.
 */
package org.zenritec.security;

import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public abstract class AbstractSecurityOperations<REQ>
    implements
    SecurityOperations<REQ> {

    private static final String CLIENT_ID_NAME = "client_id";

    private final SecurityClientDetailsService clientDetailsService;

    private final SecurityJwtInfo securityJwtInfoRef;

    public AbstractSecurityOperations(final SecurityClientDetailsService clientDetailsService,
                                      final SecurityJwtInfo securityJwtInfoRef) {
        this.clientDetailsService = clientDetailsService;
        this.securityJwtInfoRef = securityJwtInfoRef;
    }

    protected SecurityClientDetailsService getClientDetailsService() {
        return this.clientDetailsService;
    }

    protected SecurityJwtInfo getSecurityJwtInfoRef() {
        return this.securityJwtInfoRef;
    }

    protected static String getClientIdName() {
        return CLIENT_ID_NAME;
    }

    /**
     * Returns false for null clientDetails, which is what loadClientByClientId returns for an
     * unknown client; otherwise both id and secret must equal the stored values, so a correct id
     * with a wrong secret is rejected.
     */
    protected static boolean validateClient(final SecurityClientDetails clientDetails, final String clientId,
                                            final String clientSecret) {
        if (null != clientDetails) {
            return StrUtil.equalsCharSeq(clientId, clientDetails.getClientId())
                   && StrUtil.equalsCharSeq(clientSecret, clientDetails.getClientSecret());
        }

        return false;
    }
}
