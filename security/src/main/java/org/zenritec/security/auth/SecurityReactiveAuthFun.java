/*
 * Supplies SecurityAuthFun with the current SecurityPlatformUser by delegating to
 * SecurityReactiveAuthUtil.getUser, the reactive lookup.
 */
package org.zenritec.security.auth;

import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.util.SecurityReactiveAuthUtil;

public class SecurityReactiveAuthFun extends SecurityAuthFun {

    @Override
    protected SecurityPlatformUser getSecurityPlatformUser() {
        return SecurityReactiveAuthUtil.getUser();
    }
}
