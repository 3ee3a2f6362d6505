/*
 * Supplies SecurityAuthFun with the current SecurityPlatformUser by delegating to
 * SecurityServletAuthUtil.getUser, the servlet lookup.
 */
package org.zenritec.security.auth;

import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.util.SecurityServletAuthUtil;

public class SecurityServletAuthFun extends SecurityAuthFun {

    @Override
    protected SecurityPlatformUser getSecurityPlatformUser() {
        return SecurityServletAuthUtil.getUser();
    }
}
