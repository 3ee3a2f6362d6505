package org.zenritec.security.util;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.http.reactive.SecurityAuthReactiveTemplate;

/**
 * 当前 Reactive 请求的已登录用户.
 */
public abstract class SecurityReactiveAuthUtil extends SecurityAuthUtil {

    /**
     * The user of the current request's token, null without one.
     */
    public static SecurityPlatformUser getUser() {
        return getTemplate().getUser();
    }

    /**
     * The user of the given request's token, null without one.
     */
    public static SecurityPlatformUser getUser(final ServerHttpRequest request) {
        return getTemplate().getUser(request);
    }

    /**
     * The current user's tenant id, an empty string without a user.
     */
    public static String getTenantId() {
        return getTemplate().getTenantId();
    }

    private static SecurityAuthReactiveTemplate getTemplate() {
        return new SecurityAuthReactiveTemplate(getSecurityJwtInfo());
    }
}
