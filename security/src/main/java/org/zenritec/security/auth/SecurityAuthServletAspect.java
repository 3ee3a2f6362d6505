/*
 * Gives SecurityAuthAspect a new servlet SecurityAuthFun on every call.
 */
package org.zenritec.security.auth;

public class SecurityAuthServletAspect extends SecurityAuthAspect {

    @Override
    protected SecurityAuthFun getSecurityAuthFun() {
        return new SecurityServletAuthFun();
    }
}
