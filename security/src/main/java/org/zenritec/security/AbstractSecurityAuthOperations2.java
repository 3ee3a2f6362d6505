/*
 * Same as the request-typed base, but without a type parameter: a required, non-null
 * SecurityJwtInfo is fixed at construction and returned by a final getter.
 */
package org.zenritec.security;

import java.util.Objects;

import org.zenritec.security.jwt.config.SecurityJwtInfo;

public abstract class AbstractSecurityAuthOperations2
    implements
    SecurityAuthOperations2 {

    private final SecurityJwtInfo securityJwtInfo;

    public AbstractSecurityAuthOperations2(final SecurityJwtInfo securityJwtInfo) {
        this.securityJwtInfo = Objects.requireNonNull(securityJwtInfo);
    }

    @Override
    public final SecurityJwtInfo getSecurityJwtInfo() {
        return this.securityJwtInfo;
    }

}
