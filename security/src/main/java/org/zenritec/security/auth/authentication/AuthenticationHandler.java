/*
 * Default helpers that read the current login from Spring Security's thread-bound context and
 * decide whether it counts as a real, authenticated user.
 */
package org.zenritec.security.auth.authentication;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 认证处理器
 *
 */
public interface AuthenticationHandler {

    /**
     * 得到认证
     *
     * @return
     */
    default Authentication getAuthentication() {
        SecurityContext securityContext = SecurityContextHolder.getContext();
        return null != securityContext ? securityContext.getAuthentication() : null;
    }

    /**
     * 是否已认证
     *
     * @return
     */
    default boolean hasAuthenticated() {
        Authentication authentication = getAuthentication();
        // Anonymous tokens are excluded because Spring Security marks them authenticated; a null
        // authentication gives false.
        return null != authentication && !(authentication instanceof AnonymousAuthenticationToken)
                && authentication.isAuthenticated();
    }
}
