/*
 * Gives SecurityAuthAspect a new reactive SecurityAuthFun on every call.
 */
package org.zenritec.security.auth;

public class SecurityAuthReactiveAspect extends SecurityAuthAspect {

    @Override
    protected SecurityAuthFun getSecurityAuthFun() {
        return new SecurityReactiveAuthFun();
    }
}
