package org.zenritec.security.util;

import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.http.servlet.SecurityAuthServletTemplate;

/**
 * 当前 Servlet 请求的已登录用户.
 */
public abstract class SecurityServletAuthUtil extends SecurityAuthUtil {

    /**
     * The user of the current request's token, null without one.
     */
    public static SecurityPlatformUser getUser() {
        return getTemplate().getUser();
    }

    /**
     * The current user's tenant id, an empty string without a user.
     */
    public static String getTenantId() {
        return getTemplate().getTenantId();
    }

    private static SecurityAuthServletTemplate getTemplate() {
        return new SecurityAuthServletTemplate(getSecurityJwtInfo());
    }
}
