package org.zenritec.security.auth;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.auth.model.SecurityPlatformUser;

/**
 * {@link org.zenritec.security.annotation.SecurityPreAuth} 表达式可用的权限函数.
 */
public abstract class SecurityAuthFun {

    protected abstract SecurityPlatformUser getSecurityPlatformUser();

    public boolean permitAll() {
        return true;
    }

    public boolean denyAll() {
        return false;
    }

    /**
     * True when a signed-in user is present.
     */
    public boolean permissionAll() {
        return null != getSecurityPlatformUser();
    }

    public boolean hasRole(final String role) {
        return hasAnyRole(role);
    }

    /**
     * True when the user's comma-separated role names hold one of the roles exactly, once trimmed.
     */
    public boolean hasAnyRole(final String... roles) {
        final SecurityPlatformUser user = getSecurityPlatformUser();
        if (null == user || StrUtil.isBlank(user.getRoleName())) {
            return false;
        }
        final Set<String> userRoles = Arrays.stream(user.getRoleName().split(","))
            .map(String::trim)
            .collect(Collectors.toSet());
        return Arrays.stream(roles).anyMatch(userRoles::contains);
    }
}
