/*
 * Holds the session attribute name under which the security context is stored, with equals and
 * hashCode on that single value.
 */
package org.zenritec.security.config;

import java.util.Objects;

import org.springframework.security.web.context.HttpSessionSecurityContextRepository;

/**
 * HTTP 会话设置：安全上下文在会话中的属性名.
 */
public class SecurityHttpSessionInfo {

    /**
     * Defaults to the constant that HttpSessionSecurityContextRepository itself uses, so an
     * unconfigured value lines up with Spring Security's standard attribute name.
     */
    private String securityContextKey = HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY;

    public String getSecurityContextKey() {
        return securityContextKey;
    }

    public void setSecurityContextKey(String securityContextKey) {
        this.securityContextKey = securityContextKey;
    }

    @Override
    public int hashCode() {
        return Objects.hash(securityContextKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SecurityHttpSessionInfo other = (SecurityHttpSessionInfo) obj;
        // Objects.equals lets two null names compare equal instead of throwing.
        return Objects.equals(securityContextKey, other.securityContextKey);
    }
}
