/*
 * Base for static security helpers. It shares the request attribute key, the auth header name and
 * the claim key names with subclasses. It also gives them the SecurityJwtInfo bean, resolved from
 * the Spring context and cached in a static reference.
 */
package org.zenritec.security.util;

import java.util.concurrent.atomic.AtomicReference;

import org.zenritec.commons.support.SpringContextHolder;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public abstract class SecurityAuthUtil {

    protected static final String PLATFORM_USER_REQUEST_ATTR = "_PLATFORM_USER_REQUEST_ATTR_";
    protected static final String HEADER = "Zodiac-Auth";
    protected static final String ACCOUNT = "account";
    protected static final String USER_NAME = "user_name";
    protected static final String NICK_NAME = "nick_name";
    protected static final String USER_ID = "user_id";
    protected static final String DEPT_ID = "dept_id";
    protected static final String POST_ID = "post_id";
    protected static final String ROLE_ID = "role_id";
    protected static final String ROLE_NAME = "role_name";
    protected static final String TENANT_ID = "tenant_id";
    protected static final String OAUTH_ID = "oauth_id";
    protected static final String CLIENT_ID = "client_id";
    protected static final String DETAIL = "detail";

    private static AtomicReference<SecurityJwtInfo> securityJwtInfoRef = new AtomicReference<>();

    /**
     * Protected so helper classes can extend it, while the class stays abstract and cannot be
     * instantiated directly.
     */
    protected SecurityAuthUtil() {

    }

    protected static SecurityJwtInfo getSecurityJwtInfo() {

        // getBean runs on every call because the argument is evaluated before compareAndSet. Only
        // the first value stored while the reference is null is kept.
        securityJwtInfoRef.compareAndSet(null, SpringContextHolder.getBean(SecurityJwtInfo.class));

        return securityJwtInfoRef.get();
    }

}
