/*
 * Reads the caller's token header and JWT claims from a request of type REQ and turns the claims
 * into a SecurityPlatformUser. Implementations supply the request-level getHeader, getRequest and
 * getClaims. The no-argument defaults fetch the current request first and return null when there
 * is none. getUser copies each claim onto one user field.
 */
package org.zenritec.security;

import java.util.Map;

import io.jsonwebtoken.Claims;

import org.zenritec.commons.util.Func;
import org.zenritec.sdk.toolkit.support.Kv;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.auth.model.SecurityPlatformUser;

/**
 * 按请求类型读取当前用户的认证操作.
 */
public interface SecurityAuthOperations<REQ> extends SecurityAuthOperations2 {

    public String getHeader(REQ request);

    /**
     * May return null; the no-argument defaults below check for that before calling the
     * request-level methods.
     */
    public REQ getRequest();

    public Claims getClaims(REQ request);

    /**
     * Null outside a request.
     */
    @Override
    public default String getHeader() {
        final REQ request = getRequest();
        return null == request ? null : getHeader(request);
    }

    @Override
    public default Claims getClaims() {
        final REQ request = getRequest();
        return null == request ? null : getClaims(request);
    }

    /**
     * Null without claims, else the user read from the claims.
     */
    public default SecurityPlatformUser getUser(final REQ request) {
        // Whatever the implementation's getClaims returns for this request decides whether a user
        // is built at all.
        final Claims claims = getClaims(request);
        if (null == claims) {
            return null;
        }
        final SecurityPlatformUser user = new SecurityPlatformUser();
        final String userId = Func.toStr(claims.get(USER_ID));
        // A blank id claim gives a null userId; text that is not a whole number, such as "12a",
        // makes Long.valueOf throw NumberFormatException.
        user.setUserId(StrUtil.isBlank(userId) ? null : Long.valueOf(userId));
        user.setAccount(Func.toStr(claims.get(ACCOUNT)));
        user.setUsername(Func.toStr(claims.get(USER_NAME)));
        user.setNickName(Func.toStr(claims.get(NICK_NAME)));
        user.setDeptId(Func.toStr(claims.get(DEPT_ID)));
        user.setPostId(Func.toStr(claims.get(POST_ID)));
        user.setRoleName(Func.toStr(claims.get(ROLE_NAME)));
        user.setTenantId(Func.toStr(claims.get(TENANT_ID)));
        user.setOauthId(Func.toStr(claims.get(OAUTH_ID)));
        user.setClientId(Func.toStr(claims.get(CLIENT_ID)));
        // detail is set even when the DETAIL claim is missing or is not a Map, and then stays
        // empty; each key of a map claim goes through Func.toStr before it is stored.
        final Kv detail = Kv.create();
        if (claims.get(DETAIL) instanceof Map) {
            ((Map<?, ?>) claims.get(DETAIL)).forEach((key, value) -> detail.put(Func.toStr(key), value));
        }
        user.setDetail(detail);
        return user;
    }
}
