/*
 * A Spring Security AuthenticationException subtype with message-only and message-plus-cause
 * constructors.
 */
package org.zenritec.security.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * @ClassName UserDetailsAuthenticationException 用户客户端认证异常类
 */
public class UserDetailsAuthenticationException extends AuthenticationException {

    private static final long serialVersionUID = -1993142114664854442L;

    public UserDetailsAuthenticationException(String msg) {
        super(msg);
    }

    public UserDetailsAuthenticationException(String msg, Throwable t) {
        super(msg, t);
    }
}
