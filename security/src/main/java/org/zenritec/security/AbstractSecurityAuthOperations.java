/*
 * Base for request-typed auth operations that stores one required SecurityJwtInfo at construction,
 * failing on null, and returns it through a final getter.
 */
package org.zenritec.security;

import java.util.Objects;

import org.zenritec.security.jwt.config.SecurityJwtInfo;

public abstract class AbstractSecurityAuthOperations<REQ>
    implements
    SecurityAuthOperations<REQ> {

    private final SecurityJwtInfo securityJwtInfo;

    public AbstractSecurityAuthOperations(final SecurityJwtInfo securityJwtInfo) {
        this.securityJwtInfo = Objects.requireNonNull(securityJwtInfo);
    }

    @Override
    public final SecurityJwtInfo getSecurityJwtInfo() {
        return this.securityJwtInfo;
    }
}
