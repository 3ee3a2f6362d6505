/*
 * Read-only view of the current platform user, built on abstract sources: getUser for profile
 * fields, and getClaims, getHeader and getSecurityJwtInfo for token data. Each default getter
 * calls getUser afresh and returns a fixed fallback when it yields null, so a missing user reads
 * as -1, an empty string or an empty Kv. Role checks run on the role name string.
 */
package org.zenritec.security;

import io.jsonwebtoken.Claims;

import org.zenritec.sdk.toolkit.support.Kv;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.auth.model.SecurityPlatformUser;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityJwtUtil;

public interface SecurityAuthOperations2 {

    public static final String PLATFORM_USER_REQUEST_ATTR = "_PLATFORM_USER_REQUEST_ATTR_";

    public static final String HEADER = "Zodiac-Auth";

    public static final String ACCOUNT = "account";
    public static final String USER_NAME = "user_name";
    public static final String NICK_NAME = "nick_name";
    public static final String USER_ID = "user_id";
    public static final String DEPT_ID = "dept_id";
    public static final String POST_ID = "post_id";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    public static final String TENANT_ID = "tenant_id";
    public static final String OAUTH_ID = "oauth_id";
    public static final String CLIENT_ID = "client_id";
    public static final String DETAIL = "detail";

    /**
     * The only source for profile data; implementations may return null, and every default getter
     * below handles that case.
     */
    public SecurityPlatformUser getUser();

    /**
     * Runs StrUtil.containsAny over getUserRole, which is the empty string when there is no user;
     * isAdmin applies the same test with "admin".
     */
    public default boolean isAdministrator() {
        return StrUtil.containsAny(getUserRole(), "administrator");
    }

    public default boolean isAdmin() {
        return StrUtil.containsAny(getUserRole(), "admin");
    }

    /**
     * -1L stands for a missing user; otherwise the id comes straight from the user object.
     */
    public default Long getUserId() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? -1L : user.getUserId());
    }

    /**
     * For a missing user the string getters return an empty string; when a user exists they return
     * whatever the user object holds, including null.
     */
    public default String getUserAccount() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getAccount());
    }

    public default String getUsername() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getUsername());
    }

    public default String getNickName() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getNickName());
    }

    public default String getDeptId() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getDeptId());
    }

    public default String getPostId() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getPostId());
    }

    public default String getUserRole() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getRoleName());
    }

    public default String getTenantId() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getTenantId());
    }

    public default String getOauthId() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getOauthId());
    }

    public default String getClientId() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? "" : user.getClientId());
    }

    /**
     * A new empty Kv is created on each call that finds no user.
     */
    public default Kv getDetail() {
        final SecurityPlatformUser user = getUser();
        return (null == user ? Kv.create() : user.getDetail());
    }

    public Claims getClaims();

    public String getHeader();

    /**
     * Delegates to the static SecurityJwtUtil.parseJWT without consulting getSecurityJwtInfo or
     * getHeader.
     */
    public default Claims parseJWT(final String jsonWebToken) {
        return SecurityJwtUtil.parseJWT(jsonWebToken);
    }

    public SecurityJwtInfo getSecurityJwtInfo();

}
