package org.zenritec.security.oauth.config;

/**
 * Holds no settings yet, so all instances are equal.
 */
public class SecurityOAuthAuthorizationServerInfo {

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass());
    }

    @Override
    public String toString() {
        return "SecurityOAuthAuthorizationServerInfo []";
    }

}
